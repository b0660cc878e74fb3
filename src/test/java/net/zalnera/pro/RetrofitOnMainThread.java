/*
 * Supplies Retrofit's callback executor under Robolectric: each callback is posted to the main
 * looper and runs only if the application is still the one that was current when the executor was
 * created.
 */
package net.zalnera.pro;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On a device Retrofit delivers its answers on the main thread (its Android platform posts the
 * callbacks to the main looper); under Robolectric it picks its plain-JVM platform and delivers them
 * on OkHttp's threads, where the screens may not touch their views. This shadow gives that platform
 * the device's main-thread executor; src/test/resources/robolectric.properties applies it to every
 * test. An answer that arrives after its test has ended (the application has changed) is dropped.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class RetrofitOnMainThread {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        // Compared by identity with ==. Each Robolectric test gets a new Application object, which
        // is what marks a callback as belonging to an earlier test.
        Application caller = RuntimeEnvironment.getApplication();
        return command -> main.post(() -> {
            if (RuntimeEnvironment.getApplication() == caller) {
                command.run();
            }
        });
    }
}
