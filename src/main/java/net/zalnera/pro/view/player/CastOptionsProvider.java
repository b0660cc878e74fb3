/*
 * Supplies the Cast framework's options for this app, so that every cast session targets the
 * default media receiver application and no other kind of session is offered.
 */
package net.zalnera.pro.view.player;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/**
 * The Cast framework's options (the manifest names this class): sessions with the default media
 * receiver, which plays the MP4 address PlayerActivity.startCast sends.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // There is one fixed receiver, so each session can only play what the default receiver
        // accepts.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No extra session providers are offered; only the receiver set above is used.
        return null;
    }
}
