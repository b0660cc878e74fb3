/*
 * Shows the signed-in user's profile: a header image from GetOnePicture, the profile picture, user
 * name and full name from GetUserProfile, and below them a per-user history page in a WebView.
 * onCreate wires the views, forces right-to-left layout, sets up the action bar and builds two
 * Retrofit services. It then starts two AsyncTasks whose background work only enqueues Retrofit
 * calls, so views are filled later from callbacks, and finally loads the web page. The loadFailed
 * flag is shared by the WebView client's error callbacks, the delayed page-finished handler and
 * the try-again button. Child screens for the full name, picture and avatar report back through
 * onActivityResult, and logout goes through a confirmation dialog and the second service.
 */
package net.zalnera.pro.view.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flurry.android.FlurryAgent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.model.user.Details;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.subscribe.BuyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity
{

    Toolbar toolbar;
    ImageView headerImage;
    FloatingActionButton fab;
    ImageView profilePicture;
    TextView userNameText;
    TextView fullNameText;
    ImageView setNameButton;
    RelativeLayout headerHolder;
    ImageView changePictureButton;
    ImageView changeAvatarButton;
    private WebView webView;
    private Button tryAgainButton;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;

    private Menu optionsMenu;

    private Typeface typeface;
    private Preferences prefs;

    /**
     * Source of both Retrofit instances built in initApiServices.
     */
    private RestApiController retrofitProvider;
    /**
     * Carries the profile, header picture and avatar update calls; it stays null if
     * initApiServices fails, and each later call then throws inside its own try block.
     */
    private IApiService apiService;
    /**
     * Used only for the SingOut call on logout. Every other request goes through apiService.
     */
    private IApiService altApiService;

    /**
     * Starts as an empty Profile in initViews and is replaced whole by each successful
     * GetUserProfile body; setupFullNameEditor and onActivityResult read and update it.
     */
    private Profile profile;

    private FirebaseAnalytics analytics;

    private LinearLayout buyHolder;

    /**
     * Set by either onReceivedError overload during a load and read one second after
     * onPageFinished to choose between the WebView and the error layout; only the try-again button
     * clears it, just before reloading.
     */
    private boolean loadFailed = false;
    /**
     * True only when the launching intent has the int extra "norder" equal to 2; a missing extra
     * reads as 0 and leaves it false. loadProfilePage uses it to choose the URL variant.
     */
    boolean openedFromOrder = false;

    /**
     * Must run first in onCreate, since it reads the intent flag and assigns the views,
     * Preferences and typeface that every later method uses. If a lookup throws partway, the
     * remaining fields stay null and the catch only logs it.
     */
    private void initViews()
    {
        try
        {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
                if (bundle.getInt("norder") == 2)
                    openedFromOrder = true;

            webView = (WebView) findViewById(R.id.browser);
            loadingLayout = (RelativeLayout) findViewById(R.id.loading);
            errorLayout = (LinearLayout) findViewById(R.id.error500);

            tryAgainButton = (Button) findViewById(R.id.tryAgain);
            tryAgainButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Swapping the error layout for the loading one before reloading puts the
                    // screen back in the state the delayed onPageFinished handler expects to
                    // resolve.
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);

                    // Clearing the flag first lets the new load's own errors alone decide what is
                    // shown.
                    loadFailed = false;
                    loadProfilePage();
                }
            });

            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            prefs = new Preferences(this);

            toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
            headerImage = (ImageView) findViewById(R.id.header);
            headerHolder = (RelativeLayout) findViewById(R.id.headerHolder);

            fab = (FloatingActionButton) findViewById(R.id.fab);
            changePictureButton = (ImageView) findViewById(R.id.changeProfilePicture);
            changeAvatarButton = (ImageView) findViewById(R.id.changeProfileAvatar);

            // The placeholder lets later code call getters on profile before the first response
            // arrives.
            profile = new Profile();
            profilePicture = (ImageView) findViewById(R.id.profilePicture);
            userNameText = (TextView) findViewById(R.id.emailAddress);
            fullNameText = (TextView) findViewById(R.id.fullName);
            setNameButton = (ImageView) findViewById(R.id.setName);

            webView = (WebView) findViewById(R.id.browser);

            buyHolder = (LinearLayout) findViewById(R.id.buyHolder);
            buyHolder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        startActivity(new Intent(ProfileActivity.this, BuyActivity.class));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the back arrow with a custom icon and replaces the default title with an inflated view
     * whose text is the activity title. If the theme provides no action bar, getSupportActionBar
     * returns null and the NullPointerException is caught and logged.
     */
    private void setupActionBar()
    {
        try
        {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(getTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void forceRtlLayout()
    {
        try
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Two Retrofit instances come from the same controller: makeRequest serves normal calls and
     * logout serves the SingOut call. This must run before the two load tasks start in onCreate,
     * because both use apiService.
     */
    private void initApiServices()
    {
        try
        {
            retrofitProvider = new RestApiController(this);
            apiService = retrofitProvider.makeRequest().create(IApiService.class);
            altApiService = retrofitProvider.logout().create(IApiService.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate and from try-again, so the WebView settings and client are set again on
     * every load. The loading layout stays visible until the delayed check in onPageFinished
     * resolves.
     */
    private void loadProfilePage()
    {
        try
        {
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);          // 3- Enable auto loading images

            webView.getSettings().setLoadsImagesAutomatically(true);

            // 4- Enable java script
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Consuming long clicks and disabling them means the page offers no text selection or
            // context menu.
            webView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    return true;
                }
            });
            webView.setLongClickable(false);

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    try
                    {
                        // The 1000 ms delay lets an onReceivedError that arrives after
                        // onPageFinished still mark the load as failed before the choice is made.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    loadingLayout.setVisibility(View.GONE);

                                    if (!loadFailed)
                                        webView.setVisibility(View.VISIBLE);
                                    else
                                    {
                                        webView.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Older-API overload; both overloads set the same flag.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    loadFailed = true;
                }

                // On newer API levels this overload also fires for failed subresources, so a
                // single failed image or script marks the whole page as failed.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    super.onReceivedError(view, request, error);
                    loadFailed = true;
                }

                // Returning false keeps the URL in the WebView; it does so only when the URL text
                // contains the host of prefs.getWebSite(). For example, with the site host H, a
                // link to a page on H loads in place, while a link to any other host returns true
                // and is neither loaded here nor opened elsewhere.
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    Uri openUri = request.getUrl();
                    return !openUri.toString().contains(Uri.parse(prefs.getWebSite()).getHost());
                }

                // String overload used on older API levels, with the same host rule.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    return !url.contains(Uri.parse(prefs.getWebSite()).getHost());
                }
            });

            // The user id is concatenated into the URL as is. The order variant differs only by
            // the trailing "&order=2".
            if (openedFromOrder)
                webView.loadUrl(prefs.getBaseUrl() + Config.getUserStaticsHistoryPath() + prefs.getUserId() + "&order=2");
            else
                webView.loadUrl(prefs.getBaseUrl() + Config.getUserStaticsHistoryPath() + prefs.getUserId());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is modal: button1 only dismisses it, and button2 calls SingOut without dismissing
     * it. Stored credentials are reset and the task's activities closed only when the server
     * answers "success".
     */
    private void showLogoutDialog()
    {
        try
        {
            // custom dialog
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
            View promptView = layoutInflaterAndroid.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setView(promptView);

            final TextView title = (TextView) promptView.findViewById(R.id.title);
            final TextView desc = (TextView) promptView.findViewById(R.id.desc);
            final TextView button1 = (TextView) promptView.findViewById(R.id.button1);
            final TextView button2 = (TextView) promptView.findViewById(R.id.button2);

            // set cancelable and touch outside
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);

            title.setText("خروج از حساب کاربری");
            desc.setText("آیا مطمئن هستید که می خواهید از حساب کاربری خود خارج شوید؟ شما دوباره هم می توانید با حساب کاربری خود وارد سیستم شوید");

            button1.setText("خیر، فعلا نه");
            button2.setText("بله، خروج از حساب کاربری");

            dialog.show();

            button1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        dialog.dismiss();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // onFailure does nothing, so after a network error the dialog stays open
                        // and the stored credentials are kept.
                        final Call<ResponseAccountModel> removeClientCall = altApiService.SingOut();
                        removeClientCall.enqueue(new Callback<ResponseAccountModel>()
                        {
                            @Override
                            public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response)
                            {
                                try
                                {
                                    // A successful response with a null body throws here and lands
                                    // in the catch. Stored tokens are cleared only when the server
                                    // answers "Success".
                                    if (response.isSuccessful() && response.body().getResponse().equalsIgnoreCase("success"))
                                    {
                                        // Each value goes back to the "notSet" marker, the same
                                        // marker Preferences values use when unset.
                                        prefs.setAccess_token("notSet");
                                        prefs.setRefresh_token("notSet");
                                        prefs.setUsername("notSet");

                                        // finishAffinity closes this activity and those below it
                                        // in the task, so no signed-in screen is left to return
                                        // to.
                                        finishAffinity();
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseAccountModel> call, Throwable t)
                            {

                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called after every successful profile load, so the click listener is replaced each time and
     * always reads the current profile field. Request code 109 is the one onActivityResult matches
     * to take back the edited name.
     */
    private void setupFullNameEditor()
    {
        try
        {
            setNameButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        Intent intent = new Intent(ProfileActivity.this, SetFullNameProfileActivity.class);
                        // The editor reads the field to edit from "type" and the current name
                        // from "model"; the name is set only when non-empty, so the editor starts
                        // blank otherwise.
                        Details details = new Details();
                        if (TextValidation.nullCheck(profile.getFullName()))
                            details.setFullName(profile.getFullName());
                        intent.putExtra("model", details);
                        intent.putExtra("type", ChangeType.ChangeFullName);
                        startActivityForResult(intent, 109);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper because ProfileLoadTask calls it from its background thread as well
     * as from callbacks, and views may only be changed on the main thread. Hiding sets alpha to 0,
     * which keeps the header's space in the layout, and also removes the two change buttons.
     */
    private void setHeaderVisible(final boolean visible)
    {
        try
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (visible)
                        {
                            headerHolder.setAlpha(1.0f);

                            changePictureButton.setVisibility(View.VISIBLE);
                            changeAvatarButton.setVisibility(View.VISIBLE);

                            // Two ZoomIn animations are started on the same view, one of 200 ms
                            // and one of 500 ms.
                            YoYo.with(Techniques.ZoomIn).duration(200).playOn(headerHolder);
                            YoYo.with(Techniques.ZoomIn).duration(500).playOn(headerHolder);
                        } else
                        {
                            headerHolder.setAlpha(0.0f);


                            changePictureButton.setVisibility(View.GONE);
                            changeAvatarButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Three independent checks on the request code. For 109 the name is updated locally only, with
     * no server call. For the avatar, the chosen path is sent to UpdateAvatar and the profile is
     * refetched on true. For the picture, the profile is simply refetched. The 109 and avatar
     * branches expect a non-null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 109 && resultCode == Activity.RESULT_OK)
        {
            // The editor is expected to return a Details under "model", the same key used when it
            // was opened.
            String str = ((Details) data.getSerializableExtra("model")).getFullName();
            profile.setFullName(str);
            fullNameText.setText(str);
        }

        if (requestCode == Config.SET_PROFILE_AVATAR && resultCode == Activity.RESULT_OK)
        {
            String path = data.getStringExtra("pic");
            final Call<Boolean> setProfileCall = apiService.UpdateAvatar(path);
            setProfileCall.enqueue(new Callback<Boolean>()
            {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response)
                {
                    try
                    {
                        // Unboxing the Boolean body throws if it is null; the catch logs it and no
                        // refetch happens. Only a true body triggers the reload.
                        if (response.isSuccessful() && response.body())
                        {
                            // A new task instance is created each time, because an AsyncTask
                            // instance can execute only once.
                            new ProfileLoadTask().execute((Void) null);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t)
                {

                }
            });
        }

        if (requestCode == Config.SET_PROFILE_PICTURE && resultCode == Activity.RESULT_OK)
        {
            try
            {
                new ProfileLoadTask().execute((Void) null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * setContentView runs outside the try, so a layout failure is not caught. Inside, initViews
     * must come before the other steps that use its fields, and initApiServices must come before
     * the two tasks that use apiService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile2);
        try
        {
            initViews();
            forceRtlLayout();
            setupActionBar();
            initApiServices();
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("Profile");
            analytics = FirebaseAnalytics.getInstance(this);

            // Each task's background work only enqueues a Retrofit call and returns at once. On
            // Android, Retrofit delivers the responses on the main thread, where the views are
            // updated.
            new HeaderLoadTask().execute((Void) null);
            new ProfileLoadTask().execute((Void) null);

            changePictureButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(ProfileActivity.this, SetProfilePictureActivity.class);
                    startActivityForResult(intent, Config.SET_PROFILE_PICTURE);
                }
            });

            changeAvatarButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(ProfileActivity.this, AvatarActivity.class);
                    startActivityForResult(intent, Config.SET_PROFILE_AVATAR);
                }
            });

            loadProfilePage();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try
        {
            getMenuInflater().inflate(R.menu.menu_log_off, menu);
            optionsMenu = menu;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns true even if inflation failed, so the menu is always shown.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            // The home arrow closes the screen directly and consumes the event.
            finish();
            return true;
        }

        // Log off opens the confirmation dialog and then falls through to the superclass handler.
        if (id == R.id.menu_log_off)
        {
            showLogoutDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the returned thumb into headerImage through GlideMi, with drawerbg2 as both
     * placeholder and error image. A network failure is ignored, and a null body throws inside the
     * try, so in both cases the header keeps whatever image the layout gives it.
     */
    private class HeaderLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... values)
        {
            try
            {
                final Call<WallpaperThumb> wallpaperStreamCall = apiService.GetOnePicture();
                wallpaperStreamCall.enqueue(new Callback<WallpaperThumb>()
                {
                    @Override
                    public void onResponse(Call<WallpaperThumb> call, Response<WallpaperThumb> response)
                    {
                        try
                        {
                            if (response.isSuccessful())
                            {

                                GlideMi.getInstance().load(ProfileActivity.this, response.body().getThumb(), headerImage, R.drawable.drawerbg2, R.drawable.drawerbg2, null, true);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<WallpaperThumb> call, Throwable t)
                    {
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Hides the header and signals RestProgress start, then fetches the profile. On success it
     * shows the header, fills the views, rebinds the name editor and saves the referral code. On
     * an HTTP error or a network failure it hides the header, signals failure and shows an
     * indefinite snackbar whose action reruns a fresh task.
     */
    private class ProfileLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... values)
        {
            try
            {
                // This runs on the background thread, which is why setHeaderVisible posts its work
                // to the main looper.
                setHeaderVisible(false);

                // The start step is always followed by exactly one more step: response on any HTTP
                // answer, plus failure when that answer is not successful or when the network call
                // fails.
                RestProgress.handle(RestProgress.Step.start, ProfileActivity.this);
                final Call<Profile> profileCall = apiService.GetUserProfile();
                profileCall.enqueue(new Callback<Profile>()
                {
                    @Override
                    public void onResponse(Call<Profile> call, Response<Profile> response)
                    {
                        try
                        {
                            RestProgress.handle(RestProgress.Step.response, ProfileActivity.this);
                            if (response.isSuccessful())
                            {
                                setHeaderVisible(true);
                                // If the body is null, the next line throws and the catch leaves
                                // the header visible, with the views unfilled and profile set to
                                // null.
                                profile = response.body();

                                if (response.body().getProfilePicture() != null)
                                {
                                    // The picture URL is the base URL, then "upload/UserProfile/",
                                    // then the stored file name; base "B/" and file "p.jpg" give
                                    // "B/upload/UserProfile/p.jpg". When the name is null, the
                                    // layout's image stays.
                                    GlideMi.getInstance().load(ProfileActivity.this, prefs.getBaseUrl() + "upload/UserProfile/" + response.body().getProfilePicture(), profilePicture, R.drawable.drawerbg2, R.drawable.drawerbg2, null, true);
                                }

                                userNameText.setText(response.body().getUserName());

                                // A full name that fails nullCheck is replaced by a fixed prompt
                                // text, so the label is never left blank.
                                if (TextValidation.nullCheck(response.body().getFullName()))
                                {
                                    fullNameText.setText(response.body().getFullName());
                                } else
                                {
                                    fullNameText.setText("نام و نام خانوادگی خود را وارد نمایید");
                                }

                                setupFullNameEditor();

                                // The referral code in Preferences is overwritten on every
                                // successful load.
                                prefs.setReferralCod(response.body().getReferralCode());

                            } else
                            {
                                // Non-2xx answers get the same handling as onFailure below: the
                                // header is hidden, failure is reported and a retry snackbar is
                                // shown.
                                setHeaderVisible(false);
                                RestProgress.handle(RestProgress.Step.failure, ProfileActivity.this);
                                Snackbar snackbar = Snackbar
                                        .make(profilePicture, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("تلاش مجدد", new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                // Retrying creates a new task, because an AsyncTask
                                                // instance cannot run twice.
                                                new ProfileLoadTask().execute((Void) null);
                                            }
                                        });

                                View sbView = snackbar.getView();
                                // The snackbar's text and action views are found by the material
                                // library's ids so the bundled font can be applied to both.
                                TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView tvAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);

                                tv.setTypeface(typeface);
                                tvAction.setTypeface(typeface);
                                snackbar.show();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Profile> call, Throwable t)
                    {
                        try
                        {
                            // Network failures get the same handling as the non-2xx branch in
                            // onResponse.
                            setHeaderVisible(false);

                            RestProgress.handle(RestProgress.Step.failure, ProfileActivity.this);
                            Snackbar snackbar = Snackbar
                                    .make(profilePicture, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            new ProfileLoadTask().execute((Void) null);
                                        }
                                    });

                            View sbView = snackbar.getView();
                            TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView tvAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);

                            tv.setTypeface(typeface);
                            tvAction.setTypeface(typeface);
                            snackbar.show();


                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }
}
