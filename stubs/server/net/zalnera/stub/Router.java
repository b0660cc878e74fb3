// Part of the stand-in for the app's server (stubs/server): maps method + path to a handler.
package net.zalnera.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes are written as in IApiService, with the base's prefix: "api/v3/Movies/filter",
 * "api/v3/list/details/{id}", "oauth/v2/token". Matching ignores case, because the app's own
 * paths mix "Tvs", "tvs" and "Movies", "movies".
 */
final class Router {
    /** A handler returns the answer's body: a JsonElement, a model-shaped object, or null for 204. */
    interface Handler {
        Object handle(Exchange exchange) throws Exception;
    }

    static final class Match {
        final Handler handler;
        final Map<String, String> params;

        Match(Handler handler, Map<String, String> params) {
            this.handler = handler;
            this.params = params;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    /** The route for this request, or null. Sets {@code methodMismatch[0]} when only the method differs. */
    Match match(String method, String path, boolean[] methodMismatch) {
        String[] actual = split(path);
        for (Route route : routes) {
            Map<String, String> params = bind(route.segments, actual);
            if (params == null) {
                continue;
            }
            if (!route.method.equals(method)) {
                methodMismatch[0] = true;
                continue;
            }
            return new Match(route.handler, params);
        }
        return null;
    }

    private static Map<String, String> bind(String[] pattern, String[] actual) {
        if (pattern.length != actual.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), Exchange.decode(actual[i]));
            } else if (!p.equalsIgnoreCase(actual[i])) {
                return null;
            }
        }
        return params;
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) {
            out.add(r.method + " " + String.join("/", r.segments).toLowerCase(Locale.ROOT));
        }
        return out;
    }
}
