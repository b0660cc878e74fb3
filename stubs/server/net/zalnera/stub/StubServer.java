// Part of the stand-in for the app's server (stubs/server): the HTTPS server, its start/stop and test hooks.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working stand-in for the app's REST backend, served over HTTPS on localhost with the
 * certificate in localhost.p12 (signed by the test CA in truststore.p12). Its data comes from
 * data.json; what clients write (tokens, visits, lists...) is kept in memory until {@link #stop()}.
 *
 * <pre>
 * StubServer server = StubServer.start(0);      // any free port
 * server.baseUrl();                             // "https://localhost:PORT/"
 * server.grantSubscription("tester", 30);       // test hook: the user now has 30 days
 * server.stop();
 * </pre>
 *
 * The app reaches it when its ServerAddress preference is the base URL (the splash then reads
 * api/v3/configHashCode and api/v3/encrypted-config, whose BaseUrl, ImageUrl... point back here),
 * and its JVM trusts truststore.p12 (javax.net.ssl.trustStore, password {@link #STORE_PASSWORD}).
 */
public final class StubServer {
    /** Password of localhost.p12 and truststore.p12. */
    public static final String STORE_PASSWORD = "changeit";
    public static final int DEFAULT_PORT = 8443;
    /** System property naming the stubs/server folder, when the working directory is not the repo. */
    public static final String DIR_PROPERTY = "zalnera.stub.dir";
    /** System property: "true" prints one line per request to stderr. */
    public static final String VERBOSE_PROPERTY = "zalnera.stub.verbose";

    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final HttpsServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Router router = new Router();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final boolean verbose = Boolean.getBoolean(VERBOSE_PROPERTY);

    private final StubData data;
    private final Accounts accounts;
    private final UserLists userLists;
    private final Marks marks = new Marks();
    private final ConfigApi configApi;
    private final Path files;
    private final Map<String, Function<List<String>, Object>> hooks = new ConcurrentHashMap<>();

    private StubServer(Path dir, int port) throws IOException {
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext(dir.resolve("localhost.p12"))));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot set up TLS from " + dir.resolve("localhost.p12"), e);
        }
        baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";
        files = dir.resolve("files");
        data = StubData.load(dir.resolve("data.json"), baseUrl);
        accounts = new Accounts(data.users);
        userLists = new UserLists(data.userLists);
        configApi = new ConfigApi(data);

        configApi.register(router);
        registerHooks();
        new TokenApi(accounts).register(router);
        new CatalogApi(data, accounts).register(router);
        new HomeRowsApi(data, accounts).register(router);
        UserApi userApi = new UserApi(data, accounts, userLists, baseUrl);
        userApi.register(router);
        new UserListApi(data, accounts, userLists, userApi).register(router);
        new ImageApi(data, baseUrl).register(router);
        new VideoApi(data, baseUrl, files).register(router, this::hook);
        new SearchApi(data).register(router);
        new BookmarkApi(data, accounts, marks).register(router);
        new NotificationApi(accounts).register(router, this);
        new ExtrasApi(data, accounts).register(router);
        new InfoApi(data, accounts).register(router, this::hook);
        CommentApi comments = new CommentApi(data, accounts, marks);
        comments.register(router);
        new AccountApi(data, accounts, marks, comments, files, baseUrl).register(router, this);
        new SeriesApi(data, accounts, marks, comments).register(router);
        new ReportApi(accounts).register(router);
        new MusicApi(data, accounts, marks, baseUrl).register(router, this);
        new MonodyApi(data).register(router);
        new MovieApi(data, accounts, marks, comments).register(router);
        new PersonApi(data, accounts, marks).register(router);
        new AdsApi(data).register(router);

        AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on {@code port} (0 = any free port) with the files in {@link #directory()}. */
    public static StubServer start(int port) {
        return start(port, directory());
    }

    /** Starts the stand-in with localhost.p12 and data.json from {@code dir}. */
    public static StubServer start(int port, Path dir) {
        try {
            return new StubServer(dir, port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    /** "https://localhost:PORT/", ending with "/" as the app's base URLs must. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- test hooks ---------------------------------------------------------------------

    /** Gives a known user an active subscription of {@code days} days from now (tests only). */
    public void grantSubscription(String userName, int days) {
        accounts.grantSubscription(user(userName), days);
    }

    /** Takes a user's subscription away again (tests only). */
    public void revokeSubscription(String userName) {
        accounts.revokeSubscription(user(userName));
    }

    /** Ends every access token, so the next call answers 401 and the app refreshes (tests only). */
    public void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Lifetime in seconds of the access tokens issued from now on (default one day). */
    public void setTokenLifetimeSeconds(int seconds) {
        accounts.setTokenSeconds(seconds);
    }

    /** Records that a user opened a film ("Movie") or series ("Tv"), as the details screens will. */
    public void recordVisit(String userName, String kind, String id) {
        accounts.recordVisit(user(userName), kind, id);
    }

    /** Answers 503 to every later request for {@code path} (e.g. "api/v3/encrypted-config"; tests only). */
    public void refuse(String path) {
        refused.add(path.toLowerCase());
    }

    /** "METHOD path status" of every request so far, oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** The routes served, as "METHOD path" (lower case). */
    public List<String> routes() {
        return router.describe();
    }

    /**
     * Registers a test hook that a test drives through the server's standard input (see {@link #main}):
     * the line "name arg1 arg2..." calls {@code hook} with the arguments; its answer is printed as JSON.
     */
    void hook(String name, Function<List<String>, Object> hook) {
        hooks.put(name, hook);
    }

    private void registerHooks() {
        hook("grant", a -> {
            grantSubscription(a.get(0), Integer.parseInt(a.get(1)));
            return true;
        });
        hook("revoke", a -> {
            revokeSubscription(a.get(0));
            return true;
        });
        hook("refuse", a -> {
            refuse(a.get(0));
            return true;
        });
        hook("expire-tokens", a -> {
            expireAccessTokens();
            return true;
        });
        hook("token-seconds", a -> {
            setTokenLifetimeSeconds(Integer.parseInt(a.get(0)));
            return true;
        });
        hook("log", a -> requestLog());
        hook("mark", a -> marks.set(user(a.get(0)), a.get(1), a.get(2), a.get(3), true));
        hook("admin", a -> {
            user(a.get(0)).record.addProperty("IsAdmin", a.size() < 2 || Boolean.parseBoolean(a.get(1)));
            return true;
        });
    }

    /** Runs one hook line ("name arg..."); the answer as one line of JSON, or "!" and the error. */
    String runHook(String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
        Function<List<String>, Object> hook = hooks.get(words.remove(0));
        if (hook == null) {
            return "!no hook " + line;
        }
        try {
            return Shapes.GSON.toJson(hook.apply(words));
        } catch (RuntimeException e) {
            return "!" + e;
        }
    }

    private Accounts.User user(String userName) {
        Accounts.User user = accounts.byUserName(userName);
        if (user == null) {
            throw new IllegalArgumentException("stub server: no user " + userName + " in data.json");
        }
        return user;
    }

    // ---- files --------------------------------------------------------------------------

    /**
     * The stubs/server folder: the {@value #DIR_PROPERTY} system property if set, otherwise
     * stubs/server under the working directory or one of its parents (Maven runs tests in the
     * repo's root).
     */
    public static Path directory() {
        String prop = System.getProperty(DIR_PROPERTY);
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop).toAbsolutePath();
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs").resolve("server");
            if (Files.isRegularFile(candidate.resolve("data.json"))) {
                return candidate;
            }
        }
        throw new IllegalStateException("stub server: stubs/server/data.json not found from "
                + Paths.get("").toAbsolutePath() + "; set -D" + DIR_PROPERTY + "=<path to stubs/server>");
    }

    /** truststore.p12: the test CA that signed the server's certificate. */
    public static Path truststore() {
        return directory().resolve("truststore.p12");
    }

    /**
     * Points this JVM's default trust (javax.net.ssl.trustStore*) at truststore.p12. Call it before
     * the first TLS connection; setting the properties on the surefire command line is surer.
     */
    public static void useTruststore() {
        System.setProperty("javax.net.ssl.trustStore", truststore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static SSLContext serverSslContext(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        // The JDK's own provider, so that a security provider a test environment puts first
        // (Robolectric inserts Conscrypt) does not change the server's side.
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request handling ---------------------------------------------------------------

    private void handle(HttpExchange http) throws IOException {
        int status = 500;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        Exchange ex = null;
        try (InputStream in = http.getRequestBody()) {
            ex = new Exchange(http, in.readAllBytes());
            boolean[] methodMismatch = {false};
            Router.Match match = router.match(ex.method, ex.path, methodMismatch);
            Path file = files.resolve(ex.path).normalize();
            if (match == null && ex.method.equals("GET") && file.startsWith(files) && Files.isRegularFile(file)) {
                String type = Files.probeContentType(file);
                match = new Router.Match(x -> new Raw(Files.readAllBytes(file),
                        type == null ? "application/octet-stream" : type), Collections.emptyMap());
            }
            if (match == null) {
                if (methodMismatch[0]) {
                    throw HttpError.message(405, "The requested resource does not support http method '" + ex.method + "'.");
                }
                System.err.println("[stub-server] no route for " + ex.method + " /" + ex.path);
                throw HttpError.notFound("No HTTP resource was found that matches the request URI '/" + ex.path + "'.");
            }
            ex.setParams(match.params);
            if (refused.contains(ex.path.toLowerCase())) {
                throw HttpError.message(503, "The service is unavailable.");
            }
            Object body = match.handler.handle(ex);
            status = body == null ? 204 : 200;
            if (body instanceof Raw) {
                contentType = ((Raw) body).contentType;
                out = ((Raw) body).bytes;
            } else {
                out = body == null ? new byte[0] : toJson(body);
            }
        } catch (HttpError e) {
            status = e.status;
            out = toJson(e.body);
        } catch (Exception | Error e) {
            status = 500;
            System.err.println("[stub-server] " + (ex == null ? "" : ex.method + " /" + ex.path + ": ") + e);
            e.printStackTrace();
            out = toJson(HttpError.message(500, "An error has occurred: " + e).body);
        }
        String line = (ex == null ? "?" : ex.method + " /" + ex.path) + " " + status;
        requestLog.add(line);
        if (verbose) {
            System.err.println("[stub-server] " + line);
        }
        http.getResponseHeaders().set("Content-Type", contentType);
        if (status == 204) {
            http.sendResponseHeaders(204, -1);
            http.close();
            return;
        }
        http.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = http.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] toJson(Object body) {
        String text = body instanceof JsonElement ? Shapes.GSON.toJson((JsonElement) body) : Shapes.GSON.toJson(body);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    // ---- on its own ---------------------------------------------------------------------

    /**
     * Runs the stand-in until the process is stopped: {@code java ... net.zalnera.stub.StubServer [port]}
     * (default {@value #DEFAULT_PORT}; 0 = any free port). Prints the base URL.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        // Test hooks for a server in its own process: --refuse PATH, --grant USER:DAYS.
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--refuse")) {
                s.refuse(args[i + 1]);
            } else if (args[i].equals("--grant")) {
                String[] grant = args[i + 1].split(":");
                s.grantSubscription(grant[0], Integer.parseInt(grant[1]));
            }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        System.out.println("data: " + directory().resolve("data.json"));
        System.out.println("trust store for clients: " + truststore() + " (password " + STORE_PASSWORD + ")");
        for (Accounts.User u : s.accounts.users()) {
            System.out.println("user: " + u.userName + " / " + u.password);
        }
        System.out.flush();
        // Test hooks at run time: each line on standard input is a hook call, answered by one line
        // starting with "= " (see StubServer.hook). Standard input ending stops the server when
        // -Dzalnera.stub.exitWithInput=true (a test's server ends with the test JVM, even one that crashed).
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                System.out.println("= " + s.runHook(line));
                System.out.flush();
            }
        }
        if (Boolean.getBoolean("zalnera.stub.exitWithInput")) {
            System.exit(0);
        }
        Thread.currentThread().join();
    }
}
