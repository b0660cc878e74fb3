// Part of the stand-in for the app's server (stubs/server): an HTTP error answer thrown by a handler.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Thrown by a handler to answer with a status other than 200 and a small JSON body. */
final class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final JsonElement body;

    HttpError(int status, JsonElement body) {
        super("HTTP " + status);
        this.status = status;
        this.body = body;
    }

    /** Body {"Message": message}, the shape the real API's error answers are read in. */
    static HttpError message(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        return new HttpError(status, body);
    }

    static HttpError badRequest(String message) {
        return message(400, message);
    }

    static HttpError notFound(String message) {
        return message(404, message);
    }

    static HttpError unauthorized() {
        return message(401, "Authorization has been denied for this request.");
    }

    /** OAuth error body {"error", "error_description"}, read by the app as ErrorMessageLogin. */
    static HttpError oauth(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new HttpError(400, body);
    }
}
