/*
 * Shows one wallpaper full-screen and lets the user save it to storage or share it. onCreate first
 * puts the small thumbnail URL from the intent into a placeholder image. loadThumb then fetches
 * the wallpaper record by id and loads its full picture as a bitmap. When that bitmap arrives, it
 * replaces the placeholder in a zoomable PhotoView, a title is built from the picture's file name,
 * and imageLoaded is set. The download and share handlers both check imageLoaded and then use the
 * stored bitmap and the title text.
 */
package net.zalnera.pro.view.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperShowActivity extends AppCompatActivity {
    /**
     * Both come from the intent extras "id" and "wp", which are set by
     * WallpapersByCategoryActivity.
     */
    private String wallpaperId, thumbUrl;
    private Preferences preferences;
    private WallpaperThumb thumb;
    private IApiService apiService;
    private RestApiController apiClient;
    private ImageView pictureView;
    private ProgressBar loadingBar;
    private PhotoView photoView;

    private Bitmap bitmap;
    /**
     * Set to true only after the full bitmap and title are in place. Download and share do their
     * work only when it is true.
     */
    private boolean imageLoaded = false;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView downloadButton;
    private ImageView shareButton;
    private FirebaseAnalytics analytics;

    /**
     * Makes two chained asynchronous steps. The API call returns the wallpaper record, and then
     * GlideMi loads the picture that record points to. Nothing happens if either step fails, so
     * the placeholder thumbnail stays on screen and imageLoaded stays false.
     */
    private void loadThumb() {
        try {
            apiService.getBehindTheWall(wallpaperId).enqueue(new Callback<WallpaperThumb>() {
                @Override
                public void onResponse(Call<WallpaperThumb> call, Response<WallpaperThumb> response) {
                    try {
                        if (response.isSuccessful()) {
                            thumb = response.body();

                            // The bitmap load starts only after the record arrives, because the
                            // picture URL is a field of that record.
                            GlideMi.getInstance().loadBitmap(WallpaperShowActivity.this, thumb.getPicture(), 0,
                                    new GlideMi.BitmapCallback() {
                                        @Override
                                        public void onBitmapFailed(Bitmap res) {
                                        }

                                        @Override
                                        public void onBitmapLoaded(Bitmap res) {
                                            try {
                                                bitmap = res;
                                                // The PhotoView is looked up here rather than in
                                                // bindViews. It receives the bitmap, while the
                                                // placeholder and the progress bar are hidden.
                                                photoView = (PhotoView) findViewById(R.id.pictureOrg);
                                                photoView.setImageBitmap(res);
                                                loadingBar.setVisibility(View.GONE);
                                                pictureView.setVisibility(View.GONE);

                                                // The title is built from the file name without its last two "_" parts
                                                String pictureName = new File(thumb.getPicture()).getName();
                                                // getName keeps only the text after the last "/",
                                                // and removing "?" takes a bare query mark off the
                                                // end.
                                                pictureName = pictureName.replace("?", "");
                                                // For example, "blue_sky_1080_1920.jpg" splits into
                                                // four parts. The loop keeps the first two and gives
                                                // the title "Blue Sky " with a trailing space.
                                                String[] nameParts = pictureName.split("_");

                                                StringBuilder pictureNameFinal = new StringBuilder();
                                                // If there are fewer than three parts, the loop does
                                                // not run and the title is empty. An empty part, as
                                                // from "__", makes charAt(0) throw, and the catch
                                                // then skips setting imageLoaded.
                                                for (int i = 0; i < nameParts.length - 2; i++) {
                                                    pictureNameFinal.append(Character.toUpperCase(nameParts[i].charAt(0)) + nameParts[i].substring(1) + " ");
                                                }

                                                // The title view is changed only when
                                                // TextValidation.nullCheck accepts the built string.
                                                // Otherwise it keeps whatever text it had.
                                                if (TextValidation.nullCheck(pictureNameFinal.toString()))
                                                    titleView.setText(pictureNameFinal.toString());

                                                // Set last, so this flag is true only if every step
                                                // above finished.
                                                imageLoaded = true;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<WallpaperThumb> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and attaches the three button handlers. It must run before loadThumb, whose
     * callback writes to loadingBar, pictureView and titleView.
     */
    private void bindViews() {
        try {
            pictureView = (ImageView) findViewById(R.id.picture);
            preferences = new Preferences(this);
            loadingBar = (ProgressBar) findViewById(R.id.loadingProgress);
            closeButton = (ImageView) findViewById(R.id.close);
            downloadButton = (ImageView) findViewById(R.id.download);
            shareButton = (ImageView) findViewById(R.id.share);
            titleView = (TextView) findViewById(R.id.title);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Toast toast;
                        // Before the full bitmap arrives, the user sees a toast instead of a save.
                        if (imageLoaded) {
                            // The name is the title, then Config.APP_NAME_IN_END_OF_FILE, then
                            // ".jpg", in the wallpaper folder, which is made when missing.
                            File mediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + "VidioCloob Wallpaper" + File.separator,
                                    titleView.getText().toString() + Config.APP_NAME_IN_END_OF_FILE + ".jpg");

                            // Deleting any file that already has this name means saving a
                            // wallpaper with the same title again replaces the old file.
                            if (mediaFile.exists()) {
                                mediaFile.delete();
                            }

                            try {
                                // Creates the wallpaper folder, if it is missing, before the
                                // stream opens the file inside it.
                                mediaFile.getParentFile().mkdirs();
                                FileOutputStream outputStream = new FileOutputStream(mediaFile);
                                // Writes the bitmap as a JPEG at the highest quality setting, 100.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();

                                Toast.makeText(WallpaperShowActivity.this, "تصویر مورد نظر در گالری شما ذخیره گردید", Toast.LENGTH_LONG).show();

                                // Asks the media scanner to index the new file so that gallery
                                // apps can find it.
                                MediaScannerConnection.scanFile(WallpaperShowActivity.this, new String[]{mediaFile.getAbsolutePath()}, null, null);

                                // The download is logged to Flurry with the title as its "name"
                                // parameter.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("name", titleView.getText().toString());
                                FlurryAgent.logEvent("WallpaperDownload", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                                toast = Toast.makeText(WallpaperShowActivity.this, "متاسفانه خطایی رخ داده است", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(WallpaperShowActivity.this, "لطفا بعد از بارگذاری تصویر عملیات خود را انجام دهید", Toast.LENGTH_LONG);
                            toast.show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sharing silently does nothing until the full bitmap has loaded.
                        if (imageLoaded) {
                            StringBuilder finalMessage = new StringBuilder();
                            finalMessage.append(titleView.getText().toString());
                            finalMessage.append(System.getProperty("line.separator"));
                            finalMessage.append(System.getProperty("line.separator"));
                            // The message is the title, then a blank line, then the closing text
                            // stored in Preferences.
                            finalMessage.append(preferences.getEndShareText());

                            // Stores the bitmap in the system image collection, with the message
                            // as its title, and returns a content URI string that other apps can
                            // open.
                            String path = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), bitmap, finalMessage.toString(), null
                            );

                            Uri screenshotUri = Uri.parse(path);

                            // Sends a plain ACTION_SEND with both text and a JPEG stream. The
                            // read-URI grant lets the receiving app open the content URI.
                            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, finalMessage.toString());
                            emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            emailIntent.setType("image/jpeg");
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            FlurryAgent.onPageView();
                            FlurryAgent.logEvent("Share");

                            // The chooser lets the user pick a target app each time instead of
                            // using a default.
                            startActivity(Intent.createChooser(emailIntent, "Share with"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Retrofit service used by loadThumb. It must run before loadThumb.
     */
    private void initApi() {
        try {
            apiClient = new RestApiController(this);
            apiService = apiClient.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The title feature has to be removed before setContentView, which the Android
            // framework requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_wallpaper_show);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            // If the intent has no extras, bundle is null. The catch then ends onCreate before any
            // views are bound or requests are made.
            Bundle bundle = getIntent().getExtras();
            wallpaperId = bundle.getString("id");
            thumbUrl = bundle.getString("wp");
            // The call order matters: views first, then the API, then the placeholder, and finally
            // the request whose callback uses all three.
            bindViews();
            initApi();

            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.density;
            float imageWidth = screenWidth;
            int imageHeight = (int) (screenWidth * 0.626);
            // Shows the small thumbnail, or the R.drawable.wallpaper placeholder, in pictureView
            // while the full image loads.
            GlideMi.getInstance().load(this, thumbUrl, pictureView, R.drawable.wallpaper, 0, null, false);

            // Started after the placeholder load, so the thumbnail can appear while the full
            // record and picture are fetched.
            loadThumb();
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("WallpaperShow");
            analytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Clears the cache each time the activity stops, before the superclass handles the
            // stop.
            ClearCache.clear(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
