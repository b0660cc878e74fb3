package net.zalnera.pro.model.music.charts;

/**
 * Wraps a single label string, which is read through its getter only.
 */
public class ChartsLabel {

    private String label;

    public String getLabel() {
        return label;
    }
}
