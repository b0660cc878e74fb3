/*
 * Builds Retrofit instances whose OkHttp client adds a bearer token, an ApiKey and app version
 * headers from Preferences to each request. When the server answers with an authentication
 * challenge, the client refreshes the tokens and retries. buildRequest stores the context, the
 * preferences and a disk cache in fields that client() and refreshToken() read later, so it runs
 * before either. refreshToken blocks until the refresh endpoint from RestApiController.token()
 * answers: a 200 saves new tokens, and a 400 resets both tokens to "notSet" and opens
 * LoginRegisterActivity through launchLogin.
 */
package net.zalnera.pro.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import net.zalnera.pro.model.oauth.ErrorMessageLogin;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Rest2 {
    private Context context;
    private Preferences preferences;
    private Cache cache;

    /**
     * Upper bound compared with responseCount; reaching it makes the authenticator stop retrying.
     */
    private final int maxRetries = 3;

    /**
     * Starts LoginRegisterActivity in a fresh task and finishes the current screen, but only when
     * the stored context is an Activity; any other context launches nothing.
     */
    private void launchLogin() {


        try {
            Intent i = new Intent(context, LoginRegisterActivity.class);
            i.putExtra("invalidGrant", "ok");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so Back cannot return
            // to the screen whose session failed.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (context instanceof Activity) {
                context.startActivity(i);
                ((Activity) context).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshToken() {
        try {
            Log.d("emi", "refreshToken: ");
            Angry angry = new Angry();
            RestApiController restTokenController = new RestApiController(this.context);
            Retrofit retrofit = restTokenController.token();
            Call<OauthAccountModel> call =
                    retrofit.create(IApiService.class).refresh(
                            "refresh_token",
                            preferences.getRefresh_token(),
                            angry
                                    .decrypt("LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH", Angry.candy(12, 16)),
                            angry
                                    .decrypt("B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4", Angry.candy(12, 17))
                    );
            // execute() blocks the current thread until the refresh call answers; here that thread
            // is the one running the authenticator.
            Response<OauthAccountModel> response = call.execute();
            if (response.code() == 200) {
                preferences.setRefresh_token(response.body().getRefresh_token());
                preferences.setAccess_token(response.body().getAccess_token());
                preferences.setExpireSecond(response.body().getExpires_in());
                call.cancel();
            } else {
                // Status codes other than 200 and 400 leave the stored tokens unchanged, so the
                // retry resends the old access token.
                if (response.code() == 400) {

                    // The 400 body is parsed with the converter of a new token() Retrofit, and the
                    // result is only logged.
                    ErrorMessageLogin errorMessageLogin =
                            (ErrorMessageLogin) restTokenController.token().responseBodyConverter(
                                    ErrorMessageLogin.class, new Annotation[0])
                                    .convert(response.errorBody());
                    Log.d("emi", "Refresh_error_400 :  " + errorMessageLogin.getError() + "\n :: " + errorMessageLogin.getError_description());



                    preferences.setAccess_token("notSet");
                    preferences.setRefresh_token("notSet");


                    launchLogin();
                    call.cancel();
                }

            }
        } catch (Exception e) {
            // Network and parsing failures are printed and swallowed, so the authenticator still
            // retries with whatever token is stored.
            e.printStackTrace();

        }
    }

    /**
     * Each call replaces the context, preferences and cache fields and then builds the client from
     * them; the cache size is 20 × 1024 × 1024 = 20,971,520 bytes, in the app cache directory.
     */
    public Retrofit buildRequest(Context context, String url) {
        this.context = context;
        preferences = new Preferences(context);
        cache = new Cache(context.getCacheDir(), 20L * 1024L * 1024L);
        Log.d("emi", "buildRequest: Call > " + url);
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client())
                .build();
    }

    /**
     * Counts the responses in one chain by walking priorResponse: a first 401 counts 1, and the
     * 401 to its retry counts 2.
     */
    private int responseCount(okhttp3.Response response) {
        int count = 1;
        while ((response = response.priorResponse()) != null) {
            count++;
        }
        return count;
    }

    public OkHttpClient client() {
        Log.d("emi", "client: Call");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .cache(cache)
                .addInterceptor(chain -> {
                    Log.d("emi", "addInterceptor: ");
                    Request.Builder requestBuilder = chain.request().newBuilder();

                    // The headers are read from Preferences on every request, so a token saved by
                    // refreshToken applies to the next call. header() replaces any value with the
                    // same name.
                    requestBuilder.header("Authorization", "Bearer " + preferences.getAccess_token());
                    requestBuilder.header("ApiKey", preferences.getEmail());
                    requestBuilder.header("version_code", String.valueOf(80));
                    requestBuilder.header("version_name", "2.8");
                    requestBuilder.header("android_version", String.valueOf(Build.VERSION.RELEASE));

                    Request rq = requestBuilder.build();
                    okhttp3.Response response = chain.proceed(rq);
                    Log.d("emi", "addInterceptor: Completed > " + response.code());
                    return response;
                });
        Log.d("emi", "client: Add authenticator");
        // Refreshes the token and retries until maxRetries responses in this chain have been rejected.
        builder.authenticator((route, response) -> {
            Log.d("emi", "authenticate: " + response.code());

            // With maxRetries at 3, the first and second 401 each trigger a refresh; the third,
            // whose chain counts 3, gives up.
            if (responseCount(response) >= maxRetries) {
                Log.d("emi", "authenticate: retries exhausted");

                return null;
            }

            // The refresh runs before the request is rebuilt, so the new Authorization header
            // reads the token it just saved.
            refreshToken();

            return response.request().newBuilder()
                    .header("Authorization", "Bearer " + preferences.getAccess_token())
                    .build();

        });

        Log.d("emi", "client: return httpClient.build()");
        return builder.build();
    }


}
