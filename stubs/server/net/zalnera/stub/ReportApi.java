// Part of the stand-in for the app's server (stubs/server): users' reports on films and series, kept in memory.
package net.zalnera.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST api/v3/Report/send with a Report (EntityId, ReportType, Title, Message) -> true. A report
 * needs the entity and a title (400 otherwise); it is kept with the caller's user id, if any.
 */
final class ReportApi {
    private final Accounts accounts;
    private final List<JsonObject> reports = new ArrayList<>();

    ReportApi(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Router router) {
        router.post("api/v3/Report/send", ex -> {
            JsonObject report = ex.jsonBody();
            if (Shapes.str(report, "EntityId", "").isEmpty() || Shapes.str(report, "Title", "").isEmpty()) {
                throw HttpError.badRequest("A report needs EntityId and Title.");
            }
            Accounts.User caller = accounts.caller(ex);
            report.addProperty("UserId", caller == null ? null : caller.userId);
            synchronized (reports) {
                reports.add(report);
            }
            return true;
        });
    }
}
