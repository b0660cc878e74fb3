/*
 * Stand-in for the fingerprint-android library (not served by the registry): only the members
 * that ConfigApplication calls. See README.md, "Stand-ins".
 */
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public final class FingerprinterFactory {
    private FingerprinterFactory() {
    }

    public static Fingerprinter create(Context context) {
        return new Fingerprinter(context.getApplicationContext());
    }
}
