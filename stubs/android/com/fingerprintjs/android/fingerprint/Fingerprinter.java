/*
 * Stand-in for the fingerprint-android library (not served by the registry): derives a device id
 * from ANDROID_ID and a fingerprint from the build properties, both as SHA-256 hex strings.
 */
package com.fingerprintjs.android.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Fingerprinter {
    public enum Version {
        V_5
    }

    public static final class DeviceIdResult {
        private final String deviceId;

        DeviceIdResult(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    private final Context context;

    Fingerprinter(Context context) {
        this.context = context;
    }

    public void getDeviceId(Version version, Function1<DeviceIdResult, Unit> listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.invoke(new DeviceIdResult(sha256(version + ":" + androidId)));
    }

    public void getFingerprint(Version version, Function1<String, Unit> listener) {
        listener.invoke(sha256(version + ":" + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT));
    }

    private static String sha256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
