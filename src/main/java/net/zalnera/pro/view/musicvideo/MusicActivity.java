/*
 * Fetches a music config from the API, downloads a page whose address comes from that config,
 * strips its script blocks and hands the remaining text to a JavaScript page shown in a WebView.
 * Control runs from onCreate to initApi and loadConfig; the Retrofit callback stores the config
 * and calls fetchPage, which starts a background PageLoadTask whose onPostExecute calls
 * renderPage. The config field is shared by these steps, and fetchPage is only reached after it
 * has been set.
 */
package net.zalnera.pro.view.musicvideo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.ApiClient;
import api.ApiService;

import db.ScriptBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.model.music.FMusicConfig;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import base.BaseActivity;

public class MusicActivity extends BaseActivity {

    /**
     * Built from retrofitProvider in initApi; it must exist before loadConfig runs, because
     * loadConfig dereferences it straight away.
     */
    private ApiService apiService;
    private ApiClient retrofitProvider;
    private FMusicConfig config;
    private WebView webView;
    private boolean loaded = false;
    private String slug = "";

    /*******************************************************************************************************************************************************/
    /**************************************************************** Activity Methods *********************************************************************/
    /*******************************************************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_music);

            // initApi has to come first because loadConfig uses apiService; any exception from
            // either call is caught and printed, so the activity stays open with an empty screen.
            initApi();
            loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************************************************/
    /**************************************************************** Base Methods *************************************************************************/
    /*******************************************************************************************************************************************************/

    private void loadConfig()
    {
        // enqueue sends the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread.
        apiService.getMusicConfig().enqueue(new Callback<FMusicConfig>() {
            @Override
            public void onResponse(Call<FMusicConfig> call, Response<FMusicConfig> response) {
                try {
                    // A non-2xx response leaves config unset and ends the flow here, as does a
                    // network failure reaching the empty onFailure.
                    if (response.isSuccessful()) {
                        config = response.body();
                        fetchPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FMusicConfig> call, Throwable t) {

            }
        });
    }

    private void fetchPage()
    {
        // The page address is built from the config's prefix, a slug and the config's suffix
        slug = "Lorde Liability";
        // Each run of characters other than ASCII letters and digits becomes one underscore, so
        // "Lorde Liability" becomes "Lorde_Liability".
        slug = slug.replaceAll("[^a-zA-Z0-9]+", "_");
        // execute runs doInBackground on a worker thread and later delivers its result to
        // onPostExecute on the main thread.
        new PageLoadTask().execute(config.getPre()+slug+config.getPost());
    }

    private void initApi()
    {
        retrofitProvider = new ApiClient(this);
        apiService = retrofitProvider.getRetrofit().create(ApiService.class);
    }

    private class PageLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL u;
                BufferedReader in = null;
                String source = "";
                try {
                    // readLine drops line terminators, so the lines are joined with nothing
                    // between them.
                    u = new URL(strings[0]);
                    in = new BufferedReader(new InputStreamReader(u.openStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        source += inputLine;
                    }
                } catch (MalformedURLException e) {
                    // keep whatever was read so far
                } catch (IOException e) {
                    // keep whatever was read so far
                } finally {
                    // The reader is closed whether reading finished or stopped on an error, so a
                    // partial page is still returned.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return source;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The lazy quantifier removes each script element separately, and the character class
            // lets a match span line breaks.
            String regex = "<script[^>]*>[\\s\\S]*?</script>";
            result =  result.replaceAll(regex,"");
            result = result.replace("\n","");
            // Double quotes become single quotes, which changes the text before it is quoted for
            // JavaScript in renderPage.
            result = result.replace("\"","\'");
            renderPage(result);
        }
    }

    private void renderPage(String body)
    {
        webView =  (WebView) findViewById(R.id.browser);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // The bridge is registered before the page loads, so the page's scripts can reach it under
        // the name eMi.
        webView.addJavascriptInterface(new ScriptBridge(this,config), "eMi");
        webView.getSettings().setJavaScriptEnabled(true);
        Random r = new Random();
        // Each occurrence of "-eMi-" in the config body is replaced by a random number from 0 to
        // 999.
        String html = config.getBody().replace("-eMi-",String.valueOf(r.nextInt(1000)));
        // The base URL makes relative links in the HTML resolve under the app's assets html
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "utf-8", "");
        webView.setWebViewClient(new WebViewClient() {
            // JSONObject.quote wraps the body in quotes and escapes it, so the call passes it to
            // startEngine as a valid JavaScript string literal.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hand the fetched page to the script once the engine page is loaded
                webView.evaluateJavascript("startEngine(" + JSONObject.quote(body) + ")", null);
            }
        });
    }
}
