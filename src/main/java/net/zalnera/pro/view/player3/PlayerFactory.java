/*
 * Builds ExoPlayer DefaultHttpDataSource instances with 8-second connect and read timeouts and no
 * cross-protocol redirects. All of them get a shared default property set. Each one also gets one
 * extra request header whose name and value are read from Preferences.
 */
package net.zalnera.pro.view.player3;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import net.zalnera.pro.util.Preferences;

public class PlayerFactory implements HttpDataSource.Factory {

    private String userAgent;
    private TransferListener transferListener;
    private int connectTimeout;
    private int readTimeout;
    private boolean allowCrossProtocolRedirects;
    private Preferences preferences;
    private Context context;
    /**
     * Passed to every data source built here; setDefaultRequestProperties edits this same
     * instance.
     */
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public PlayerFactory(String userAgent, Context context) {
        try {
            this.userAgent = userAgent;
            this.transferListener = null;
            this.connectTimeout = 8000;
            this.readTimeout = 8000;
            this.allowCrossProtocolRedirects = false;

            this.context =context;
            // If this throws, preferences stays null; the try in createDataSource then catches the
            // failure, and sources are built without the extra header.
            this.preferences =new Preferences(context);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public DefaultHttpDataSource createDataSource() {

        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(
                userAgent,
                connectTimeout,
                readTimeout,
                allowCrossProtocolRedirects,
                defaultRequestProperties
        );
        if (transferListener != null) dataSource.addTransferListener(transferListener);
        try {


            // A failure here is only printed, so the source is still returned, just without this
            // header.
            dataSource.setRequestProperty(preferences.getHelpName(), preferences.getHelpValue());

        }catch(Exception exp){
            exp.printStackTrace();
        }


        return dataSource;
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        // Replaces the contents in place rather than the object, and returns this to allow
        // chaining.
        this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
        return this;
    }

}
