/*
 * Drives the download feature end to end inside one JVM. setUp runs the first run against a fresh
 * server, fakes free storage with ShadowStatFs and binds FileDownloader's service directly. Each
 * test then opens the download screen through the home drawer and hands items to DownloadService
 * through Taxi.CargoShip. waitFor polls for progress, advancing the main looper's clock while the
 * download threads work in real time. Results are checked on the screen's rows, the files on disk,
 * DownloadDB's table and the intents the app starts.
 */
package net.zalnera.pro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.db.DownloadDB;
import net.zalnera.pro.db.DownloadDBController;
import net.zalnera.pro.download.DownloadModel.TasksManagerModel;
import net.zalnera.pro.download.adapter.DownloadAdapter;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.setting.DownloadPathActivity;
import net.zalnera.pro.view.setting.DownloadSchedulingActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * In-app downloads against the stand-in: the drawer's downloads screen starts DownloadService, which
 * downloads with FileDownloader, keeps its list in DownloadDB and reports to the screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Paths relative to the server's base URL; item() appends them to baseUrl.
     */
    private static final String FILM = "videos/movie/101/720.mp4";
    private static final String EPISODE = "videos/tv/201/s01e01-720.mp4";
    /**
     * Every finished download is compared against this byte length, so each video path used here
     * is expected to deliver exactly the bytes of this file.
     */
    private static final long SAMPLE = new File("stubs/server/files/videos/sample.mp4").length();

    private final Application app = RuntimeEnvironment.getApplication();
    private StubProcess server;

    @Before
    public void setUp() throws Exception {
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        // The device: free space on its storage, and FileDownloader's own service bound when the
        // app binds it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Intent engine = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service's binder is registered for the intent, so when FileDownloader binds its
        // service, Robolectric hands back this in-process instance.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, engine).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(engine,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(engine));
        // One JVM holds both of FileDownloader's processes: the download threads' messages go to
        // the app's side, where the service's process would send them. Robolectric empties the
        // main looper between tests, which can drop the one message that FileDownloader's batching
        // of callbacks waits for; unbatched, each goes on its own.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        FileDownloader.disableAvoidDropFrame();
    }

    @After
    public void tearDown() {
        // Unbinds FileDownloader's service first, then ends the server process.
        FileDownloader.getImpl().unBindService();
        server.close();
    }

    @Test
    public void aFilmAddedThroughTheServiceLandsIsListedPlaysAndIsDeletedWithItsFile() throws Exception {
        // Each step depends on the one before: the file must finish before the row shows the
        // finished status, and the same row is then used for playing, showing the folder and
        // deleting.
        DownloadBoyActivity screen = openDownloads();
        File film = add(item("Film_2020", DownloadType.movie, FILM));
        waitFor(() -> film.length() == SAMPLE);
        assertEquals(Collections.singletonList("Film_2020"), stored());
        list(screen, 1);
        DownloadAdapter.ViewHolder row = row(screen, 0);
        assertEquals("Film_2020", text(row.itemView, R.id.download_name));
        waitFor(() -> text(row.itemView, R.id.download_status).equals("دانلود تمام شده"));

        // The row's button plays the finished file in a video player, which may read it.
        row.itemView.findViewById(R.id.download_action).performClick();
        // Advancing lets the click's posted work run before the started intent is read.
        advance(100);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A tap on the row: the folder, then removal from the list with the file.
        row.itemView.performClick();
        // Popup entry 1 shows a dialog whose description ends with the file's folder. Entry 3,
        // used below, removes the row, the stored entry and the file.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        advance(100);
        String folder = film.getParentFile().getAbsolutePath();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.desc)).endsWith(folder));
        row.itemView.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(3, 0);
        list(screen, 0);
        assertFalse(film.exists());
        assertEquals(Collections.emptyList(), stored());
    }

    @Test
    public void theServiceRefusesADuplicateABrokenLinkAndAFullStorage() throws Exception {
        openDownloads();
        List<CargoReturnType> results = new ArrayList<>();
        // What the adding screen hears back.
        Taxi.CargoShipResponse = new Handler(Looper.getMainLooper(), m -> results.add(((CargoBox) m.obj).getType()));
        File film = add(item("Film_2020", DownloadType.movie, FILM));
        // Waits for the first film to finish, so the second add finds it already stored and is
        // answered AddedBefore.
        waitFor(() -> film.length() == SAMPLE && results.size() == 1);

        add(item("Film_2020", DownloadType.movie, FILM));
        add(item("Missing", DownloadType.movie, "videos/movie/999/720.mp4"));
        // Available blocks drop to 1 before the episode is added, so the service answers
        // FullStorage for it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1, 1);
        add(item("Episode", DownloadType.series, EPISODE));
        waitFor(() -> results.size() == 4);
        // Comparing as an EnumSet ignores the order in which the four answers arrive.
        assertEquals(EnumSet.of(CargoReturnType.Success, CargoReturnType.AddedBefore,
                CargoReturnType.BrokenLink, CargoReturnType.FullStorage), EnumSet.copyOf(results));
        // Only the successful film is stored; none of the three refused items reaches DownloadDB.
        assertEquals(Collections.singletonList("Film_2020"), stored());
    }

    @Test
    public void aRunningDownloadPausesRestartsAndResumesWithStartAll() throws Exception {
        // Slows the episode on the server so the download is still running when the pause button
        // is pressed.
        server.hook("slow", EPISODE, "2500");
        DownloadBoyActivity screen = openDownloads();
        TasksManagerModel episode = item("Show_S01E01", DownloadType.series, EPISODE);
        File file = add(episode);
        list(screen, 1);
        // isIng covers the in-progress statuses; waiting for it makes sure the pause click hits a
        // running task.
        waitFor(() -> FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(episode.getId(), episode.getPath())));

        // The row's button pauses it, and the row says so.
        DownloadAdapter.ViewHolder row = row(screen, 0);
        row.itemView.findViewById(R.id.download_action).performClick();
        waitFor(() -> FileDownloader.getImpl().getStatus(episode.getId(), episode.getPath()) == FileDownloadStatus.paused);
        // row(screen, 0) is looked up again on each check, after a fresh layout, instead of
        // reusing the earlier holder.
        waitFor(() -> text(row(screen, 0).itemView, R.id.download_status).equals(screen.getString(R.string.tasks_manager_status_paused)));
        // A paused download leaves no file at the final path.
        assertFalse(file.exists());

        // Pressed again it starts again; the menu pauses all, then starts all, and the file lands.
        row(screen, 0).itemView.findViewById(R.id.download_action).performClick();
        waitFor(() -> FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(episode.getId(), episode.getPath())));
        menu(screen, "متوقف کردن همه");
        waitFor(() -> FileDownloader.getImpl().getStatus(episode.getId(), episode.getPath()) == FileDownloadStatus.paused);
        menu(screen, "شروع دانلود همه");
        waitFor(() -> file.length() == SAMPLE);
        waitFor(() -> text(row(screen, 0).itemView, R.id.download_status).equals("دانلود تمام شده"));
    }

    @Test
    public void storedDownloadsAreRestoredWhenTheServiceStarts() throws Exception {
        // What an earlier run left: a stored item whose file never finished.
        TasksManagerModel film = item("Film_2020", DownloadType.movie, FILM);
        // Stored straight into DownloadDB without going through the service, as if an earlier run
        // had left it.
        new DownloadDBController().store(film);
        DownloadBoyActivity screen = openDownloads();
        // The file finishing shows that the service restored and started the item on its own after
        // it started.
        waitFor(() -> new File(film.getPath()).length() == SAMPLE);
        list(screen, 1);
        waitFor(() -> text(row(screen, 0).itemView, R.id.download_status).equals("دانلود تمام شده"));
    }

    @Test
    public void theMenuClearsTheListDeletesEveryFileAndOpensSchedulingPathAndHelp() throws Exception {
        // The batch's first item answers last.
        server.hook("slow", FILM, "1000");
        DownloadBoyActivity screen = openDownloads();
        TasksManagerModel film = item("Film_2020", DownloadType.movie, FILM);
        TasksManagerModel episode = item("Show_S01E01", DownloadType.series, EPISODE);
        // add returns only the first item's file, so the episode's file is built from its path.
        File[] files = {add(film, episode), new File(episode.getPath())};
        waitFor(() -> files[0].length() == SAMPLE && files[1].length() == SAMPLE);
        list(screen, 2);

        menu(screen, "پاک کردن لیست دانلود ها");
        list(screen, 0);
        assertEquals(Collections.emptyList(), stored());
        // Clearing the list leaves the files on disk; the delete-all entry below removes them as
        // well.
        assertTrue(files[0].exists() && files[1].exists());

        // The same two items are added again so the delete-all entry has rows and files to remove.
        add(film, episode);
        list(screen, 2);
        menu(screen, "پاک کردن تمام فایل ها");
        list(screen, 0);
        assertEquals(Collections.emptyList(), stored());
        assertFalse(files[0].exists() || files[1].exists());

        menu(screen, "زمانبندی دانلود");
        assertEquals(DownloadSchedulingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu(screen, "مکان ذخیره فایل ها");
        assertEquals(DownloadPathActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu(screen, "راهنما");
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(HelpModel.Download, help.getSerializableExtra("type"));
    }

    /** The home screen's drawer opens the download list, which starts DownloadService. */
    private DownloadBoyActivity openDownloads() throws Exception {
        // Built without an intent, as it is opened after the splash.
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        AppStart.settle(500);
        // The loop body is empty: each call takes one started intent, so this empties the queue of
        // screens the home screen opened, leaving only the drawer click's intent to read next.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only if the drawer handled the item.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_download, 0));
        advance(300);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadBoyActivity.class.getName(), intent.getComponent().getClassName());
        DownloadBoyActivity screen = Robolectric.buildActivity(DownloadBoyActivity.class, intent).setup().get();
        // The system starts the service that the screen asked for.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        // Registering the service as running makes lookups of running services through
        // ActivityManager find DownloadService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The service restores the stored items three seconds after it starts.
        advance(3100);
        return screen;
    }

    /** An item as the app builds one: a name, a link on the stand-in and a file in the type's folder. */
    private TasksManagerModel item(String name, DownloadType type, String video) {
        // The file path is the type's download folder plus the name plus ".mp4", so "Film_2020"
        // becomes that folder's Film_2020.mp4.
        return new TasksManagerModel(name, type, server.baseUrl() + video, Config.getDownloadPath(type) + name + ".mp4", 0);
    }

    /** Hands a batch to the service to store and start; returns the first item's file. */
    private static File add(TasksManagerModel... items) {
        // Message what 1 carries the batch as its obj. advance(100) then runs 100 ms of the main
        // looper.
        Taxi.CargoShip.sendMessage(Taxi.CargoShip.obtainMessage(1, 0, 0, new ArrayList<>(Arrays.asList(items))));
        advance(100);
        // Callers here always pass at least one item; the result is the first item's path.
        return new File(items[0].getPath());
    }

    /** The names in DownloadDB's table. */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // A new helper on each call, closed in finally, so every call reads the table's current
        // rows.
        SQLiteDatabase db = new DownloadDB(app).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT " + DownloadDB.NAME + " FROM " + DownloadDB.TABLE_NAME, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return names;
    }

    /** Opens the screen's menu, taps the item and confirms its dialog where it has one. */
    private static void menu(DownloadBoyActivity screen, String title) {
        // Clicks the options item with id 109; the entries are then looked up in the latest
        // dialog's content.
        shadowOf(screen).clickMenuItem(109);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        View item = find(sheet, title);
        assertNotNull(title + " is not in the menu", item);
        ((View) item.getParent()).performClick();
        // 900 ms lets the sheet close and any confirmation dialog appear.
        advance(900);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View button = confirm.findViewById(R.id.button1);
        // Confirms only when the latest dialog is showing and has a visible button1. Entries that
        // open no confirmation simply return here.
        if (confirm.isShowing() && button != null && button.getVisibility() == View.VISIBLE) {
            button.performClick();
            advance(100);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null if
     * there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen lists {@code count} rows. */
    private static void list(DownloadBoyActivity screen, int count) throws Exception {
        waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            // The adapter is null until the screen sets it, so the count is only compared once it
            // exists.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
    }

    private static DownloadAdapter.ViewHolder row(DownloadBoyActivity screen, int position) {
        layout(screen);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Returns null for rows that have not been laid out, which is why layout runs first.
        DownloadAdapter.ViewHolder holder = (DownloadAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lays the screen out at the display's size. */
    private static void layout(DownloadBoyActivity screen) {
        // Pending posts run before measuring, so the adapter's latest data is bound to the rows.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** Runs the main looper until {@code condition} holds; fails after 20 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // 20 s deadline. Each round advances 50 ms of looper time and sleeps 20 ms of real time so
        // the download threads can progress, giving at most about 1000 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advance(50);
            Thread.sleep(20);
        }
    }

    private static void advance(long millis) {
        // idleFor moves the paused looper's clock forward and runs everything that falls due,
        // which is how delayed posts such as the service's three-second restore fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
