/*
 * Holds one search text, set only through the constructor and read back through getQuery.
 */
package net.zalnera.pro.view.search;

/**
 * Payload of the messages SearchBoyActivity sends to the SearchTaxi handlers of its tabs: the text
 * typed in the search field.
 */
public class SearchQueryModel {

    private String query;

    public SearchQueryModel(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
