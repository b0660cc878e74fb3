/*
 * Root of a chart feed tree: Charts holds one ChartsFeed, which holds the ChartsEntry items.
 */
package net.zalnera.pro.model.music.charts;

public class Charts {
    private ChartsFeed feed;

    public ChartsFeed getFeed() {
        return feed;
    }

    public void setFeed(ChartsFeed feed) {
        this.feed = feed;
    }
}
