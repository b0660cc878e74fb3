/*
 * Lists the notifications stored in the local notification database and opens the content each one
 * points to. onCreate sets the layout and title bar, then calls loadNotifications, which trims the
 * status bar and binds the rows to a NotificationListAdapter wired to itemClickListener. A tap
 * marks the stored row as seen and reports the first open to the server. It then rebuilds the
 * adapter from a fresh database read and, after a short delay, starts a screen chosen by the row's
 * data type. The delete menu item asks for confirmation and runs DeleteAllNotificationTask, which
 * clears the database in the background and refreshes the list and status bar afterwards.
 */
package net.zalnera.pro.view.notification;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.notification.NotificationListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.db.NotificationDBController;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.cloud.MessageId;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.setting.NotificationSettingActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.TaskPageActivity;
import net.zalnera.pro.view.userlist.UserListDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Replaced, not updated, each time the list is reloaded, so every new instance must be given
     * itemClickListener again.
     */
    private NotificationListAdapter adapter;
    /**
     * True only when the launching intent carries a true "flag" extra; it decides whether leaving
     * this screen just finishes or first opens StartBoyActivity.
     */
    private boolean finishOnBack = false;
    /**
     * Rows read from the database; both the adapter and the delayed click handler index into it,
     * and it is reassigned after every tap and after delete-all.
     */
    private List<NotificationModel> notifications;
    /**
     * Kept from onCreateOptionsMenu so later list reloads can show or hide the delete item; stays
     * null until the options menu has been created.
     */
    private Menu menu;
    TextView noMessageView;
    private int counter = 0;


    /**
     * Replaces the default action bar title with an inflated custom view holding a fixed title,
     * and shows a back arrow. Any failure, including getSupportActionBar returning null when the
     * theme has no action bar, is only logged.
     */
    private void setupActionBar() {
        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.actionbar_titleview, null);

            TextView tv_title = v.findViewById(R.id.title);
            tv_title.setText("اعلانات (نوتیفیکیشن ها)");


            getSupportActionBar().setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the app's status-bar notifications, then reads every stored notification and either
     * binds them to the list or shows the empty-state text. Must run after setContentView, since
     * it looks up views by id; any exception is logged and leaves the screen partly set up.
     */
    private void loadNotifications() {


        try {
            // getActiveNotifications only exists from API level 23, so older devices skip the
            // trimming entirely.
            if (Build.VERSION.SDK_INT >= 23) {
                NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // This local array shadows the notifications field only inside this block; the
                // field is assigned further down.
                StatusBarNotification[] notifications = mgr.getActiveNotifications();

                // keep the status bar short: cancel the oldest notification
                if (notifications.length > 2) {
                    // With three or more active entries, post times are copied and sorted
                    // ascending, so index 0 is the earliest. For example, times 70, 50 and 100
                    // sort to 50, 70, 100, and the entry posted at 50 is cancelled. The break
                    // means only the first match is cancelled, and cancellation is by id alone.
                    List<Long> notificationPostTimes = new ArrayList<Long>();
                    for (StatusBarNotification notification : notifications) {
                        notificationPostTimes.add(notification.getPostTime());
                    }
                    Collections.sort(notificationPostTimes);
                    for (StatusBarNotification notification : notifications) {
                        if (notification.getPostTime() == notificationPostTimes.get(0)) {
                            mgr.cancel(notification.getId());
                            break;
                        }
                    }
                }
            }
            // Looked up here even when the list is non-empty, because DeleteAllNotificationTask
            // later needs it to show the empty text.
            noMessageView = findViewById(R.id.noMessageText);
            notifications = new NotificationDBController().getAllNotification(this);
            if (notifications.size() > 0) {

                // The options menu is normally created after onCreate, so menu is usually still
                // null on the first load; onCreateOptionsMenu makes the same check once it exists.
                if (menu != null)
                    menu.findItem(R.id.menu_delete).setVisible(true);

                recyclerView = (RecyclerView) findViewById(R.id.list);
                adapter = new NotificationListAdapter(notifications);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                // The view cache is sized to the whole list, so rows scrolled off screen are kept
                // rather than rebound, up to the full list length.
                recyclerView.setItemViewCacheSize(notifications.size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                // itemClickListener is a field initialiser, so it is already set when onCreate
                // reaches this call.
                adapter.setOnItemClickListener(itemClickListener);

            } else {
                // With no stored rows the list is never set up, and only the empty-state text is
                // shown.
                noMessageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the default back handling first. Then, unless finishOnBack is set, it opens
     * StartBoyActivity so that leaving this screen lands on the start screen; the home button
     * makes the same choice.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {

            if (finishOnBack) {
                finish();
            } else {
                startActivity(new Intent(NotificationActivity.this, StartBoyActivity.class));
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces right-to-left layout on the whole window. Setup order matters: the layout must be set
     * before setupActionBar and loadNotifications look up views. Any exception is logged and the
     * activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_notification);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only a true "flag" extra changes finishOnBack; a missing or false extra leaves
                // it false.
                if (extras.getBoolean("flag")) {
                    finishOnBack = extras.getBoolean("flag");
                }
            }

            setupActionBar();
            loadNotifications();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the menu, keeps a reference for later reloads, and shows the delete item if
     * loadNotifications already found rows. Returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu mainmenu) {
        getMenuInflater().inflate(R.menu.menu_setting, mainmenu);
        menu = mainmenu;
        if (notifications.size() > 0) {
            menu.findItem(R.id.menu_delete).setVisible(true);
        }


        return true;
    }

    /**
     * Home repeats the back-button choice between finishing and returning to StartBoyActivity, and
     * consumes the event. The settings and delete items do their work here but still fall through
     * to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            if (finishOnBack) {
                finish();
            } else {
                startActivity(new Intent(NotificationActivity.this, StartBoyActivity.class));
                finish();
            }
            return true;
        }
        if (id == R.id.menu_setting) {
            Intent intent = new Intent(NotificationActivity.this, NotificationSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_delete) {
            // Delete asks for confirmation in a custom dialog layout; nothing is removed until the
            // first button is pressed.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(dialogView);

            TextView titleText = dialogView.findViewById(R.id.title);
            TextView descText = dialogView.findViewById(R.id.desc);
            TextView button1 = dialogView.findViewById(R.id.button1);
            TextView button2 = dialogView.findViewById(R.id.button2);


            titleText.setText("حذف تمام پیام ها");
            descText.setText("آیا می‌خواهید تمام پیام ها را حذف نمایید؟");
            button1.setText("بله، حذف");
            button2.setText("باشه بعدا");

            titleText.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            alertDialog.show();
            // Listeners are attached after show(); this works because the buttons belong to
            // dialogView, which was inflated and set on the dialog before showing.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The deletion runs on a background task; the dialog closes at once, and
                        // the list refresh happens later in onPostExecute.
                        new DeleteAllNotificationTask().execute();
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Shared by every adapter instance built in this class. A tap runs the seen bookkeeping and
     * list rebuild immediately, and defers navigation by 100 ms on a Handler bound to the main
     * thread's looper.
     */
    NotificationListAdapter.onItemClickListener itemClickListener = new NotificationListAdapter.onItemClickListener() {

        @Override
        public void onItemClick(View view, final int position) {


            try {

                final NotificationDBController controller = new NotificationDBController();
                Log.d("emi", notifications.get(position).getMessage());
                // The row is re-read by message id so the seen flag reflects the database, not the
                // list entry loaded earlier.
                NotificationModel notification = controller.getNotification(notifications.get(position).getMessageId(), NotificationActivity.this);
                // Only a first open, with seen equal to 0, updates the database and calls the
                // FCMOpen endpoint; later taps skip both. The request is asynchronous and its
                // callbacks ignore success and failure alike, so the tap never waits on the
                // network.
                if (notification.getSeen() == 0) {
                    controller.updateSeen(notifications.get(position).getMessageId(), NotificationActivity.this);
                    new RestApiController(NotificationActivity.this).makeRequest().create(IApiService.class).FCMOpen(new MessageId(notification.getMessageId())).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {

                        }
                    });
                }

                // A fresh read picks up the new seen state; the new adapter is a separate
                // instance, so the click listener must be reattached.
                notifications = controller.getAllNotification(NotificationActivity.this);
                adapter = new NotificationListAdapter(notifications);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.notifyDataSetChanged();


                // The Runnable reads notifications when it runs, so position indexes the reloaded
                // list, not the one that was tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        Map hits = new HashMap();
                        // Each data type picks a destination; Message opens no screen, and a type
                        // with no case here does nothing.
                        switch (notifications.get(position).getDataType()) {
                            case Movie:
                                // Movie and Series differ only in the target activity: the media
                                // id is always sent as "id", and "trl" is added only when
                                // TextValidation.nullCheck accepts the trailer position.
                                if (TextValidation.nullCheck(notifications.get(position).getTrailerPosition())) {
                                    hits.put("movie", notifications.get(position).getTitle());
                                    intent = new Intent(NotificationActivity.this, MovieDetailsActivity.class);
                                    intent.putExtra("id", notifications.get(position).getMediaId());
                                    intent.putExtra("trl", notifications.get(position).getTrailerPosition());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } else {
                                    hits.put("movie", notifications.get(position).getTitle());
                                    intent = new Intent(NotificationActivity.this, MovieDetailsActivity.class);
                                    intent.putExtra("id", notifications.get(position).getMediaId());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                }

                                break;
                            case Series:
                                if (TextValidation.nullCheck(notifications.get(position).getTrailerPosition())) {
                                    hits.put("series", notifications.get(position).getTitle());
                                    intent = new Intent(NotificationActivity.this, SeriesDetailsActivity.class);
                                    intent.putExtra("id", notifications.get(position).getMediaId());
                                    intent.putExtra("trl", notifications.get(position).getTrailerPosition());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } else {
                                    hits.put("series", notifications.get(position).getTitle());
                                    intent = new Intent(NotificationActivity.this, SeriesDetailsActivity.class);
                                    intent.putExtra("id", notifications.get(position).getMediaId());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                }

                                break;
                            case Video:
                                hits.put("link", notifications.get(position).getTitle());
                                intent = new Intent(NotificationActivity.this, PlayerActivity.class);
                                // The notification's title and link become the player's title and
                                // source, with clip as both download types.
                                intent.putExtra("videoPlayer", new VideoPlayer(notifications.get(position).getTitle(),
                                        notifications.get(position).getLink(),
                                        null,
                                        DownloadType.clip,
                                        DownloadType.clip,
                                        true,
                                        "-1"));
                                startActivity(intent);
                                break;
                            case Page:
                                hits.put("page", notifications.get(position).getTitle());
                                // Page opens NotificationPageActivity, which loads "extra" as the
                                // URL and uses "name" as the screen title.
                                intent = new Intent(NotificationActivity.this, NotificationPageActivity.class);
                                intent.putExtra("extra", notifications.get(position).getLink());
                                intent.putExtra("name", notifications.get(position).getTitle());
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                startActivity(intent);
                                break;
                            case Link:
                                hits.put("link", notifications.get(position).getTitle());
                                // Link hands the parsed URI to whichever installed app handles
                                // ACTION_VIEW for it.
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(notifications.get(position).getLink()));
                                startActivity(intent);
                                break;
                            case TASK:
                                intent = new Intent(NotificationActivity.this, TaskPageActivity.class);
                                startActivity(intent);
                                break;
                            case Message:
                                hits.put("message", notifications.get(position).getTitle());
                                break;


                            case Activity:
                                try {
                                    hits.put("activity", notifications.get(position).getActivity());
                                    // The stored activity value must be a fully qualified class
                                    // name; if it cannot be loaded, the exception is logged and
                                    // nothing opens.
                                    intent = new Intent(NotificationActivity.this, Class.forName(notifications.get(position).getActivity()));
                                    startActivity(intent);

                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case UserList:
                                try {
                                    hits.put("activity", notifications.get(position).getTitle());
                                    intent = new Intent(NotificationActivity.this, UserListDetailsActivity.class);
                                    // The media id must parse as an int; a non-numeric value
                                    // throws NumberFormatException, which the catch below logs
                                    // without navigating.
                                    intent.putExtra("id", Integer.parseInt(notifications.get(position).getMediaId()));
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the notification database off the main thread, then refreshes the screen on the main
     * thread. As an inner class it holds the activity and updates its fields in onPostExecute.
     */
    private class DeleteAllNotificationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                new NotificationDBController().deleteAll(NotificationActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                NotificationDBController controller = new NotificationDBController();
                // Re-reads rather than clearing the list, so the screen matches whatever deleteAll
                // actually left.
                notifications = controller.getAllNotification(NotificationActivity.this);

                // Only an empty result hides the delete item and shows the empty text; if rows
                // remain, both stay as they were.
                if (notifications.size() == 0) {
                    if (menu != null)
                        menu.findItem(R.id.menu_delete).setVisible(false);
                    noMessageView.setVisibility(View.VISIBLE);
                }
                adapter = new NotificationListAdapter(notifications);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.notifyDataSetChanged();
                // cancelAll removes every status-bar notification this app posted, matching the
                // emptied list.
                NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mgr.cancelAll();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
