/*
 * Checks Preferences against the raw default shared preferences. A stored base URL is kept under
 * key "b" in a form other than plain text, yet reads back unchanged. The application has a
 * 64-hex-digit device id in place before any test runs, and a value that cannot be decoded reads
 * as "notSet".
 */
package net.zalnera.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import net.zalnera.pro.config.ConfigApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preferences stores every string through Angry, under the application that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void storedValueIsEncryptedAndReadsBack() {
        String url = "https://localhost:8443/";
        new Preferences(ConfigApplication.CONTEXT).setBaseUrl(url);

        // Reads key "b" directly, bypassing Preferences, so assertNotEquals shows that the value
        // is transformed when written.
        String raw = PreferenceManager.getDefaultSharedPreferences(ConfigApplication.CONTEXT).getString("b", null);
        assertNotEquals(url, raw);
        assertEquals(url, new Preferences(ConfigApplication.CONTEXT).getBaseUrl());
    }

    @Test
    public void applicationStoresTheDeviceIdAtStart() {
        String deviceId = new Preferences(ConfigApplication.CONTEXT).getDeviceId();
        assertNotEquals("notSet", deviceId);
        // The id must be exactly 64 lowercase hexadecimal characters; "notSet" or any other length
        // fails.
        assertTrue(deviceId.matches("[0-9a-f]{64}"));
    }

    @Test
    public void unreadableValueFallsBackToNotSet() {
        Preferences preferences = new Preferences(ConfigApplication.CONTEXT);
        // '*' and '!' are outside the Base64 alphabet, so unCodec cannot decode this input and
        // returns the fallback.
        assertEquals("notSet", preferences.unCodec("not*Base64!"));
        // This test stores no base URL, so the getter also yields "notSet".
        assertEquals("notSet", preferences.getBaseUrl());
    }
}
