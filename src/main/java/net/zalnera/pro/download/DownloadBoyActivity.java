/*
 * Shows the download list and connects user actions to the download machinery through static
 * Handler slots in Taxi. setupHandlers fills the slots this screen answers: list refresh, service
 * start, opening an item's details page, playing a finished file, and showing its folder.
 * setupRecycler builds the list and installs ResetAdapter. The list is built either directly in
 * onCreate/onResume when DownloadService is already running, or later when the service posts
 * ServiceStarted. onResume sends what 1 and onPause sends what 0 on DownloadActivityALive, and
 * menu actions only post messages to Taxi handlers without touching the list themselves.
 */
package net.zalnera.pro.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.adapter.DownloadAdapter;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.util.PlayerUtils;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.setting.DownloadPathActivity;
import net.zalnera.pro.view.setting.DownloadSchedulingActivity;

import menudialog.MenuDialog;
import menudialog.MenuDialogBuilder;
import menulistener.OnMenuItemClickListener;

/**
 * Download list screen. It starts DownloadService when it is not running and points the static
 * Taxi callbacks at this activity. The options menu dispatches bulk actions to
 * handlers registered in Taxi.
 */
public class DownloadBoyActivity extends AppCompatActivity implements OnMenuItemClickListener {
    /**
     * Replaced by a new DownloadAdapter on every setupRecycler() call and every ResetAdapter
     * message. The previous instance is dropped, not refreshed in place.
     */
    private DownloadAdapter adapter;
    /**
     * Holds the most recently built menu dialog. onOptionsItemSelected dismisses it before
     * building a new one, so reopening the menu does not stack a second dialog from this field on
     * top of the first.
     */
    private MenuDialog optionsDialog;
    private FirebaseAnalytics analytics;
    /**
     * True from the moment the menu dialog is shown until an item is picked or the dialog is
     * cancelled. Both paths reset it to false.
     */
    private boolean menuDialogShowing;
    /**
     * Package-visible and looked up again with findViewById on each rebuild rather than once, so
     * it always refers to the view in the current content layout.
     */
    RecyclerView recyclerView;
    /**
     * Assigned in onCreate only after setContentView and setupActionBar succeed. It stays null if
     * anything earlier in that try block throws.
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * Every Handler here is built on the main thread without an explicit Looper, so it binds to
     * the main looper and its callback runs on the UI thread, whichever thread sends the message.
     * Each callback returns false, so Handler.handleMessage is also invoked afterwards. Assigning
     * these static fields overwrites whatever a previous activity instance installed, so messages
     * reach the activity that ran setupHandlers last. setupHandlers must run before the service is
     * started in onCreate, or ServiceStarted could arrive with no handler in place.
     */
    private void setupHandlers() {
        // Any message rebuilds the list. The message's what, arg and obj are ignored.
        Taxi.UpdateAdapter = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                setupRecycler();
                return false;
            }
        });
        // Sent by DownloadService once it has started (and again after it restored the stored
        // items): on a first start the service was not yet running in onResume, so the list is
        // built here and the service is told that the list is shown.
        Taxi.ServiceStarted = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                setupRecycler();
                // The visibility signal is only sent if DownloadActivityALive has been installed.
                // Otherwise this step is skipped and the list is still built.
                if (Taxi.DownloadActivityALive != null) {
                    Taxi.DownloadActivityALive.sendMessage(Taxi.DownloadActivityALive.obtainMessage(1));
                }
                return false;
            }
        });
        // Opens the in-app details screen for a downloaded item. Only the movie and series types
        // start an activity. Every other type matches no case and nothing happens. The numeric id
        // is passed as a String extra named "id", so an item with id 42 arrives as "42".
        Taxi.OpenInApp = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // msg.obj must be a TasksManagerModel. Anything else throws ClassCastException,
                    // which is caught and logged.
                    if (msg.obj != null) {
                        TasksManagerModel item = (TasksManagerModel) msg.obj;
                        if (item != null) {
                            Intent intent;
                            // The extra key and the target screen are the only differences between
                            // the two branches. Both pass the same id string.
                            switch (item.getType()) {
                                case movie:
                                    intent = new Intent(DownloadBoyActivity.this, MovieDetailsActivity.class);
                                    intent.putExtra("id", String.valueOf(item.getId()));
                                    startActivity(intent);
                                    break;
                                case series:
                                    intent = new Intent(DownloadBoyActivity.this, SeriesDetailsActivity.class);
                                    intent.putExtra("id", String.valueOf(item.getId()));
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        Taxi.OfflinePlay = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.obj != null) {
                        TasksManagerModel item = (TasksManagerModel) msg.obj;
                        if (item != null) {
                            switch (item.getType()) {
                                case movie:
                                case series:
                                case trailer:
                                case clip:
                                    // A plain file URI is the default, used below Android N.
                                    Uri uri = Uri.fromFile(new File(item.getPath()));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        File file = new File(item.getPath());
                                        // The authority is the package name plus ".provider". It
                                        // must match a FileProvider declared with that authority,
                                        // and the file must lie under one of its configured paths,
                                        // otherwise getUriForFile throws IllegalArgumentException
                                        // and the catch logs it.
                                        uri = FileProvider.getUriForFile(DownloadBoyActivity.this, DownloadBoyActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPath()));
                                    // setDataAndType replaces the data set in the constructor, so
                                    // the URI that is sent is `uri`. On N and later that is the
                                    // content URI; below N it is a file URI.
                                    intent.setDataAndType(uri, "video/*");
                                    // Lets the receiving player read the content URI without
                                    // holding storage permission itself. Without this flag the
                                    // player would be denied access to the file.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                    break;
                                // Audio follows the same pattern as video but chooses the URI in
                                // one expression: a content URI from N on, a file URI before.
                                case music:
                                    Intent intent2 = new Intent();
                                    intent2.setAction(android.content.Intent.ACTION_VIEW);
                                    File file = new File(item.getPath());
                                    Uri uri2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                            FileProvider.getUriForFile(DownloadBoyActivity.this, DownloadBoyActivity.this.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file);
                                    intent2.setDataAndType(uri2, "audio/*");
                                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Shows where a downloaded file is stored. The folder path is everything before the last
        // separator. From Android N on, a dialog displays the path as text. Below N, an
        // ACTION_VIEW intent with the "resource/folder" type is offered through a chooser.
        Taxi.OfflineOpen = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.obj != null) {
                        TasksManagerModel item = (TasksManagerModel) msg.obj;
                        if (item != null) {
                            // For "/storage/Download/clip.mp4" this yields "/storage/Download". If
                            // the path contains no separator, lastIndexOf returns -1, substring(0,
                            // -1) throws StringIndexOutOfBoundsException, and the catch below logs
                            // it.
                            String folderPath = item.getPath().substring(0, item.getPath().lastIndexOf(File.separator));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                View view = LayoutInflater.from(DownloadBoyActivity.this).inflate(R.layout.emi_alert_dialog, null);
                                final AlertDialog.Builder alert = new AlertDialog.Builder(DownloadBoyActivity.this);
                                // The dialog is created first and the inflated view is set on the
                                // dialog itself, so the TextViews found below are the ones it
                                // displays.
                                final AlertDialog alertDialog = alert.create();
                                alertDialog.setView(view);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView desc = (TextView) view.findViewById(R.id.desc);
                                TextView button1 = (TextView) view.findViewById(R.id.button1);
                                title.setText(getResources().getString(R.string.offline_open_title));
                                // The folder path is placed on its own line after the explanatory
                                // text, using the system line separator.
                                desc.setText(getResources().getString(R.string.offline_open_desc) + System.getProperty("line.separator") + folderPath);
                                button1.setText(getResources().getString(R.string.action_ok));
                                title.setVisibility(View.VISIBLE);
                                desc.setVisibility(View.VISIBLE);
                                button1.setVisibility(View.VISIBLE);
                                // The only button just closes the dialog. No further action is
                                // taken on the folder.
                                button1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            alertDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog.show();
                            } else {
                                // The folder path is parsed as-is into the intent data, with no
                                // scheme added, and the chooser lists the apps that accept this
                                // type.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(folderPath), "resource/folder");

                                startActivity(Intent.createChooser(intent, "Open folder!!"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Shows the back arrow with a custom arrow icon and the title, and prepares a custom title
     * view from actionbar_titleview that holds the activity title. getSupportActionBar() returns
     * null when the theme has no action bar. The resulting NullPointerException is caught, and the
     * remaining calls are skipped.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView txtTitle = (TextView) view.findViewById(R.id.title);
            txtTitle.setText(getTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from scratch each time, with a new adapter, before asking DownloadDb
     * to reload. Any exception is logged and leaves the screen as it was.
     */
    private void setupRecycler() {
        // Like every step in this method, a failure in findViewById or the reload lands in the
        // catch and is only logged.
        try {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // A new adapter is attached before DownloadDb reloads, so the reload happens while
            // this adapter is the one shown.
            adapter = new DownloadAdapter();
            recyclerView.setAdapter(adapter);
            DownloadDb.getInstance().reload();
            // ResetAdapter is replaced on every setupRecycler() call. It always points at the
            // latest activity instance. When handled, it builds a fresh adapter and layout
            // manager, refreshes the adapter, then asks DownloadDb to reload.
            Taxi.ResetAdapter = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Unlike setupRecycler, this path also calls adapter.refresh() before asking
                    // DownloadDb to reload. It has no try block of its own, so an exception here
                    // propagates out of the handler.
                    adapter = null;
                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(DownloadBoyActivity.this));
                    adapter = new DownloadAdapter();
                    recyclerView.setAdapter(adapter);
                    adapter.refresh();
                    DownloadDb.getInstance().reload();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity's own listener method does nothing. Menu dialog clicks go to the anonymous
     * listener passed to MenuDialogBuilder in onOptionsItemSelected.
     */
    @Override
    public void onMenuItemClick(MenuItem item) {

    }

    /**
     * Applies window colors and layout, records analytics, installs the Taxi handlers, and then
     * either builds the list or starts DownloadService. The whole body sits in one try block, so
     * an early failure skips every later step, including handler setup and the service start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Status bar and navigation bar colors can only be set from Lollipop (API 21) on, so
            // older devices keep the theme colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor("#303f9f"));
                getWindow().setNavigationBarColor(Color.parseColor("#3f51b5"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3f51b5")));
            }

            setContentView(R.layout.activity_download_boy);
            // Forces right-to-left layout for the whole window, independent of the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Records one page view and a "Download" event in Flurry each time the activity is
            // created.
            FlurryAgent.onPageView();
            FlurryAgent.logEvent("Download");
            analytics = FirebaseAnalytics.getInstance(this);

            setupActionBar();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // The handlers are installed before the service is started, so ServiceStarted already
            // has a receiver when the service posts it.
            setupHandlers();
            // The list is only built here if the service is already running. Otherwise the service
            // is started, and the list waits until the service sends ServiceStarted, which calls
            // setupRecycler().
            if (!PlayerUtils.isServiceRunning(DownloadService.class.getName(), this)) {
                // From API 26 on, a background service start is restricted, so
                // startForegroundService is used. The service must then call startForeground
                // within a short time, or the system stops it.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(new Intent(getApplicationContext(), DownloadService.class));
                } else {
                    startService(new Intent(getApplicationContext(), DownloadService.class));
                }
            } else {
                setupRecycler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a single action item with id 109, always shown in the action bar with the menu icon.
     * onOptionsItemSelected matches the same id to open the download menu dialog.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item1;
        item1 = menu.add(Menu.NONE, 109, 0, "منو");
        item1.setIcon(R.drawable.ic_action_menu);
        item1.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The home arrow finishes the activity and returns true directly. Id 109 opens the bulk-action
     * menu dialog, but only while DownloadService is running. When the service is not running,
     * pressing the item shows nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case 109:
                    // Closes any previous menu dialog before a new one is built, so repeated
                    // presses leave only the newest one open.
                    if (this.optionsDialog != null)
                        this.optionsDialog.dismiss();

                    // Every menu action talks to handlers that the service side installs in Taxi.
                    // The check ensures the menu is only offered while DownloadService is running.
                    if (PlayerUtils.isServiceRunning(DownloadService.class.getName(), this)) {
                        // A single confirmation dialog view is inflated per menu opening and
                        // shared by all dialog-based choices. Each choice sets its own texts,
                        // visibilities and button listeners on these same views before showing it.
                        // The views start with whatever visibility the layout gives them, and only
                        // the ones a choice needs are made visible.
                        View view1 = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
                        final AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
                        final AlertDialog alertDialog1 = alert1.create();
                        alertDialog1.setView(view1);
                        final TextView title = (TextView) view1.findViewById(R.id.title);
                        final TextView desc = (TextView) view1.findViewById(R.id.desc);
                        final TextView button1 = (TextView) view1.findViewById(R.id.button1);
                        final TextView button2 = (TextView) view1.findViewById(R.id.button2);
                        final EditText editText = (EditText) view1.findViewById(R.id.editText);
                        final ProgressBar loading = (ProgressBar) view1.findViewById(R.id.loading);
                        this.menuDialogShowing = true;
                        // The item ids 0 to 5 and 7 are the keys the delayed switch below
                        // dispatches on. A divider separates the four bulk actions from the
                        // settings and help entries. setCancelable(true) lets back or an outside
                        // touch dismiss the dialog, which triggers the cancel listener set
                        // afterwards.
                        this.optionsDialog = (new MenuDialogBuilder(this)).setStyle(0).setTitle("مدیریت دانلود ویدیو کلوب").addItem(0, "شروع دانلود همه", R.drawable.download_menu_download).addItem(1, "متوقف کردن همه", R.drawable.download_menu_pause)
                                .addItem(2, "پاک کردن لیست دانلود ها", R.drawable.download_menu_clear)
                                .addItem(3, "پاک کردن تمام فایل ها", R.drawable.download_menu_delete)
                                .addDivider()
                                .addItem(4, "زمانبندی دانلود", R.drawable.download_menu_scheduling)
                                .addItem(5, "مکان ذخیره فایل ها", R.drawable.folder)
                                .addItem(7, "راهنما", R.drawable.download_menu_help)
                                .setCancelable(true).setOnItemClickListener(new OnMenuItemClickListener() {
                                    @Override
                                    public void onMenuItemClick(final MenuItem item) {
                                        try {
                                            // The flag is cleared as soon as an item is chosen,
                                            // before the delayed action runs.
                                            DownloadBoyActivity.this.menuDialogShowing = false;
                                            // The chosen action runs 800 ms after the click,
                                            // posted to the main looper, so the view and dialog
                                            // calls inside it stay on the UI thread.
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Ids 0 to 3 each show a confirmation whose first
                                                        // button posts an empty message to a different Taxi
                                                        // handler: 0 goes to ActionStartAll, 1 to
                                                        // ActionPauseAll, 2 to ClearList, and 3 to
                                                        // DeleteAll. The second button only dismisses the
                                                        // dialog. Ids 4 and 5 open the scheduling and
                                                        // storage-path settings screens, and 7 opens the
                                                        // help screen.
                                                        switch (item.getItemId()) {
                                                            case 0:
                                                                title.setVisibility(View.VISIBLE);
                                                                title.setText("شروع دانلود؟");
                                                                desc.setVisibility(View.VISIBLE);
                                                                desc.setText("تمام دانلود هایی که نا تمام هستند، شروع خواهند شد.");
                                                                button1.setVisibility(View.VISIBLE);
                                                                button1.setText("دانلود همه");
                                                                button2.setVisibility(View.VISIBLE);
                                                                button2.setText("باشه بعدا");
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            // If the handler has not been installed, no message
                                                                            // is sent and the dialog still closes. The actual
                                                                            // work happens asynchronously, wherever
                                                                            // ActionStartAll is handled.
                                                                            if (Taxi.ActionStartAll != null) {
                                                                                Taxi.ActionStartAll.sendMessage(Taxi.ActionStartAll.obtainMessage());
                                                                            }
                                                                            alertDialog1.dismiss();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                button2.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog1.dismiss();
                                                                    }
                                                                });
                                                                alertDialog1.show();
                                                                break;
                                                            case 1:
                                                                title.setVisibility(View.VISIBLE);
                                                                title.setText("متوقف کردن دانلود؟");
                                                                desc.setVisibility(View.VISIBLE);
                                                                desc.setText("تمامی دانلود های \"در حال دانلود\" و یا \"در انتظار\" متوقف خواهند شد.");
                                                                button1.setVisibility(View.VISIBLE);
                                                                button1.setText("متوقف سازی");
                                                                button2.setVisibility(View.VISIBLE);
                                                                button2.setText("باشه بعدا");
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            // The same pattern as start-all: a null handler
                                                                            // means nothing is paused, but the dialog still
                                                                            // closes.
                                                                            if (Taxi.ActionPauseAll != null) {
                                                                                Taxi.ActionPauseAll.sendMessage(Taxi.ActionPauseAll.obtainMessage());
                                                                            }
                                                                            alertDialog1.dismiss();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                button2.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog1.dismiss();
                                                                    }
                                                                });
                                                                alertDialog1.show();
                                                                break;
                                                            case 2:
                                                                title.setVisibility(View.VISIBLE);
                                                                title.setText("پاک کردن لیست دانلود؟");
                                                                desc.setVisibility(View.VISIBLE);
                                                                desc.setText("تمامی لیست دانلود شما، پاک خواهند شد، توجه نمایید فایل های دانلود شده شما حذف نخواهند شد.");
                                                                button1.setVisibility(View.VISIBLE);
                                                                button1.setText("پاک کردن");
                                                                button2.setVisibility(View.VISIBLE);
                                                                button2.setText("باشه بعدا");
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            // Posts to ClearList, a handler separate from
                                                                            // DeleteAll in case 3, so the two confirmations
                                                                            // trigger different actions.
                                                                            if (Taxi.ClearList != null) {
                                                                                Taxi.ClearList.sendMessage(Taxi.ClearList.obtainMessage());
                                                                            }
                                                                            alertDialog1.dismiss();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                button2.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog1.dismiss();
                                                                    }
                                                                });
                                                                alertDialog1.show();
                                                                break;
                                                            case 3:
                                                                title.setVisibility(View.VISIBLE);
                                                                title.setText("حذف فایل ها ؟");
                                                                desc.setVisibility(View.VISIBLE);
                                                                desc.setText("تمامی فایل هایی که در لیست شما وجود دارد چه تمام شده و چه نا تمام از دستگاه شما حذف خواهند شد، توجه نمایید اگر فایلی را بعد از اتمام دانلود جابجا کرده باشید حذف نمی شود. در ضمن لیست شما هم پاک می شود.");
                                                                button1.setVisibility(View.VISIBLE);
                                                                button1.setText("حذف");
                                                                button2.setVisibility(View.VISIBLE);
                                                                button2.setText("باشه بعدا");
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            // Posts to DeleteAll. The dialog is dismissed right
                                                                            // after posting, without waiting for the deletion to
                                                                            // finish.
                                                                            if (Taxi.DeleteAll != null) {
                                                                                Taxi.DeleteAll.sendMessage(Taxi.DeleteAll.obtainMessage());
                                                                            }
                                                                            alertDialog1.dismiss();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                button2.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog1.dismiss();
                                                                    }
                                                                });
                                                                alertDialog1.show();
                                                                break;
                                                            case 4:
                                                                // Opens the scheduling settings screen directly,
                                                                // without a confirmation dialog.
                                                                startActivity(new Intent(DownloadBoyActivity.this, DownloadSchedulingActivity.class));
                                                                break;
                                                            case 5:
                                                                // Opens the download location settings screen
                                                                // directly, without a confirmation dialog.
                                                                startActivity(new Intent(DownloadBoyActivity.this, DownloadPathActivity.class));
                                                                break;
                                                            case 6:
                                                                title.setVisibility(View.VISIBLE);
                                                                title.setText("تست سرعت");
                                                                desc.setVisibility(View.VISIBLE);
                                                                desc.setText("شما می توانید سرعت دانلود منیجر برنامه را تست کنید، همچنین شما می توانید لینک پیش فرض را تغییر داده و لینک دلخواه خود را دانلود کنید.");
                                                                editText.setVisibility(View.VISIBLE);
                                                                Preferences preferenceStore = new Preferences(DownloadBoyActivity.this);
                                                                editText.setText(preferenceStore.getDefaultDownloadLink());
                                                                button1.setVisibility(View.VISIBLE);
                                                                button1.setText("تست و دانلود");
                                                                button2.setVisibility(View.VISIBLE);
                                                                button2.setText("باشه بعدا");
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        try {
                                                                            List<TasksManagerModel> itemList = new ArrayList<>();
                                                                            itemList.add(new TasksManagerModel(
                                                                                    editText.getText().toString().substring(editText.getText().toString().lastIndexOf("/") + 1),
                                                                                    DownloadType.other, editText.getText().toString(),
                                                                                    Config.getDownloadPath(DownloadType.other), -1));
                                                                            if (Taxi.CargoShip != null) {
                                                                                Taxi.CargoShip.sendMessage(Taxi.CargoShip.obtainMessage(1, 1, 0, itemList));
                                                                            }
                                                                            alertDialog1.dismiss();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                button2.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        alertDialog1.dismiss();
                                                                    }
                                                                });
                                                                alertDialog1.show();
                                                                break;
                                                            case 7:
                                                                // The help screen receives HelpModel.Download as its
                                                                // "type" extra.
                                                                Intent intent = new Intent(DownloadBoyActivity.this, HelpActivity.class);
                                                                intent.putExtra("type", HelpModel.Download);
                                                                DownloadBoyActivity.this.startActivity(intent);
                                                                break;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 800);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).create();
                        // Covers the back-button and outside-touch exits that setCancelable(true)
                        // allows, so the flag is reset even when no item is picked.
                        this.optionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DownloadBoyActivity.this.menuDialogShowing = false;
                            }
                        });

                        this.optionsDialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All ids other than home, including 109 after its dialog is shown, return whatever the
        // superclass reports.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends what 0 on DownloadActivityALive after the activity stops being in the foreground, the
     * counterpart of the what 1 sent in onResume. Nothing is sent if the handler is not installed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Taxi.DownloadActivityALive != null) {
            Taxi.DownloadActivityALive.sendMessage(Taxi.DownloadActivityALive.obtainMessage(0));
        }
    }

    /**
     * Repeats the service check from onCreate. Because onResume follows onCreate on every launch
     * and on every return to the screen, a running service means the list is rebuilt with a fresh
     * adapter each time. A stopped service is started again, and the list then waits for
     * ServiceStarted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!PlayerUtils.isServiceRunning(DownloadService.class.getName(), this)) {
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(new Intent(getApplicationContext(), DownloadService.class));
            } else {
                startService(new Intent(getApplicationContext(), DownloadService.class));
            }
        } else {
            setupRecycler();
        }

        // Sent on every resume, even when the service was only just started. In that case the
        // ServiceStarted handler sends what 1 again once the service is up.
        if (Taxi.DownloadActivityALive != null) {
            Taxi.DownloadActivityALive.sendMessage(Taxi.DownloadActivityALive.obtainMessage(1));
        }
    }
}
