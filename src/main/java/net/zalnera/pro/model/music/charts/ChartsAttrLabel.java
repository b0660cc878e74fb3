/*
 * Wraps a ChartsAttribute under the key attributes; ChartsEntry uses it for its id.
 */
package net.zalnera.pro.model.music.charts;

public class ChartsAttrLabel {
    private ChartsAttribute attributes;

    public ChartsAttribute getAttributes() {
        return attributes;
    }

    public void setAttributes(ChartsAttribute attributes) {
        this.attributes = attributes;
    }
}
