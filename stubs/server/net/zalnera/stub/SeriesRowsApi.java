// Part of the stand-in for the app's server (stubs/server): the rows of the home screen's tabs.
package net.zalnera.stub;

/** Endpoints for the rows that the app's home tabs load (see the app's fragment/start). */
final class SeriesRowsApi {
    private final StubData data;
    private final Accounts accounts;

    SeriesRowsApi(StubData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    void register(Router router) {
    }
}
