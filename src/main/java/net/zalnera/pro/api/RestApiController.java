/*
 * Creates Retrofit instances for the backend API, the CDN, the token endpoint and several outside
 * addresses. Each one gets a freshly built OkHttpClient whose TLS setup, timeouts, cache and
 * header interceptors depend on its purpose. Authenticated clients read the access token, email
 * and device id from Preferences on every request, so a token stored by a refresh is used by the
 * next call. On a 401 with a stored refresh token, HttpInterceptor or the pro client's
 * authenticator takes Config.TOKEN_REFRESH_LOCK, gets new tokens through token() on a second
 * controller, stores them and resends the request. A failed refresh clears both tokens to "notSet"
 * and opens the login screen. The constructor must run first, since it sets sslContext,
 * preferences and cache for the builders and overwrites the static context used by the refresh and
 * login code.
 */
package net.zalnera.pro.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.oauth.ErrorMessageLogin;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every public factory below calls its builder and then build(), so each returned Retrofit owns a
 * new OkHttpClient. Nothing is reused between calls, including connection pools and interceptors.
 */
public class RestApiController {
    /**
     * Static, yet assigned by every constructor, so all instances and the static refreshTokenTask
     * see the context of the most recently built controller. It stays null until the first
     * construction.
     */
    private static Context context;
    /**
     * Preferences is queried at request time rather than cached in fields, so the interceptors and
     * authenticators always send the newest stored token, email and server host.
     */
    private Preferences preferences;
    /**
     * On-disk response cache in the app cache directory, 20 * 1024 * 1024 = 20,971,520 bytes. It
     * is attached to the CDN, logout/makeRequest and pro clients only.
     */
    private Cache cache;
    /**
     * Overwritten by buildCdnClient and buildLogoutClient with the builder they create, so it
     * holds whichever of the two ran last.
     */
    OkHttpClient.Builder clientBuilder;
    Response lastResponse;
    /**
     * Keeps "notSet" if the constructor throws before reading the stored id. That value is then
     * sent as the DeviceId header.
     */
    private String deviceId = "notSet";
    private SSLContext sslContext;
    private final boolean enabled = false;
    private final int maxRetries = 3;
    /**
     * Used as both connect and read timeout by buildApiClient only. The other builders use literal
     * 30-second or 3-minute values.
     */
    private final int timeoutSeconds = 30;
    /**
     * Single X509TrustManager shared by the field sslContext and by the API and CDN client
     * builders. The logout, pro and token builders create their own platform trust managers
     * instead.
     */
    TrustManager[] trustManagers = new TrustManager[]{
            new X509TrustManager() {
                // First runs the platform default trust manager on the chain, then also rejects a
                // leaf certificate whose subject DN equals its issuer DN. Any exception, including
                // the self-signed rejection, leaves this method as a CertificateException with the
                // original as its cause.
                public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                    try {
                        TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // A null KeyStore makes the factory load the platform's default
                        // certificate store.
                        tf.init((KeyStore) null);
                        // Takes the first manager and casts it. A non-X509 first entry would throw
                        // ClassCastException, which the catch below turns into a
                        // CertificateException.
                        X509TrustManager trustManager = (X509TrustManager) tf.getTrustManagers()[0];
                        trustManager.checkServerTrusted(arg0, arg1);

                        // Index 0 is the peer's own certificate in a TLS chain. An empty array
                        // throws here, and that also ends up as a CertificateException.
                        X509Certificate certificate = arg0[0];
                        // DN objects are compared with equals, so the check relies on the
                        // Principal implementation's notion of equality.
                        if (certificate.getSubjectDN().equals(certificate.getIssuerDN())) {
                            throw new CertificateException("Self-signed SSL certificate is not allowed");
                        }
                    } catch (Exception e) {
                        // This catch also receives the CertificateException thrown just above, so
                        // the caller sees it wrapped one level deeper.
                        throw new CertificateException(e);
                    }
                }

                // Empty body: no check is made on client certificate chains.
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                // Returns an empty array, so no issuer list is advertised.
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            }
    };
    /**
     * Exposed through getLock. Refresh code in this class synchronizes on
     * Config.TOKEN_REFRESH_LOCK, not on this object.
     */
    private final java.lang.Object lock = new java.lang.Object();
    /**
     * Starts false. This class only hands it out through getRefreshingFlag and never changes it.
     */
    private final AtomicBoolean refreshingFlag = new AtomicBoolean(false);


    /**
     * Steps run in order inside one try. If one throws, the exception is printed and the fields
     * after it keep their defaults: null for cache and sslContext, "notSet" for deviceId.
     */
    public RestApiController(Context context) {
        try {
            // Writes the static field through an instance reference, replacing the context for
            // every other controller too.
            this.context = context;
            preferences = new Preferences(context);
            cache = new Cache(context.getCacheDir(), 20 * 1024 * 1024);
            deviceId = preferences.getDeviceId();
            // "TLS" context with no key managers (the null), the custom trustManagers array and a
            // fresh SecureRandom. buildApiClient and buildCdnClient take their socket factory from
            // it.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors taking a controller give the inner and anonymous classes access to its
     * private members. Each returns a field or forwards a call unchanged.
     */
    static String getDeviceId(RestApiController controller) {
        return controller.deviceId;
    }

    static AtomicBoolean getRefreshingFlag(RestApiController controller) {
        return controller.refreshingFlag;
    }

    static Object getLock(RestApiController controller) {
        return controller.lock;
    }

    static Preferences getPreferences(RestApiController controller) {
        return controller.preferences;
    }

    /**
     * Forwards to redirectToLogin. It has an effect only when the static context is an Activity.
     */
    static void forceLogin(RestApiController controller) {
        controller.redirectToLogin();
    }

    /**
     * Runs a blocking refresh and returns its HTTP status, or 500 if an exception occurred. The
     * caller decides success by status / 100 == 2.
     */
    static int refreshTokenSync(RestApiController controller, String path) {
        return controller.refreshTokenBlocking(path);
    }

    /**
     * Returns the shared static context, which is null until a controller has been constructed.
     */
    static Context getContext() {
        return context;
    }

    /**
     * Application interceptor added to the CDN and logout/makeRequest clients. It sets the auth
     * and device headers, and on a 401 refreshes the token at most once per request and replays
     * the request with the new token.
     */
    private class HttpInterceptor implements Interceptor {
        OkHttpClient.Builder clientBuilder;

        public HttpInterceptor(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        /**
         * Returns 200 only when the refresh call answers 200. A 4xx answer returns 400 after
         * clearing both tokens. Every other outcome also returns 400 with tokens unchanged: 1xx,
         * 3xx, 5xx, another 2xx, or an exception. For example, a 503 from the token endpoint
         * returns 400, and the caller then forces a login.
         */
        public int refreshOnUnauthorized(String path) {
            try {
                Angry angry = new Angry();
                // A second controller is built only to obtain token(). Its constructor reassigns
                // the static context to the same value.
                RestApiController controller = new RestApiController(getContext());
                Preferences preferences = new Preferences(getContext());
                // Arguments: grant type "refresh_token", the stored refresh token, and two
                // angry.decrypt results. The same four arguments appear in every refresh path in
                // this class.
                Call<OauthAccountModel> refreshToken = controller.token().create(IApiService.class).
                        refresh("refresh_token",
                                preferences.getRefresh_token(),
                                angry.decrypt("LPuriGCYcQBbdvdl9ngLN0pL/yLDxPVcelt6Pz4o1dZY21eojB5XO72IQK9TrVqR", Angry.candy(12, 16)),
                                angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17)));
                Log.d("emiToken", "refreshToken request ready > " + path);
                // Synchronous call on the current thread. Inside intercept this is the OkHttp
                // worker thread of the request that got the 401, and it blocks while holding the
                // refresh lock.
                retrofit2.Response<OauthAccountModel> response = refreshToken.execute();

                Log.d("emiToken", "refreshToken:" + response.code() + " successful: " + response.isSuccessful() + " " + path);
                if (response.code() == 200) {

                    // Assumes a non-null body on 200. A null body throws, the catch below logs it,
                    // and the method returns 400.
                    preferences.setRefresh_token(response.body().getRefresh_token());
                    preferences.setAccess_token(response.body().getAccess_token());
                    preferences.setExpireSecond(response.body().getExpires_in());
                    refreshToken.cancel();
                    return 200;
                } else if (response.code() >= 400) {
                    // Parses the error body into ErrorMessageLogin with the token Retrofit's Gson
                    // converter. If the body cannot be parsed, convert throws and the tokens are
                    // not cleared, but the result is still 400.
                    ErrorMessageLogin errorMessageLogin = (ErrorMessageLogin) controller.token().responseBodyConverter(ErrorMessageLogin.class, new Annotation[0]).convert(response.errorBody());
                    Log.d("emiToken", "Refresh_error_400 :  " + errorMessageLogin.getError() + "\n :: " + errorMessageLogin.getError_description());
                    // "notSet" is the sentinel for an absent token. Clearing the refresh token
                    // stops later 401s from entering the refresh branch of intercept, which
                    // requires a stored refresh token.
                    preferences.setAccess_token("notSet");
                    preferences.setRefresh_token("notSet");
                    refreshToken.cancel();
                    return 400;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 400;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Each call adds headers, sends the request once, and returns the response unless it
            // is a 401 with a refresh token stored.
            Request request = chain.request();
            // Token captured before sending. Inside the lock it is compared with the stored token
            // to tell whether another thread already refreshed.
            String access_token = getPreferences(RestApiController.this).getAccess_token();
            Angry angry = new Angry();
            // Stays empty if decrypt throws. The request still goes out with that empty
            // ApiSecretKey header.
            String secretKey = "";
            try {
                secretKey = angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The builder is kept so the retry below reuses every header set here and only
            // replaces Authorization and ApiKey.
            Request.Builder builder = request.newBuilder();
            builder.header("Authorization", "Bearer " + access_token);
            builder.header("ApiKey", getPreferences(RestApiController.this).getEmail());
            builder.header("ApiSecretKey", secretKey);
            // Header name comes from Config and the value from the http.agent system property.
            builder.header(Config.getUserAgentHeader(), System.getProperty("http.agent"));
            // Fixed version values. The same literals are repeated in every header-setting
            // interceptor and authenticator in this class.
            builder.header("version_code", String.valueOf(80));
            builder.header("version_name", "2.8");
            builder.header("Os_version", "Android " + android.os.Build.VERSION.RELEASE);
            builder.header("DeviceId", getDeviceId(RestApiController.this));
            Response response = chain.proceed(builder.build());
            Log.d("emi", "response Headers: " + response.code() + " " + response.request().url());
            // The refresh path requires both a stored refresh token and a 401. Any other status,
            // including 403, is returned unchanged.
            if (!getPreferences(RestApiController.this).getRefresh_token().equals("notSet") && response.code() == 401) {

                // Raw List taken from the final request URL, after any redirects.
                List segments = response.request().url().pathSegments();
                // Joins the last two path segments. For example, a path ending in /user/profile
                // gives "user/profile". The URL needs at least two path segments, otherwise an
                // index here is negative. The key is used only in log output.
                String pathKey = segments.get(segments.size() - 2) + "/" + segments.get(segments.size() - 1);
                Log.d("emiToken", "response Headers: " + response.code() + " " + pathKey);
                Log.d("emiToken", "A:synchronized " + pathKey);
                // Global lock shared with the pro client's authenticator, so only one refresh runs
                // at a time across all controllers and clients in the process.
                synchronized (Config.TOKEN_REFRESH_LOCK) {
                    Log.d("emiToken", "B:synchronized " + pathKey);
                    // Re-read inside the lock, since another thread may have replaced or cleared
                    // the token while this one waited.
                    String expired_token = getPreferences(RestApiController.this).getAccess_token();
                    // only refresh if no other thread has replaced the token meanwhile
                    if (!getPreferences(RestApiController.this).getAccess_token().equals("notSet")
                            && expired_token != null && expired_token.equals(access_token)) {
                        // Marks the old token as used before refreshing. If the refresh fails
                        // without storing new tokens, the stored access token stays "notSet".
                        getPreferences(RestApiController.this).setAccess_token("notSet");
                        // status / 100 != 2 means outside 200–299. refreshOnUnauthorized returns
                        // only 200 or 400, so 400 leads to the login screen, and the original 401
                        // response is returned to the caller.
                        if (refreshOnUnauthorized(pathKey) / 100 != 2) {
                            forceLogin(RestApiController.this);
                            return response;
                        }
                    }
                    // Reached both by the thread that refreshed and by threads that found the
                    // token already replaced. Replay happens whenever a refresh token is still
                    // stored, and otherwise the 401 falls through below.
                    if (!getPreferences(RestApiController.this).getRefresh_token().equals("notSet")) {
                        Log.d("emiToken", "refreshTokenTask return true > " + pathKey);
                        // Takes whatever access token is stored now, which is the new one after a
                        // successful refresh by this or another thread.
                        builder.header("Authorization", "Bearer " + getPreferences(RestApiController.this).getAccess_token());
                        builder.header("ApiKey", getPreferences(RestApiController.this).getEmail());
                        request = builder.build();
                        // Closes the 401 response and frees its connection before the same chain
                        // proceeds a second time.
                        response.close();
                        // The replayed response is returned as is. A second 401 is not refreshed
                        // again by this call.
                        return chain.proceed(request);
                    }
                }
            }
            return response;
        }
    }

    /**
     * Client for Config(baseUrl). It uses the field sslContext with the custom trust manager. The
     * hostname verifier passes only if the hostname equals the session's peer host, equals the
     * host of preferences.getServerAddress() read at handshake time, and passes the platform
     * default verifier.
     */
    private OkHttpClient.Builder buildApiClient() {
        OkHttpClient.Builder httpClient = null;
        try {
            Angry angry = new Angry();
            // MODERN_TLS is listed first and COMPATIBLE_TLS second, so OkHttp can fall back to the
            // wider spec if the first handshake fails.
            httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .hostnameVerifier((hostname, session) ->
                            hostname.equals(session.getPeerHost())
                                    && hostname.equals(Uri.parse(preferences.getServerAddress()).getHost())
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))

                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS);

            // Adds an ApiKey from angry.decrypt rather than the user's email, plus version and
            // device headers. No Authorization header is set, and there is no 401 handling in this
            // client.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    try {
                        // Rebuilding with the original method and body keeps POST and PUT payloads
                        // while the headers are replaced.
                        return chain.proceed(request.newBuilder()
                                .header("ApiKey", angry.decrypt("LPuriGCYcQBbdvdl9ngLN0pL/yLDxPVcelt6Pz4o1dZY21eojB5XO72IQK9TrVqR", Angry.candy(12, 16)))
                                .header("version_name", "2.8")
                                .header("version_code", String.valueOf(80))
                                .header(Config.getUserAgentHeader(), System.getProperty("http.agent"))
                                .header("Os_version", "Android " + android.os.Build.VERSION.RELEASE)
                                .header("DeviceId", getDeviceId(RestApiController.this))
                                .method(request.method(), request.body()).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch covers the proceed call too. An IOException from the first
                        // proceed therefore leads to a second attempt, carrying the request
                        // without the added headers.
                        return chain.proceed(request.newBuilder().build());
                    }
                }
            });
        } catch (Exception e) {
            // On failure the builder stays null. Config then throws on build(), catches it and
            // returns null.
            e.printStackTrace();
        }
        return httpClient;
    }

    /**
     * Opens LoginRegisterActivity with extra "invalidGrant"="ok" and the CLEAR_TOP, NEW_TASK and
     * CLEAR_TASK flags, then finishes the current Activity. Any exception is only printed.
     */
    private void redirectToLogin() {
        try {
            final Intent mainIntent = new Intent(context, LoginRegisterActivity.class);
            mainIntent.putExtra("invalidGrant", "ok");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Only an Activity context starts the login screen. With an Application or Service
            // context nothing happens, although callers may already have cleared the tokens.
            if (context instanceof Activity) {
                context.startActivity(mainIntent);
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CDN client with 3-minute timeouts, the custom trust manager and the shared cache. Its
     * hostname verifier compares against the host of preferences.getBaseUrl(). HttpInterceptor is
     * added last and handles the 401 refresh.
     */
    private OkHttpClient.Builder buildCdnClient() {
        OkHttpClient.Builder httpClient = null;
        httpClient = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)

                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                .hostnameVerifier((hostname, session) ->
                        hostname.equals(session.getPeerHost())
                                && hostname.equals(Uri.parse(preferences.getBaseUrl()).getHost())
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                .cache(cache)
                .authenticator(new Authenticator() {
                    // OkHttp calls this on a 401 from the retry stage, after application
                    // interceptors have run. HttpInterceptor sets Authorization on every request,
                    // so the header check below finds it present for requests made through this
                    // client.
                    @Override
                    public Request authenticate(Route route, Response response) {
                        if (response.request().header("Authorization") != null) {
                            return null; // Give up, we've already failed to authenticate.
                        }
                        // Read straight from Preferences, without any refresh. This is the token
                        // already stored.
                        String expired_token = getPreferences(RestApiController.this).getAccess_token();
                        String secretKey = "";
                        Angry angry = new Angry();
                        try {
                            // Decrypt failure leaves the ApiSecretKey header empty, and the
                            // request is still built.
                            secretKey = angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("emi", "Authenticating for response: " + response);
                        Log.d("emi", "Challenges: " + response.challenges());
                        // Rebuilds the failed request with the full header set. OkHttp sends the
                        // returned request, and null ends the retry.
                        return response.request().newBuilder()
                                .header("Authorization", "Bearer " + expired_token)
                                .header("ApiKey", getPreferences(RestApiController.this).getEmail())
                                .header("ApiSecretKey", secretKey)
                                .header(Config.getUserAgentHeader(), System.getProperty("http.agent"))
                                .header("version_code", String.valueOf(80))
                                .header("version_name", "2.8")
                                .header("Os_version", "Android " + android.os.Build.VERSION.RELEASE)
                                .header("DeviceId", getDeviceId(RestApiController.this))
                                .build();
                    }
                });
        // The builder is stored in the field before the interceptor is added, so the field and the
        // return value are the same object.
        clientBuilder = httpClient;
        // Added after the authenticator. Interceptor order only matters among interceptors, and
        // this is the only one on the client.
        httpClient.addInterceptor(new HttpInterceptor(clientBuilder));


        return clientBuilder;
    }

    /**
     * Client for logout() and makeRequest(). It uses the platform default trust manager in a local
     * SSLContext that shadows the field, a single TLS spec with no fallback, 3-minute timeouts,
     * the shared cache and HttpInterceptor. Any setup failure becomes a RuntimeException.
     */
    private OkHttpClient.Builder buildLogoutClient() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first platform trust manager. The cast throws ClassCastException if it is
            // not X509.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new java.security.SecureRandom());

            ConnectionSpec connectionSpec;
            // SDK_INT > M means API 24 and later, which are offered TLS 1.2 and 1.3. API 23 and
            // earlier get TLS 1.2 only.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                        .build();
            } else {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
            }

            // Collections.singletonList leaves OkHttp one spec with no COMPATIBLE_TLS fallback, so
            // a server without TLS 1.2+ fails the handshake.
            clientBuilder = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(connectionSpec))
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .hostnameVerifier((hostname, session) ->
                            hostname.equals(session.getPeerHost())
                                    && hostname.equals(Uri.parse(preferences.getBaseUrl()).getHost())
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                    .cache(cache)
                    .authenticator(new Authenticator() {
                        // Same as the CDN authenticator: HttpInterceptor sets Authorization first,
                        // so the check below stops retries from this authenticator.
                        @Override
                        public Request authenticate(Route route, Response response) {
                            if (response.request().header("Authorization") != null) {
                                return null; // Give up, we've already failed to authenticate.
                            }
                            // Uses the currently stored token without refreshing it.
                            String expired_token = getPreferences(RestApiController.this).getAccess_token();
                            String secretKey = "";
                            Angry angry = new Angry();
                            try {
                                secretKey = angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("emi", "Authenticating for response: " + response);
                            Log.d("emi", "Challenges: " + response.challenges());
                            // The returned request carries every header. Returning null would make
                            // OkHttp hand the 401 to the caller.
                            return response.request().newBuilder()
                                    .header("Authorization", "Bearer " + expired_token)
                                    .header("ApiKey", getPreferences(RestApiController.this).getEmail())
                                    .header("ApiSecretKey", secretKey)
                                    .header(Config.getUserAgentHeader(), System.getProperty("http.agent"))
                                    .header("version_code", String.valueOf(80))
                                    .header("version_name", "2.8")
                                    .header("Os_version", "Android " + android.os.Build.VERSION.RELEASE)
                                    .header("DeviceId", getDeviceId(RestApiController.this))
                                    .build();
                        }
                    });
            // HttpInterceptor does the refresh-and-replay for this client.
            clientBuilder.addInterceptor(new HttpInterceptor(clientBuilder));
        } catch (Exception e) {
            throw new RuntimeException("Failed to create secure OkHttpClient", e);
        }
        return clientBuilder;
    }

    /**
     * Sets Authorization, ApiKey (the user's email), secret, version and device headers on every
     * pro request. It does no 401 handling, and unlike HttpInterceptor it sets no user-agent
     * header; the pro client's authenticator handles the refresh.
     */
    private class ProInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // A new Angry is made per request, and decrypt runs on every call.
            Angry angry = new Angry();
            String secretKey = "";
            try {
                secretKey = angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1",
                        Angry.candy(12, 17));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The token and email are read per request, so a refresh stored by any thread applies
            // to the next pro call.
            Request.Builder builder = chain.request().newBuilder()
                    .header("Authorization", "Bearer " + getPreferences(RestApiController.this).getAccess_token())
                    .header("ApiKey", getPreferences(RestApiController.this).getEmail());
            builder.header("ApiSecretKey", secretKey);
            builder.header("version_code", String.valueOf(80));
            builder.header("version_name", "2.8");
            builder.header("Os_version", "Android " + Build.VERSION.RELEASE);
            builder.header("DeviceId", getDeviceId(RestApiController.this));

            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    /**
     * Client for makeRequestPRO. It uses a platform default trust manager, TLS 1.2 and 1.3 at
     * every SDK level, 3-minute timeouts, the shared cache and ProInterceptor. Token refresh is
     * done by the authenticator. Setup failure throws RuntimeException to the caller.
     */
    private OkHttpClient.Builder buildProClient() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new java.security.SecureRandom());

            ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                    .build();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(connectionSpec))
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .hostnameVerifier((hostname, session) ->
                            hostname.equals(session.getPeerHost())
                                    && hostname.equals(Uri.parse(preferences.getBaseUrl()).getHost())
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                    .cache(cache)
                    .addInterceptor(new ProInterceptor())
                    .authenticator(new Authenticator() {
                        // On a 401 with a refresh token stored, refreshes at most once under the
                        // global lock and resends with the new token. Returning null hands the
                        // response to the caller.
                        @Override
                        public Request authenticate(Route route, Response response) {
                            // Read before the lock is taken, not from the failed request's header.
                            // The comparison below therefore detects a token change made while
                            // this thread waited.
                            String expired_token = getPreferences(RestApiController.this).getAccess_token();
                            Request request = response.request();
                            // A prior response means this 401 came from a request this
                            // authenticator already resent, so OkHttp stops after one retry.
                            if (response.priorResponse() != null) {
                                return null;
                            }
                            // Other statuses that reach the authenticator, such as a 407, and any
                            // state without a refresh token, fall through to return null.
                            if (response.code() == 401 && !getPreferences(RestApiController.this).getRefresh_token().equals("notSet")) {
                                synchronized (Config.TOKEN_REFRESH_LOCK) {
                                    boolean ls = false;
                                    // A different stored token means another thread refreshed
                                    // during the wait. The request is resent with that token and
                                    // no new refresh call.
                                    if (!getPreferences(RestApiController.this).getAccess_token().equals(expired_token)) {
                                        ls = true;
                                    } else {
                                        // Blocking refresh on the OkHttp thread while holding the
                                        // lock. The encoded path is passed but
                                        // refreshTokenBlocking does not read it.
                                        int ts = refreshTokenSync(RestApiController.this, request.url().encodedPath());
                                        // Integer division groups by class: 200 / 100 = 2 resends
                                        // the request, 400 / 100 = 4 and 500 / 100 = 5 force a
                                        // login.
                                        if (ts / 100 == 2) {
                                            ls = true;
                                        } else {
                                            // After the redirect, ls stays false and execution
                                            // reaches return null, so the caller receives the
                                            // original 401.
                                            forceLogin(RestApiController.this);
                                        }
                                    }
                                    if (ls) {
                                        // The follow-up goes out from OkHttp's retry stage, below
                                        // application interceptors, so ProInterceptor does not run
                                        // again. Only Authorization and ApiKey are replaced and
                                        // all other headers are kept.
                                        return request.newBuilder()
                                                .header("Authorization", "Bearer " + getPreferences(RestApiController.this).getAccess_token())
                                                .header("ApiKey", getPreferences(RestApiController.this).getEmail())
                                                .build();
                                    }
                                }
                            }
                            return null;
                        }
                    });
            return httpClient;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create httpClientPro", e);
        }
    }

    /**
     * Client for register(). It has OkHttp's default TLS handling, modern and compatible specs,
     * 30-second timeouts and no Authorization header. It sets ApiKey to the stored email plus
     * user-agent, version and device headers.
     */
    private OkHttpClient.Builder buildRegisterClient() {
        Angry angry = new Angry();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                try {
                    request = request.newBuilder()
                            .header("ApiKey", getPreferences(RestApiController.this).getEmail())
                            .header(Config.getUserAgentHeader(), System.getProperty("http.agent"))
                            .header("version_code", String.valueOf(80))
                            .header("version_name", "2.8")
                            .header("Os_version", "Android " + android.os.Build.VERSION.RELEASE)
                            .header("DeviceId", getDeviceId(RestApiController.this))
                            .method(request.method(), request.body()).build();
                } catch (Exception e) {
                    e.printStackTrace();
                    request = null;
                }
                return chain.proceed(request);
            }
        });
        return httpClient;
    }

    /**
     * Client for token(), which every refresh path uses. It uses a platform default trust manager,
     * the same SDK-based TLS version choice as buildLogoutClient, 30-second timeouts and OkHttp's
     * default hostname verifier, with no cache or Authorization header.
     */
    private OkHttpClient.Builder buildTokenClient() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new java.security.SecureRandom());

            ConnectionSpec connectionSpec;
            // Above API 23 both TLS 1.2 and 1.3 are allowed, and at API 23 and below only TLS 1.2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3).build();
            } else {
                connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
            }

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(connectionSpec))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            try {
                                request = request.newBuilder()
                                        .header("ApiKey", getPreferences(RestApiController.this).getEmail())
                                        .header(Config.getUserAgentHeader(), System.getProperty("http.agent"))
                                        .header("version_code", String.valueOf(80))
                                        .header("version_name", "2.8")
                                        .header("Os_version", "Android " + Build.VERSION.RELEASE)
                                        .header("DeviceId", getDeviceId(RestApiController.this))
                                        .method(request.method(), request.body()).build();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Header errors are rethrown as IOException, so the call fails
                                // through Retrofit's normal error path and no request is sent.
                                throw new IOException("Error adding headers", e);
                            }
                            return chain.proceed(request);
                        }
                    });
            return httpClient;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create secure OkHttpClient", e);
        }
    }

    /**
     * Validates a server chain with the platform default trust manager. Only setup errors from the
     * factory are wrapped, and a CertificateException from the check itself propagates unchanged.
     */
    private static void checkDefaultServerTrust(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tf.init((KeyStore) null);
            ((X509TrustManager) tf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * Client for monodyRequest: 3-minute timeouts, an "SSL" context whose server checks go through
     * checkDefaultServerTrust, the platform hostname verifier and a fixed browser user agent. No
     * connection specs are set, so OkHttp defaults apply.
     */
    private OkHttpClient.Builder buildMonodyClient() throws IllegalAccessException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES);
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                                                   String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                                                   String authType) throws CertificateException {
                        checkDefaultServerTrust(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        // Install the platform-checking trust manager
        SSLContext sslContext = null;
        try {
            // If "SSL" is unavailable the error is printed and sslContext stays null. The init
            // call below then throws NullPointerException, which the KeyManagementException catch
            // does not cover, and monodyRequest returns null.
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // OkHttp 4 cannot find the trust manager inside a platform socket factory: it is handed on
        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllCerts[0]);
        // Defers to the platform verifier only, without the host-of-preferences check the backend
        // clients add.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        // Sets a fixed desktop-style user agent and a "cache" header per request. The original
        // method and body are kept.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());
                // set web headers

                requestBuilder.header(Config.getUserAgentHeader(), "Mozilla/5.0 (Android 4.4; Mobile; rv:41.0) Gecko/41.0 Firefox/41.0");
                // The header named "cache" carries preferences.getMonodyApiKey(), read anew on
                // each request.
                requestBuilder.header("cache", getPreferences(RestApiController.this).getMonodyApiKey());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * Client for musicRequest. It matches buildMonodyClient except for modern-plus-compatible TLS
     * specs, a separate trust manager passed to OkHttp, and no "cache" header.
     */
    private OkHttpClient.Builder buildMusicClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES);
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        checkDefaultServerTrust(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        // Install the platform-checking trust manager
        SSLContext sslContext = null;
        try {
            // A missing "SSL" algorithm leaves sslContext null, and the init below then throws
            // NullPointerException out of this method.
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // The socket factory validates with trustAllCerts, while OkHttp is handed this second
        // manager for its own chain handling. Both delegate to checkDefaultServerTrust, so they
        // give the same result.
        builder.sslSocketFactory(sslContext.getSocketFactory(), new javax.net.ssl.X509TrustManager() {
            @Override
            public void checkClientTrusted(
                    final X509Certificate[] chain,
                    final String authType) {
            }

            @Override
            public void checkServerTrusted(
                    final X509Certificate[] chain,
                    final String authType) throws CertificateException {
                checkDefaultServerTrust(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        });
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Only the user agent is replaced. No auth or API key headers are sent to the music
        // address.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());
                // set web headers

                requestBuilder.header(Config.getUserAgentHeader(), "Mozilla/5.0 (Android 4.4; Mobile; rv:41.0) Gecko/41.0 Firefox/41.0");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * Client for OutSide(baseUrl): OkHttp default TLS and hostname handling with 3-minute
     * timeouts. The interceptor forwards a rebuilt copy with the same method, body and headers,
     * and adds nothing.
     */
    private OkHttpClient.Builder buildOutsideClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request request;
                try {
                    Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());
                    request = requestBuilder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                    request = null;
                }
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * Builder returned unbuilt by outSideOkHTTPNoSSLCare. Server checks go through
     * checkDefaultServerTrust and hostnames through the platform verifier, and the interceptor
     * forwards requests unchanged.
     */
    private OkHttpClient.Builder buildInsecureClient() throws IllegalAccessException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES);
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        checkDefaultServerTrust(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        // Install the platform-checking trust manager
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Single-argument form: unlike the monody and music clients, no trust manager is passed
        // alongside the socket factory.
        builder.sslSocketFactory(sslContext.getSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request request;
                try {
                    Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());
                    request = requestBuilder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                    request = null;
                }
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * Blocking refresh used by the pro authenticator. It returns the token endpoint's HTTP status,
     * or 500 when an exception occurs. New tokens are stored only for a 200 with a body, and any
     * other status clears both tokens. For example, a 401 from the endpoint clears them and
     * returns 401, which the caller turns into a login.
     */
    private int refreshTokenBlocking(String path) {
        try {
            Angry angry = new Angry();
            // Uses the static context and a separate controller and Preferences, so it works no
            // matter which instance's authenticator called it.
            RestApiController controller = new RestApiController(context);
            Preferences preferences = new Preferences(context);
            Call<OauthAccountModel> refreshToken = controller.token().create(IApiService.class).
                    refresh("refresh_token",
                            preferences.getRefresh_token(),
                            angry.decrypt("LPuriGCYcQBbdvdl9ngLN0pL/yLDxPVcelt6Pz4o1dZY21eojB5XO72IQK9TrVqR", Angry.candy(12, 16)),
                            angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17)));
            // Runs on the calling thread, which is inside the pro authenticator while
            // Config.TOKEN_REFRESH_LOCK is held.
            retrofit2.Response<OauthAccountModel> response = refreshToken.execute();
            int code = response.code();
            if (code == 200 && response.body() != null) {
                preferences.setRefresh_token(response.body().getRefresh_token());
                preferences.setAccess_token(response.body().getAccess_token());
                preferences.setExpireSecond(response.body().getExpires_in());
            } else {
                // refresh failed: clear the stored tokens
                preferences.setAccess_token("notSet");
                preferences.setRefresh_token("notSet");
            }
            // Called on both branches once the response has been read.
            refreshToken.cancel();
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures before the status check, such as decrypt or network errors, return 500 and
            // leave the stored tokens as they were.
            return 500;
        }
    }

    /**
     * "api/" is appended to baseUrl directly, so baseUrl needs a trailing slash for it to become a
     * path segment. Any failure, including a null builder, is printed and null is returned.
     */
    public Retrofit Config(String baseUrl) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildApiClient().build())
                    .build();

            return retrofit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The base URL is used as given, so it must already end with a slash. The client forwards
     * requests without added headers, and failures return null.
     */
    public Retrofit OutSide(String baseUrl) {
        try {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildOutsideClient().build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No client is set, so Retrofit creates its own default OkHttpClient. Any exception from the
     * builder is printed and null is returned.
     */
    public Retrofit localhost() {
        try {
            return new Retrofit.Builder()
                    .baseUrl("")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Backend base URL plus "api/", with HttpInterceptor's auth headers and 401 refresh. Any
     * failure, including the builder's RuntimeException, returns null.
     */
    public Retrofit logout() {
        try {
            return new Retrofit.Builder()
                    .baseUrl(preferences.getBaseUrl() + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildLogoutClient().build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Retrofit makeCdnRequest() {
        try {
            Uri currentUrl = Uri.parse(preferences.getImageUrl());
            String cdnBaseUrl = currentUrl.getScheme() + "://" + currentUrl.getHost() + "/";
            return new Retrofit.Builder()
                    .baseUrl(cdnBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildCdnClient().build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same client and base URL as logout(), so the HttpInterceptor refresh-and-replay applies.
     * Failures return null.
     */
    public Retrofit makeRequest() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(preferences.getBaseUrl() + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildLogoutClient().build())
                    .build();

            return retrofit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other factories there is no try/catch, so the RuntimeException from
     * buildProClient or a bad base URL reaches the caller.
     */
    public Retrofit makeRequestPRO() {
        OkHttpClient httpClient = buildProClient().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(preferences.getBaseUrl() + "api/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Any failure, including an exception from buildMonodyClient, is printed and null is returned.
     */
    public Retrofit monodyRequest(String address) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(address)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildMonodyClient().build())
                    .build();
            return retrofit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures in building the client or Retrofit return null.
     */
    public Retrofit musicRequest(String address) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(address)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildMusicClient().build())
                    .build();
            return retrofit;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the unbuilt builder, so the caller can add settings before calling build().
     */
    public OkHttpClient.Builder outSideOkHTTPNoSSLCare() throws IllegalAccessException {
        return buildInsecureClient();
    }

    /**
     * Synchronous refresh on the calling thread, so on Android it cannot run on the main thread.
     * Only 200 and 400 are handled: 200 stores the new tokens, and 400 clears them and opens the
     * login screen. Other statuses leave the tokens untouched.
     */
    public void refreshTokenOLD() {
        Angry angry = new Angry();
        Call<OauthAccountModel> refreshToken = null;
        // A second controller from the static context supplies token(). The stored tokens are read
        // and written through this instance's preferences field.
        RestApiController controller = new RestApiController(context);
        try {
            refreshToken = controller.token().create(IApiService.class).
                    refresh("refresh_token",
                            preferences.getRefresh_token(),
                            angry.decrypt("LPuriGCYcQBbdvdl9ngLN0pL/yLDxPVcelt6Pz4o1dZY21eojB5XO72IQK9TrVqR", Angry.candy(12, 16)),
                            angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17))
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("emi", "refreshToken request ready");
        try {
            retrofit2.Response<OauthAccountModel> response = refreshToken.execute();

            Log.d("emi", "refreshToken:" + response.code() + " error: " + response.errorBody() + " successful: " + response.isSuccessful());
            if (response.code() == 200) {
                Log.d("emi", "Refresh Token : " + "200");
                preferences.setRefresh_token(response.body().getRefresh_token());
                preferences.setAccess_token(response.body().getAccess_token());
                preferences.setExpireSecond(response.body().getExpires_in());
            }
            if (response.code() == 400) {
                // Parses the error body with the token Retrofit's converter. A body that cannot be
                // parsed throws, and since only IOException is caught here it escapes this method.
                ErrorMessageLogin errorMessageLogin = (ErrorMessageLogin) controller.token().responseBodyConverter(ErrorMessageLogin.class, new Annotation[0]).convert(response.errorBody());
                Log.d("emi", "Refresh_error_400 :  " + errorMessageLogin.getError() + "\n :: " + errorMessageLogin.getError_description());
                preferences.setAccess_token("notSet");
                preferences.setRefresh_token("notSet");
                redirectToLogin();
                refreshToken.cancel();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Backend base URL plus "api/" with register headers and no Authorization header. Failures
     * return null.
     */
    public Retrofit register() {

        try {
            return new Retrofit.Builder()
                    .baseUrl(preferences.getBaseUrl() + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildRegisterClient().build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base URL without "api/", unlike the backend factories. All refresh paths call refresh on
     * IApiService through this Retrofit.
     */
    public Retrofit token() {
        try {
            return new Retrofit.Builder()
                    .baseUrl(preferences.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildTokenClient().build())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Static nested task, so it holds no outer instance and reaches the context through the static
     * field. The refresh runs off the main thread, and the result is passed to callback on the
     * main thread.
     */
    static class refreshTokenTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Must be assigned before the task finishes, since onPostExecute calls it without a null
         * check.
         */
        private Consumer callback;

        /**
         * Returns true only for a 200 whose tokens were stored. A 400 clears both tokens and
         * returns false. Other statuses and exceptions return false and leave the tokens
         * unchanged.
         */
        protected Boolean doInBackground(Void... nada) {
            // And this is what we do in background.
            boolean result = false;
            try {
                Angry angry = new Angry();
                // Built from the static context, so the task depends on some controller having
                // been constructed first.
                RestApiController controller = new RestApiController(context);
                Preferences preferences = new Preferences(context);
                Call<OauthAccountModel> refreshToken = controller.token().create(IApiService.class).
                        refresh("refresh_token",
                                preferences.getRefresh_token(),
                                angry.decrypt("LPuriGCYcQBbdvdl9ngLN0pL/yLDxPVcelt6Pz4o1dZY21eojB5XO72IQK9TrVqR", Angry.candy(12, 16)),
                                angry.decrypt("B+GHfJ4Dkqk7N5Phyic/fa3+v1ydZyZPPz+x+qDS7padS8hO4Tbb5jnKLTc/Eyz1", Angry.candy(12, 17)));
                Log.d("emi", "refreshToken request ready");
                retrofit2.Response<OauthAccountModel> response = refreshToken.execute();

                Log.d("emi", "refreshToken:" + response.code() + " error: " + response.errorBody() + " successful: " + response.isSuccessful());
                if (response.code() == 200) {
                    Log.d("emi", "Refresh Token : " + "200");
                    preferences.setRefresh_token(response.body().getRefresh_token());
                    preferences.setAccess_token(response.body().getAccess_token());
                    preferences.setExpireSecond(response.body().getExpires_in());
                    result = true;
                    refreshToken.cancel();
                } else if (response.code() == 400) {
                    // A 400 body that cannot be parsed throws before the tokens are cleared, and
                    // the catch below still yields false.
                    ErrorMessageLogin errorMessageLogin = (ErrorMessageLogin) controller.token().responseBodyConverter(ErrorMessageLogin.class, new Annotation[0]).convert(response.errorBody());
                    Log.d("emi", "Refresh_error_400 :  " + errorMessageLogin.getError() + "\n :: " + errorMessageLogin.getError_description());
                    preferences.setAccess_token("notSet");
                    preferences.setRefresh_token("notSet");
                    refreshToken.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread after doInBackground and passes its result on unchanged.
         */
        protected void onPostExecute(Boolean result) {
            callback.accept(result);
        }

        /**
         * Receives true when new tokens were stored and false otherwise.
         */
        public interface Consumer {
            void accept(Boolean kq);
        }
    }

}
