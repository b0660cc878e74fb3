// Part of the stand-in for the app's server (stubs/server): one request as the handlers see it.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed request: method, path (without the leading slash), path parameters filled by the
 * router, query parameters, headers and the body (read once, before the handler runs).
 */
final class Exchange {
    final String method;
    final String path;
    final Map<String, String> query;
    final byte[] body;
    private final HttpExchange http;
    private Map<String, String> params = Collections.emptyMap();

    Exchange(HttpExchange http, byte[] body) {
        this.http = http;
        this.method = http.getRequestMethod().toUpperCase();
        String rawPath = http.getRequestURI().getRawPath();
        this.path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        this.query = parseForm(http.getRequestURI().getRawQuery());
        this.body = body;
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** A {name} segment of the matched route, URL-decoded. */
    String param(String name) {
        return params.get(name);
    }

    int intParam(String name) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("The value '" + param(name) + "' is not valid for " + name + ".");
        }
    }

    String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** Sets a header of the answer (e.g. TotalPage, which the app's paged lists read). */
    void responseHeader(String name, String value) {
        http.getResponseHeaders().set(name, value);
    }

    /** A query parameter, matched without regard to case (the app mixes pageSize and PageSize). */
    String queryParam(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    int queryInt(String name, int fallback) {
        String value = queryParam(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("The value '" + value + "' is not valid for " + name + ".");
        }
    }

    /** The token of an "Authorization: Bearer ..." header, or null. */
    String bearerToken() {
        String auth = header("Authorization");
        if (auth == null) {
            return null;
        }
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = auth.substring(7).trim();
            return token.isEmpty() ? null : token;
        }
        return null;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty body counts as {}. Anything else answers 400. */
    JsonObject jsonBody() {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
            if (element.isJsonNull()) {
                return new JsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw HttpError.badRequest("The request body is not a JSON object.");
    }

    /** The body as application/x-www-form-urlencoded fields. */
    Map<String, String> form() {
        return parseForm(bodyText());
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), decode(value));
        }
        return out;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
