/*
 * Holds the list of ChartsEntry items found under the key entry.
 */
package net.zalnera.pro.model.music.charts;

import java.util.List;

public class ChartsFeed {
    private List<ChartsEntry> entry;


    public List<ChartsEntry> getEntry() {
        return entry;
    }

    public void setEntry(List<ChartsEntry> entry) {
        this.entry = entry;
    }
}
