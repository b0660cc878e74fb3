/*
 * Holds a list of ITQ items under results; ITQ is not imported, so it resolves to this package.
 */
package net.zalnera.pro.model.music.charts;

import java.util.List;

public class DummyResult {
    private List<ITQ> results;

    public List<ITQ> getResults() {
        return results;
    }

    public void setResults(List<ITQ> results) {
        this.results = results;
    }
}
