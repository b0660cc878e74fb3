/*
 * Adds the bearer token, email and version headers to each request. On a 401 it refreshes the
 * token at most once per controller under that controller's lock, then replays the request with
 * the stored token. 200 and 400 return at once, as does any status other than 401. controller must
 * be set before use.
 */
package net.zalnera.pro.api;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UnauthorizedRetryInterceptor implements Interceptor {

    RestApiController controller;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token is captured before sending so it can be compared after a 401 and a duplicate
        // refresh avoided.
        String expired_token = RestApiController.getPreferences(controller).getAccess_token();
        Request originalRequest = chain.request();
        Request request = null;
        try {
            request = originalRequest.newBuilder()
                    .header("Authorization", "Bearer " + RestApiController.getPreferences(controller).getAccess_token())
                    .header("ApiKey", RestApiController.getPreferences(controller).getEmail())
                    .header("version_code", String.valueOf(80))
                    .header("version_name", "2.8")
                    .header("android_version", String.valueOf(Build.VERSION.RELEASE))
                    .method(originalRequest.method(), originalRequest.body()).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Response response = chain.proceed(request);

        // 200 and 400 are returned at once; other non-401 statuses also reach the final return
        // unchanged.
        if (response.code() == 200 || response.code() == 400) {
            return response;
        }

        // The controller's lock serialises the check below among threads that share one
        // controller.
        if (response.code() == 401) {
            // Synchronise so only one refresh attempt happens across threads
            synchronized (RestApiController.getLock(controller)) {
                // compareAndSet lets only the first thread to get here run the refresh; threads
                // that find the flag already true skip straight to the replay.
                if (RestApiController.getRefreshingFlag(controller).compareAndSet(false, true)) {
                    // If the stored token already differs from the one this request sent, another
                    // thread has refreshed it and this thread only replays.
                    String currentAccess = RestApiController.getPreferences(controller).getAccess_token();
                    // refresh only if no other thread has replaced the expired token
                    if (currentAccess != null && currentAccess.equals(expired_token)) {
                        // Blocking refresh: a 200 stores new tokens, and a 400 clears them and
                        // redirects to login, in which case the replay below carries "notSet".
                        controller.refreshTokenOLD();
                    }
                }
            }
            // Retry the original request with the current token
            try {
                // Rebuilt from the original request, so the replay carries only Authorization and
                // ApiKey, not the version headers.
                request = originalRequest.newBuilder()
                        .header("Authorization", "Bearer " + RestApiController.getPreferences(controller).getAccess_token())
                        .header("ApiKey", RestApiController.getPreferences(controller).getEmail())
                        .method(originalRequest.method(), originalRequest.body()).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            response.close(); // close old response
            // Whatever status the replay gets is returned; no second refresh is tried.
            response = chain.proceed(request);

        }
        return response;
    }

}
