/*
 * Drives the all-series grid from the home screen. The app starts signed out, the drawer item
 * launches the grid, and the test checks paging, the three filter dialogs, and the intents the
 * grid sends for a poster tap, search and help. Start-up, opening, waiting and row lookup come
 * from the parent class. choose works a filter by clicking it and answering the AlertDialog it
 * shows.
 */
package net.zalnera.pro.view.series;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import net.zalnera.pro.R;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** All series (AllSeriesActivity), opened from the home screen's drawer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllSeriesActivityTest extends SeriesScreenTest {

    @Test
    public void drawerOpensThePagedGridOfAllSeriesWithItsFilters() throws Exception {
        startApp(null, null);
        StartBoyActivity home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        // The body is empty on purpose: each getNextStartedActivity call pops one queued intent,
        // so the loop drains whatever the home screen launched during setup and the next
        // nextStarted returns the drawer's intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home screen opened on its own (change log...)
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_series, 0);
        AllSeriesActivity grid = open(AllSeriesActivity.class, nextStarted());

        // The stand-in sends six a page; the second comes when the grid is scrolled.
        waitFor(() -> count(grid, R.id.list) == 6);
        RecyclerView list = grid.findViewById(R.id.list);
        View root = grid.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 1080 by 400 so the list has bounds small
        // enough for a 100-pixel scroll to move it; the count then goes from 6 to 8, so the second
        // page adds two series.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100);
        waitFor(() -> count(grid, R.id.list) == 8);

        // data.json: animation 203, 207, 208; of those on air 203 and 207; of those from 2024, 203.
        choose(grid, R.id.genres, "انیمیشن");
        waitFor(() -> count(grid, R.id.list) == 3);
        choose(grid, R.id.order, "در حال پخش");
        waitFor(() -> count(grid, R.id.list) == 2);
        choose(grid, R.id.year, "2024");
        waitFor(() -> count(grid, R.id.list) == 1);
        // With all three filters set only 203 is left, so row 0 must open its details page with
        // that id.
        item(grid, R.id.list, 0).findViewById(R.id.poster).performClick();
        Intent details = nextStarted();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("203", details.getStringExtra("id"));

        shadowOf(grid).clickMenuItem(R.id.menu_search);
        Intent search = nextStarted();
        assertEquals(SearchBoyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(TypeOfMedia.Series, search.getSerializableExtra("type"));
        shadowOf(grid).clickMenuItem(R.id.help);
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(HelpModel.GenreAndSorting, help.getSerializableExtra("type"));
    }

    /** Taps a filter, picks one entry in its dialog and confirms. */
    private static void choose(AllSeriesActivity grid, int spinnerId, String entry) {
        grid.findViewById(spinnerId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView entries = dialog.getListView();
        // The entry is found by its label among the dialog's items, so the label must be one the
        // dialog lists; selecting the row and then pressing the positive button mirrors a user's
        // pick and confirm.
        int position = Arrays.asList(shadowOf(dialog).getItems()).indexOf(entry);
        entries.performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
