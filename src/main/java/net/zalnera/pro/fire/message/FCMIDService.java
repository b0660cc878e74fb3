/*
 * Keeps the messaging registration token in sync with the app's back end. When the platform
 * reports a new token, onTokenRefresh reads it and passes it to subscribeWithToken. That method
 * sends the token on only when a user id is stored. resubscribeTopics does the same work without
 * the user id check, and it uses the application context. In each path, TokenSyncTask hands the
 * token to a TopicSubscribeRunnable on the main thread after a delay. Every exception is printed
 * and swallowed, so a failed step leaves apiService and settings unset rather than stopping the
 * service.
 */
package net.zalnera.pro.fire.message;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import lib.app.core.api.ApiClientFactory;
import lib.app.core.api.ApiService;

import net.zalnera.pro.config.ConfigApplication;
import net.zalnera.pro.util.SettingsStore;

public class FCMIDService extends FirebaseInstanceIdService {

    /**
     * Built only by initApi, so it stays null until one of the sync paths runs.
     */
    private ApiClientFactory apiFactory;
    /**
     * Package-private so code outside this class in the package can reach the client that initApi
     * creates.
     */
    ApiService apiService;
    private SettingsStore settings;


    /**
     * Any failure while building the client is swallowed, which leaves apiService null, or holding
     * its previous value.
     */
    private void initApi() {
        try {
            apiFactory = new ApiClientFactory(ConfigApplication.CONTEXT);
            apiService = apiFactory.createRetrofit().create(ApiService.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike subscribeWithToken, this skips the stored user id check and always starts a sync.
     */
    public void resubscribeTopics() {
        try {

            FirebaseMessaging.a().a("all");

            initApi();
            settings = new SettingsStore(ConfigApplication.CONTEXT);

            // The token is read directly rather than passed in, so this method can be called
            // without a refresh event.
            String token = FirebaseInstanceId.b().c();

            new TokenSyncTask().execute(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenRefresh() {
        String token;
        try {
            token = FirebaseInstanceId.b().c();
            subscribeWithToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings are reloaded on each call, so the user id check sees the latest stored value.
     */
    private void subscribeWithToken(String token) {

        try {
            FirebaseMessaging.a().a("all");

            settings = new SettingsStore(this);
            // The "notSet" sentinel marks a user who has not signed in; for that user the token is
            // not synced.
            if (!settings.getUserId().contains("notSet")) {
                initApi();
                new TokenSyncTask().execute(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Its background step does no network work itself. It only schedules the runnable on the main
     * looper.
     */
    class TokenSyncTask extends AsyncTask<String, Void, Void> {
        private TokenSyncTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Hands the token to the main thread after a 10 second delay
                new Handler(Looper.getMainLooper()).postDelayed(new TopicSubscribeRunnable(this, params), 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The task yields no result; all follow-up work happens in the posted runnable.
            return null;
        }
    }

}
