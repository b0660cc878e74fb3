/*
 * Runs the user-list screens end to end under Robolectric against a StubProcess server, then
 * checks both what the rows show and what the server holds, read back through the app's own REST
 * client. Each test first calls start, which launches the server if needed, runs the app's first
 * start, optionally signs in and builds the home screen; the navigation helpers then reach each
 * screen from there. Gestures and menus are driven by calling listeners directly, with reflection
 * reaching private fields such as ItemTouchHelper's callback, the details page's options menu and
 * SwipeRefreshLayout's listener. Server answers arrive as main-looper tasks, so every step idles
 * or polls that looper. The assertions rely on the server's starting data, such as list 3 "My
 * watchlist" and list 4 "Favourite actors".
 */
package net.zalnera.pro.view.userlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.fragment.start.ExtraFragment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.CreateList;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.ReorderItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * User lists against the stand-in server: the lists screen (from the account tab's "my lists",
 * the drawer and a film's add-to-list button), the list form, a list's page and its /l/ link.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    /**
     * Material's id for a snackbar's action button; the tests find it through the decor view to
     * press Undo or the sign-in action.
     */
    private static final int SNACKBAR_ACTION = com.google.android.material.R.id.snackbar_action;

    /**
     * Created lazily by start unless a test starts it first to hook it before sign-in; set back to
     * null by a test that closes it itself.
     */
    private StubProcess server;
    private Application app;
    /**
     * Built by start; openMyLists and fromDrawer navigate from it, so they need start to have run.
     */
    private StartBoyActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test closed and cleared the server itself, or failed before start created
        // one.
        if (server != null) {
            server.close();
        }
        // Both flags are static, so they are reset here to keep a value set during one test from
        // reaching the next.
        Config.IS_ADMIN = false;
        UserListV2Activity.AUTO_REFRESH = false;
    }

    @Test
    public void createdListKeepsWhatIsLeftInTheOrderTheOwnerGaveIt() throws Exception {
        start("tester", "Test-1234");
        ActivityController<UserListV2Activity> lists = openMyLists();
        lists.get().findViewById(R.id.fab_create_list).performClick();
        Intent create = nextStarted(CreateAndEditUserListActivity.class);
        CreateAndEditUserListActivity form = Robolectric.buildActivity(CreateAndEditUserListActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("Weekend");
        ((EditText) form.findViewById(R.id.description)).setText("For the weekend");
        ((Spinner) form.findViewById(R.id.spinner_list_type)).setSelection(3);
        // A Spinner hands its selection to its listener only during a layout pass, so the form is
        // laid out before saving; without this it would still hold its first list type.
        layout(form.getWindow().getDecorView());
        form.findViewById(R.id.fab_create_list).performClick();
        // Saving opens the new list's page once the server answers, so this waits up to 15 s for
        // that start instead of using nextStarted's fixed 500 ms.
        Intent opened = AppStart.nextStartedActivity(app, 15000);
        assertEquals(UserListDetailsActivity.class.getName(), opened.getComponent().getClassName());

        // Each pick rebuilds the page, so the ids are added in this order and the rows show them
        // in the same order.
        ActivityController<UserListDetailsActivity> details = details(opened);
        pick(details, "101", TypeOfMedia.Movie);
        pick(details, "102", TypeOfMedia.Movie);
        pick(details, "303", TypeOfMedia.Person);
        RecyclerView recycler = details.get().findViewById(R.id.list);
        assertEquals(List.of("The Quiet Harbor", "Orbit of Glass", "Selin Aksoy"), titles(recycler));

        // Drag row 2 to 1 gives Harbor, Selin, Orbit; swiping row 0 away leaves Selin, Orbit. The
        // 4 s idle lets the undo chance pass so the removal goes to the server.
        ItemTouchHelper.Callback touch = touchCallback(recycler);
        drag(touch, recycler, 2, 1);
        AppStart.settle(1000);
        swipe(touch, recycler, 0);
        idleFor(4000);
        AppStart.settle(1000);

        // A fresh page built from the same intent reloads from the server, so this checks the
        // saved order rather than the adapter's.
        RecyclerView shown = details(opened).get().findViewById(R.id.list);
        assertEquals(List.of("Selin Aksoy", "Orbit of Glass"), titles(shown));
    }

    @Test
    public void fromAFilmATapAddsItToAListAndTheNextTapTakesItOut() throws Exception {
        start("tester", "Test-1234");
        CreateList general = new CreateList();
        general.setName("Mixed");
        general.setUserListType(UserListType.General);
        // The list is created through the API rather than the form; its id is what the later
        // server checks query.
        int mixed = api().CreateUserList(general).execute().body().getId();
        // What the film page's add-to-list button hands over.
        ListFilter lif = new ListFilter();
        lif.setUserId(new Preferences(app).getUserId());
        lif.setUserListType(UserListType.Movie);
        lif.setEntityId("104");
        // With the filter extra the screen shows a check box per row for movie 104. Only "Mixed"
        // and "My watchlist" appear, and the watchlist already holds 104.
        ActivityController<UserListV2Activity> lists = lists(new Intent(app, UserListV2Activity.class).putExtra("lif", lif));
        RecyclerView recycler = lists.get().findViewById(R.id.list);
        assertEquals(List.of("Mixed", "My watchlist"), titles(recycler));
        CheckBox inMixed = holder(recycler, 0).itemView.findViewById(R.id.checkbox);
        CheckBox inWatchlist = holder(recycler, 1).itemView.findViewById(R.id.checkbox);
        assertFalse(inMixed.isChecked());
        assertTrue(inWatchlist.isChecked());

        // Each tap is checked on the server, not on the box: add to Mixed, take out of list 3,
        // then a second tap on Mixed removes it again.
        tap(inMixed);
        waitFor(() -> itemsOf(mixed).contains("104"));
        tap(inWatchlist);
        waitFor(() -> !itemsOf(3).contains("104"));
        tap(inMixed);
        waitFor(() -> itemsOf(mixed).isEmpty());

        // From the filtered screen the form opens with its type spinner disabled, so the new list
        // takes the filter's movie type.
        lists.get().findViewById(R.id.secondary_add_layout).performClick();
        CreateAndEditUserListActivity form = Robolectric.buildActivity(CreateAndEditUserListActivity.class,
                nextStarted(CreateAndEditUserListActivity.class)).setup().get();
        assertFalse(form.findViewById(R.id.spinner_list_type).isEnabled());
        ((EditText) form.findViewById(R.id.name)).setText("Comedies");
        ((EditText) form.findViewById(R.id.description)).setText("To laugh at");
        form.findViewById(R.id.fab_create_list).performClick();
        waitFor(form::isFinishing);
        UserListV2Activity before = lists.get();
        // After resume the controller holds a new activity, so the wait compares instances and
        // then waits for the counter to fill again.
        lists.pause().resume();
        waitFor(() -> lists.get() != before
                && ((TextView) lists.get().findViewById(R.id.counter)).getText().length() > 0);
        // The new movie list "Comedies" now appears among the lists that can take the film.
        assertEquals(List.of("Comedies", "Mixed", "My watchlist"), titles(lists.get().findViewById(R.id.list)));
    }

    @Test
    public void anotherUserSeesAndSharesAPublicListButCannotChangeIt() throws Exception {
        start("curator", "Curate-5678");
        // Curator opens tester's public list 4; the page offers no add button, drag or swipe
        // helper, or edit item.
        ActivityController<UserListDetailsActivity> controller = openFromDrawer("Favourite actors");
        UserListDetailsActivity details = controller.get();
        assertEquals(View.GONE, details.findViewById(R.id.fab_add).getVisibility());
        assertNull(touchCallback(details.findViewById(R.id.list)));
        assertNull(optionsMenu(details).findItem(R.id.menu_edit));

        TextView likes = details.findViewById(R.id.like_count);
        // The count goes from 1 to 0 after the tap, so the tap removed a like the server already
        // counted for this user.
        assertTrue(likes.getText().toString().startsWith("1 "));
        details.findViewById(R.id.like_layout).performClick();
        waitFor(() -> likes.getText().toString().startsWith("0 "));

        ViewGroup tags = details.findViewById(R.id.tag_holder);
        // A tap on the first tag opens the lists screen filtered by that tag, which matches only
        // this list.
        tags.getChildAt(0).findViewById(R.id.text).performClick();
        ActivityController<UserListV2Activity> tagged = lists(nextStarted(UserListV2Activity.class));
        assertEquals(List.of("Favourite actors"), titles(tagged.get().findViewById(R.id.list)));

        details.findViewById(R.id.share_layout).performClick();
        // The share goes through a chooser whose wrapped text intent holds the list's /l/4 link.
        Intent share = nextStarted(null);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.exampleapp.example/l/4"));

        IApiService api = api();
        CreateList edit = new CreateList();
        edit.setId(4);
        edit.setName("Taken over");
        edit.setUserListType(UserListType.Person);
        // Calling the API directly, past the hidden controls, still gives 403 for every change;
        // 210 confirms the items and their order are untouched.
        assertEquals(403, api.EditUserList(edit).execute().code());
        assertEquals(403, api.AddItemToUserList(new ListItemBindingModel(4, "305", TypeOfMedia.Person)).execute().code());
        assertEquals(403, api.ReorderUserListItems(new ReorderItems(4, 0, 1)).execute().code());
        assertEquals(403, api.DeleteUserList(4).execute().code());
        assertEquals(403, api.UserListFeatured(4).execute().code());
        assertEquals(List.of("303", "301"), itemsOf(4));
    }

    @Test
    public void aPrivateListIsHiddenFromOthersAndItsLinkShowsThemNothing() throws Exception {
        start("curator", "Curate-5678");
        ActivityController<UserListV2Activity> lists = fromDrawer();
        // Tester's private watchlist is left out of curator's lists, its page shows no
        // information, and the API answers 404.
        assertFalse(titles(lists.get().findViewById(R.id.list)).contains("My watchlist"));
        UserListDetailsActivity details = deepLink(3).get();
        AppStart.settle(2000);
        assertEquals(View.GONE, details.findViewById(R.id.information_holder).getVisibility());
        assertEquals(404, api().GetUserListDetails(3).execute().code());
    }

    @Test
    public void theListLinkOpensTheListAndBackGoesHome() throws Exception {
        start("tester", "Test-1234");
        UserListDetailsActivity details = deepLink(3).get();
        assertEquals("My watchlist", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Iron Meridian", "The Last Caravan"), titles(details.findViewById(R.id.list)));

        // A page opened through the link, carrying the dpLik flag, goes back to the home screen
        // rather than just closing.
        details.onBackPressed();
        nextStarted(StartBoyActivity.class);
    }

    @Test
    public void theSortingDialogFiltersAndOrdersTheLists() throws Exception {
        start("tester", "Test-1234");
        ActivityController<UserListV2Activity> lists = fromDrawer();
        // From the drawer, tester sees its own lists and other users' lists.
        assertEquals(List.of("My watchlist", "Favourite actors", "Family night", "Mysteries to solve"),
                titles(lists.get().findViewById(R.id.list)));
        UserListSortingDialog dialog = sortingDialog(lists);
        View form = dialog.getView();
        ((Spinner) form.findViewById(R.id.spinner_list_order)).setSelection(1);
        // Lays out the dialog so the spinner's new order reaches its listener before the search
        // button is pressed.
        layout(dialog.getDialog().getWindow().getDecorView());
        ((Switch) form.findViewById(R.id.sw_featured)).setChecked(true);
        form.findViewById(R.id.search_button).performClick();
        waitFor(() -> !dialog.isVisible());
        // The featured filter keeps two of the four lists, in the order that sort position 1
        // gives.
        assertEquals(List.of("Mysteries to solve", "Family night"), titles(lists.get().findViewById(R.id.list)));

        // Iranian songs: no list is of that type, and the dialog opens on it again.
        UserListSortingDialog music = sortingDialog(lists);
        ((Spinner) music.getView().findViewById(R.id.spinner_list_type)).setSelection(4);
        // With no list of type 4 the screen shows its empty layout, and the dialog reopens with
        // type 4 still selected.
        layout(music.getDialog().getWindow().getDecorView());
        music.getView().findViewById(R.id.search_button).performClick();
        waitFor(() -> !music.isVisible());
        assertEquals(View.VISIBLE, lists.get().findViewById(R.id.no_list_layout).getVisibility());
        UserListSortingDialog reopened = sortingDialog(lists);
        layout(reopened.getDialog().getWindow().getDecorView());
        assertEquals(4, ((Spinner) reopened.getView().findViewById(R.id.spinner_list_type)).getSelectedItemPosition());
    }

    @Test
    public void aListThatCannotBeReachedSaysSo() throws Exception {
        start("tester", "Test-1234");
        RecyclerView recycler = fromDrawer().get().findViewById(R.id.list);
        holder(recycler, 0).itemView.findViewById(R.id.layout).performClick();
        Intent list = nextStarted(UserListDetailsActivity.class);
        // The page's intent is taken first and the server is closed before the page is built, so
        // its load fails. The field is cleared so tearDown does not close it again.
        server.close();
        server = null;
        Robolectric.buildActivity(UserListDetailsActivity.class, list).setup();
        // The failure shows as the app's rest-failure toast.
        waitFor(() -> app.getString(R.string.error_rest_failure).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOwnerDragsListsAndSwipesOneAwayWithUndo() throws Exception {
        start("tester", "Test-1234");
        ActivityController<UserListV2Activity> lists = openMyLists();
        RecyclerView recycler = lists.get().findViewById(R.id.list);
        assertEquals(List.of("My watchlist", "Favourite actors"), titles(recycler));
        ItemTouchHelper.Callback touch = touchCallback(recycler);
        // Drag and swipe change only the adapter at first; Undo on the snackbar puts the swiped
        // row back in its place.
        drag(touch, recycler, 1, 0);
        assertEquals(List.of("Favourite actors", "My watchlist"), titles(recycler));

        swipe(touch, recycler, 0);
        assertEquals(List.of("My watchlist"), titles(recycler));
        lists.get().getWindow().getDecorView().findViewById(SNACKBAR_ACTION).performClick();
        idleFor(4000);
        assertEquals(List.of("Favourite actors", "My watchlist"), titles(recycler));

        // This time the undo chance is allowed to pass, and the refresh that follows shows the
        // server no longer has "My watchlist".
        swipe(touch, recycler, 1);
        idleFor(4000);
        AppStart.settle(1000);
        UserListV2Activity before = lists.get();
        pullToRefresh(before);
        waitFor(() -> lists.get() != before
                && ((TextView) lists.get().findViewById(R.id.counter)).getText().length() > 0);
        assertEquals(List.of("Favourite actors"), titles(lists.get().findViewById(R.id.list)));
    }

    @Test
    public void creatingAListAsksWhoIsNotSignedInToLogIn() throws Exception {
        // With no one signed in, the create button shows a snackbar whose action opens the sign-in
        // screen.
        start(null, null);
        ActivityController<UserListV2Activity> lists = fromDrawer();
        lists.get().findViewById(R.id.fab_create_list).performClick();
        idleFor(300);
        lists.get().getWindow().getDecorView().findViewById(SNACKBAR_ACTION).performClick();
        nextStarted(LoginRegisterActivity.class);
    }

    @Test
    public void theOwnerEditsTheirListWithUpToThreeTagsThenDeletesIt() throws Exception {
        start("tester", "Test-1234");
        ActivityController<UserListV2Activity> lists = openMyLists();
        // Row 1 of "my lists" is "Favourite actors", list 4.
        holder(lists.get().findViewById(R.id.list), 1).itemView.findViewById(R.id.layout).performClick();
        ActivityController<UserListDetailsActivity> details = details(nextStarted(UserListDetailsActivity.class));
        // The edit item is taken from the page's own menu field and handed to its handler, since
        // no toolbar is drawn here.
        details.get().onOptionsItemSelected(optionsMenu(details.get()).findItem(R.id.menu_edit));
        Intent edit = nextStarted(CreateAndEditUserListActivity.class);

        CreateAndEditUserListActivity form = Robolectric.buildActivity(CreateAndEditUserListActivity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.name);
        assertEquals("Favourite actors", name.getText().toString());
        name.setText("Actors I follow");
        ((Switch) form.findViewById(R.id.sw_privacy)).setChecked(true);
        // Each tag is typed and then added with the add icon; all three end up in the tag holder.
        for (String tag : new String[]{"drama", "classic", "extra"}) {
            ((EditText) form.findViewById(R.id.tag)).setText(tag);
            form.findViewById(R.id.iv_add_tag).performClick();
        }
        form.findViewById(R.id.fab_create_list).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        UserListDetailsActivity before = details.get();
        // Robolectric does not route results between separately built activities, so the form's
        // result is delivered by hand. The page then rebuilds, which the wait detects by a new
        // instance.
        shadowOf(before).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        waitFor(() -> details.get() != before
                && details.get().findViewById(R.id.information_holder).getVisibility() == View.VISIBLE);
        idleFor(100);
        UserListDetailsActivity edited = details.get();
        assertEquals("Actors I follow", ((TextView) edited.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((ViewGroup) edited.findViewById(R.id.tag_holder)).getChildCount());
        assertEquals(View.VISIBLE, edited.findViewById(R.id.privacy_image).getVisibility());

        edited.onOptionsItemSelected(optionsMenu(edited).findItem(R.id.menu_delete));
        idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's button2 carries out the delete; the page finishes and the server then
        // answers 404 for list 4.
        dialog.findViewById(R.id.button2).performClick();
        waitFor(edited::isFinishing);
        assertEquals(404, api().GetUserListDetails(4).execute().code());
    }

    @Test
    public void anAdminFeaturesAnotherUsersList() throws Exception {
        // The server is started here so it can mark curator as admin before sign-in; start reuses
        // it.
        server = StubProcess.start();
        server.hook("admin", "curator");
        start("curator", "Curate-5678");
        UserListDetailsActivity details = openFromDrawer("Favourite actors").get();
        // Curator, now admin, sees the featured control on another user's list, and the tap makes
        // the list come up under the featured filter.
        assertEquals(View.VISIBLE, details.findViewById(R.id.featured_image).getVisibility());
        details.findViewById(R.id.featured_layout).performClick();
        ListFilter featured = new ListFilter();
        featured.setFeatured(true);
        waitFor(() -> names(featured).contains("Favourite actors"));
    }

    // ---- helpers ------------------------------------------------------------------------

    /**
     * First run against the stand-in, sign-in (unless user is null), then the home screen, which
     * stores the user's id and admin flag.
     */
    private void start(String user, String password) throws Exception {
        // Reuses a server a test started itself, such as one already hooked.
        if (server == null) {
            server = StubProcess.start();
        }
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        if (user != null) {
            AppStart.signIn(app, user, password);
        }
        home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        Preferences preferences = new Preferences(app);
        if (user != null) {
            // Sign-in is complete once the home screen has stored the user's id in place of
            // "notSet".
            waitFor(() -> !"notSet".equals(preferences.getUserId()));
        }
        // Drains every screen the home screen queued, so later nextStarted calls see only what the
        // test caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen started on its own
        }
    }

    /** The account tab's "my lists" row. */
    private ActivityController<UserListV2Activity> openMyLists() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The account tab is the pager's last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppStart.settle(300);
        View row = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExtraFragment) {
                // Settles before reading the fragment's view so its rows exist.
                AppStart.settle(300);
                row = f.getView().findViewById(R.id.user_list_layout);
            }
        }
        assertNotNull("the account tab has no lists row", row);
        row.performClick();
        return lists(nextStarted(UserListV2Activity.class));
    }

    /** The sort bar tapped: the sorting dialog it opens. */
    private static UserListSortingDialog sortingDialog(ActivityController<UserListV2Activity> lists) {
        lists.get().findViewById(R.id.order_holder_layout).performClick();
        idleFor(300);
        // Looked up through the framework fragment manager, not the support one, under the tag
        // "dialog".
        UserListSortingDialog dialog = (UserListSortingDialog) lists.get().getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        return dialog;
    }

    /** The drawer's lists item: every list the user may see. */
    private ActivityController<UserListV2Activity> fromDrawer() throws Exception {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer's menu listener is called directly instead of opening the drawer.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_user_list));
        return lists(nextStarted(UserListV2Activity.class));
    }

    /** The drawer's lists, then a tap on the list named {@code name}. */
    private ActivityController<UserListDetailsActivity> openFromDrawer(String name) throws Exception {
        RecyclerView recycler = fromDrawer().get().findViewById(R.id.list);
        holder(recycler, titles(recycler).indexOf(name)).itemView.findViewById(R.id.layout).performClick();
        return details(nextStarted(UserListDetailsActivity.class));
    }

    private ActivityController<UserListV2Activity> lists(Intent intent) throws Exception {
        ActivityController<UserListV2Activity> controller = Robolectric.buildActivity(UserListV2Activity.class, intent).setup();
        // The counter fills once the lists have loaded, so an empty counter means the answer has
        // not arrived yet.
        waitFor(() -> ((TextView) controller.get().findViewById(R.id.counter)).getText().length() > 0);
        return controller;
    }

    private ActivityController<UserListDetailsActivity> details(Intent intent) throws Exception {
        ActivityController<UserListDetailsActivity> controller = Robolectric.buildActivity(UserListDetailsActivity.class, intent).setup();
        // The information holder becomes visible once the list's details have loaded; the short
        // idle then lets the rows bind.
        waitFor(() -> controller.get().findViewById(R.id.information_holder).getVisibility() == View.VISIBLE);
        idleFor(100);
        return controller;
    }

    /** The app's own /l/ link, opened by the launcher. */
    private ActivityController<UserListDetailsActivity> deepLink(int id) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapp.example/l/" + id));
        // The intent is pinned to the splash so Robolectric builds it; the splash then routes the
        // link to the list page.
        link.setClass(app, SplashSuperActivity.class);
        Robolectric.buildActivity(SplashSuperActivity.class, link).setup();
        Intent opened = AppStart.nextStartedActivity(app, 15000);
        assertEquals(UserListDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The dpLik extra marks a page opened from a link, which back then sends home.
        assertTrue(opened.getBooleanExtra("dpLik", false));
        ActivityController<UserListDetailsActivity> controller = Robolectric.buildActivity(UserListDetailsActivity.class, opened).setup();
        // A fixed settle instead of a wait, since a private list's page never shows its
        // information holder.
        AppStart.settle(1500);
        return controller;
    }

    /** The add button opens the search in pick mode; the search hands back the picked item. */
    private void pick(ActivityController<UserListDetailsActivity> details, String id, TypeOfMedia type) throws Exception {
        View add = details.get().findViewById(R.id.fab_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent search = nextStarted(SearchBoyActivity.class);
        // The "ul" extra puts the search in pick mode; the result built below is what the test
        // hands back in place of a search pick.
        assertTrue(search.getBooleanExtra("ul", false));
        Intent result = new Intent();
        result.putExtra("id", id);
        result.putExtra("type", type);
        UserListDetailsActivity before = details.get();
        // The page rebuilds after taking the pick, so the wait checks for a new instance with its
        // information visible.
        shadowOf(before).receiveResult(search, Activity.RESULT_OK, result);
        waitFor(() -> details.get() != before
                && details.get().findViewById(R.id.information_holder).getVisibility() == View.VISIBLE);
    }

    /** The titles the rows show, in order. */
    private List<String> titles(RecyclerView recycler) {
        List<String> out = new ArrayList<>();
        // holder scrolls to each index, so rows past the screen are bound too and every adapter
        // item is listed.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            out.add(((TextView) holder(recycler, i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** A tap on a row's check box: the screen acts on it 100 ms later. */
    private static void tap(View view) {
        view.performClick();
        // Idles 200 ms so the screen's 100 ms delay has passed.
        idleFor(200);
    }

    private static void drag(ItemTouchHelper.Callback touch, RecyclerView recycler, int from, int to) {
        assertTrue(touch.isLongPressDragEnabled());
        // Calls the callback's move directly, skipping the long-press gesture, then runs the work
        // it posted.
        touch.onMove(recycler, holder(recycler, from), holder(recycler, to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(ItemTouchHelper.Callback touch, RecyclerView recycler, int position) {
        assertTrue(touch.isItemViewSwipeEnabled());
        // START is a leftward swipe in a left-to-right layout.
        touch.onSwiped(holder(recycler, position), ItemTouchHelper.START);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A downward pull on the list. The layout calls the screen's listener when its spinner's
     * animation ends, which only drawing moves on; nothing draws here, so the test calls it.
     */
    private static void pullToRefresh(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        layout(root);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Presses 100 px below the layout's top and 500 px in, then moves down in 10 px steps to
        // 1500 px, far enough to start the spinner.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 500, at[1] + 100, 0));
        for (int y = 110; y <= 1500; y += 10) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, at[0] + 500, at[1] + y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, at[0] + 500, at[1] + 1500, 0));
        assertTrue(refresh.isRefreshing());
        // The field name is SwipeRefreshLayout's private listener; if a library version renames
        // it, getDeclaredField throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ItemTouchHelper's callback on the list, or null when the screen attached none. */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView recycler) throws Exception {
        for (int i = 0; i < recycler.getItemDecorationCount(); i++) {
            // ItemTouchHelper registers itself as an item decoration when attached, so scanning
            // the decorations finds it.
            if (recycler.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(recycler.getItemDecorationAt(i));
            }
        }
        return null;
    }

    private static Menu optionsMenu(UserListDetailsActivity details) throws Exception {
        // Reads the page's private optionsMenu field; tests use it to check which items exist and
        // to pick one.
        Field menu = UserListDetailsActivity.class.getDeclaredField("optionsMenu");
        menu.setAccessible(true);
        return (Menu) menu.get(details);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView recycler, int position) {
        // Laying out before and after scrolling makes the wanted row bound so
        // findViewHolderForAdapterPosition can return it.
        layout(recycler.getRootView());
        recycler.scrollToPosition(position);
        layout(recycler.getRootView());
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private static void layout(View root) {
        // The first idle runs pending posts; the second runs work that the layout pass itself
        // posted. The size is a fixed 1080 x 1920 screen.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IApiService api() {
        // Built from the app's own REST controller, so calls go out as whoever is signed in; this
        // is why curator gets 403 and 404 above.
        return new RestApiController(app).makeRequest().create(IApiService.class);
    }

    /** The entity ids of a list's items, as the server keeps them (its owner's view). */
    private List<String> itemsOf(int listId) {
        try {
            UserListDetails details = api().GetUserListDetails(listId).execute().body();
            List<String> ids = new ArrayList<>();
            // Ids are joined by group (movies, then TV, then people), so order holds only within a
            // group.
            details.getMovieItems().forEach(i -> ids.add(i.getEntityId()));
            details.getTvItems().forEach(i -> ids.add(i.getEntityId()));
            details.getPersonItems().forEach(i -> ids.add(i.getEntityId()));
            return ids;
        } catch (IOException e) {
            // Wrapped as an AssertionError so lambdas passed to waitFor can call it without
            // declaring IOException.
            throw new AssertionError(e);
        }
    }

    private List<String> names(ListFilter filter) {
        try {
            List<String> out = new ArrayList<>();
            // Names of the lists the server returns for the filter, in its order.
            for (UserList list : api().GetUserList(filter).execute().body()) {
                out.add(list.getName());
            }
            return out;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started (after the app's short delays), which must be {@code screen} when given. */
    private Intent nextStarted(Class<?> screen) {
        // Idles 500 ms for the app's short delays, then takes the oldest started intent.
        idleFor(500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (answers arriving) until {@code condition} holds; fails after 15 s. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Uses the wall clock, not the looper's, so the 15 s limit holds however far the looper's
        // clock moves.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.settle(50);
        }
    }
}
