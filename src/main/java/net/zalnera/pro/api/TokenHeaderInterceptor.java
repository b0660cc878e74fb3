/*
 * Stamps each request with the stored bearer token, the account email and fixed version headers,
 * then keeps the response per thread. Before a thread sends its next request, the response it got
 * last time is closed, and every response is also published to controller.lastResponse. controller
 * must be set before the first request.
 */
package net.zalnera.pro.api;

import android.os.Build;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class TokenHeaderInterceptor implements Interceptor {

    RestApiController controller;

    /**
     * One slot per thread, holding the response that thread's previous call returned.
     */
    private final ThreadLocal<Response> lastThreadResponse = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String access_token = RestApiController.getPreferences(controller).getAccess_token();
        Request originalRequest = chain.request();
        // Builds the request with the token read just above; the AtomicReference only holds the
        // built request.
        AtomicReference<Request> request = new AtomicReference<>(originalRequest.newBuilder()
                .header("Authorization", "Bearer " + access_token)
                .header("ApiKey", RestApiController.getPreferences(controller).getEmail())
                .header("version_code", String.valueOf(80))
                .header("version_name", "2.8")
                .header("android_version", String.valueOf(Build.VERSION.RELEASE))
                .method(originalRequest.method(), originalRequest.body()).build());
        // Closes this thread's previous response before the next request, so a caller must finish
        // reading a response before making another call on the same thread.
        Response previous = lastThreadResponse.get();
        if (previous != null) {
            previous.close();
            lastThreadResponse.remove();
        }
        Response response = chain.proceed(request.get());
        lastThreadResponse.set(response);
        // Shared across threads: whichever thread finishes last overwrites it.
        controller.lastResponse = response;
        return response;
    }

}
