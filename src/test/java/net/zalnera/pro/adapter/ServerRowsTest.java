/*
 * Checks that list adapters cope with rows parsed by Gson from server-shaped JSON, with no server
 * running. Comment and liker rows are bound twice into one view holder: once for a normal entry,
 * which is shown, and once for a very short one, which is hidden. A season list built from three
 * entries, the last with no SeasonNumber, is expected to report two items. Each test parses its
 * JSON through parse and hands the list straight to the adapter's constructor.
 */
package net.zalnera.pro.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.comment.CommentListAdapter;
import net.zalnera.pro.adapter.like.UserLikedListAdapter;
import net.zalnera.pro.adapter.tvseries.SeriesSeasonListAdapter;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.like.UserLikeListModel;
import net.zalnera.pro.model.tvseries.SeriesSeason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rows bound from what the server sends: names and comments too short to show, a season with no number. */
@RunWith(RobolectricTestRunner.class)
public class ServerRowsTest {
    /**
     * Wraps the Robolectric application in R.style.AppTheme, so the adapters inflate their row
     * layouts with the app's theme rather than a bare one.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void aRecycledRowTooShortToShowIsHidden() {
        List<CommentModel> comments = parse("[{'Comment':'A slow start.','UserName':'curator','IsApproved':true},"
                + "{'Comment':'!','UserName':'tester','IsApproved':true}]", new TypeToken<List<CommentModel>>() {});
        CommentListAdapter commentAdapter = new CommentListAdapter(context, comments, "");
        // The bare FrameLayout serves only as the inflation parent, and view type 0 is passed.
        CommentListAdapter.eMiCommentViewHolder comment = commentAdapter.onCreateViewHolder(new FrameLayout(context), 0);
        commentAdapter.onBindViewHolder(comment, 0);
        assertEquals(View.VISIBLE, comment.itemView.getVisibility());
        // Binding position 1 into the holder that just showed position 0 checks that visibility is
        // set on every bind: the one-character comment "!" has to turn the visible row to GONE.
        commentAdapter.onBindViewHolder(comment, 1);
        assertEquals(View.GONE, comment.itemView.getVisibility());

        // The same recycle check for likers: "curator" is shown, then the two-letter name "Al"
        // hides the row.
        List<UserLikeListModel> users = parse("[{'FullName':'curator'},{'FullName':'Al'}]", new TypeToken<List<UserLikeListModel>>() {});
        UserLikedListAdapter likeAdapter = new UserLikedListAdapter(users, "");
        UserLikedListAdapter.eMiViewHolder liker = likeAdapter.onCreateViewHolder(new FrameLayout(context), 0);
        likeAdapter.onBindViewHolder(liker, 0);
        assertEquals(View.VISIBLE, liker.itemView.getVisibility());
        likeAdapter.onBindViewHolder(liker, 1);
        assertEquals(View.GONE, liker.itemView.getVisibility());
    }

    @Test
    public void aSeasonWithNoNumberKeepsTheList() {
        List<SeriesSeason> seasons = parse("[{'SeasonNumber':'0'},{'SeasonNumber':'1'},{'Name':'Extras'}]", new TypeToken<List<SeriesSeason>>() {});
        // The other four constructor arguments are two empty strings and two zeros.
        assertEquals(2, new SeriesSeasonListAdapter(seasons, "", "", 0, 0).getItemCount());
    }

    /**
     * The TypeToken carries the generic List type, so the elements come back as the model classes.
     * Gson's fromJson on a string parses leniently, which lets the tests write single-quoted JSON.
     */
    private static <T> T parse(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }
}
