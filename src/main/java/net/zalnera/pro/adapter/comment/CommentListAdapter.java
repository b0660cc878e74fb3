/*
 * Binds comments into RecyclerView rows, each showing a photo or letter avatar, the HTML-formatted
 * name and text, a PersianDate-converted time, a circular points indicator, the like count and
 * state, and edit and approve controls. The constructor prepares density-scaled layout params and
 * reads the current user id, and onCreateViewHolder inflates each row and loads the avatar color
 * array that binding relies on. A row stays visible only when the comment is approved or
 * Config.IS_ADMIN is set, and only when its name and text are long enough. Clicks on five controls
 * go, with the adapter position, to one listener set through setOnItemClickListener. Drawing the
 * like icon is left to whichever of three detail or list activities the context is.
 */
package net.zalnera.pro.adapter.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.comment.AllCommentActivity;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.eMiCommentViewHolder> {
    private Context context;
    private List comments;
    private Typeface typeface;
    onCommentClickListener clickListener;
    View rootView;
    PersianDate persianDate;
    private final int baseId = 10000;
    /**
     * Static, so all adapter instances draw letter-avatar colors from one generator, and a rebound
     * row may get a new color.
     */
    private static final Random random = new Random();
    private RelativeLayout.LayoutParams avatarParams, progressParams, picParams;
    private String baseUrl, userId;
    private Preferences preferences;
    private int[] colors;

    public CommentListAdapter(Context context, List<CommentModel> comments, String baseUrl) {
        try {
            this.comments = comments;
            this.baseUrl = baseUrl;
            this.context = context;

            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");

            // Sizes are given in dp and turned into pixels; at density 2.0 the avatar is 92 px and
            // the progress ring 100 px.
            float px = context.getResources().getDisplayMetrics().density;
            int avatarSize = (int) (46.0f * px);
            int progressSIze = (int) (50.0f * px);

            avatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            progressParams = new RelativeLayout.LayoutParams(progressSIze, progressSIze);
            // The picture holder is as wide as the progress ring and wraps its content in height.
            picParams = new RelativeLayout.LayoutParams(progressSIze, RelativeLayout.LayoutParams.WRAP_CONTENT);

            preferences = new Preferences(context);
            // Each comment's user id is compared with this one to decide whether its edit control
            // is shown.
            userId = preferences.getUserId();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the view holder constructor the typeface that was loaded in the adapter constructor.
     */
    static Typeface getTypeface(CommentListAdapter ac) {
        return ac.typeface;
    }


    /**
     * Linear step between two channel values; for a = 100, b = 200 and proportion 0.25 it gives
     * 100 + round(25) = 125.
     */
    private static int interpolate(int a, int b, float proportion) {
        return (a + Math.round(proportion * (b - a)));
    }

    public interface onCommentClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Packed ARGB colors, split into channels by the Color helpers in getColor.
     */
    private static int colorStart = -8062288, colorMiddle = -7804973, colorEnd = -7351308;

    /**
     * Blends linearly from colorStart through colorMiddle to colorEnd as value goes from 0 to 1.
     */

    public static int getColor(float value) {
        int intervalStartColor;
        int intervalEndColor;

        // calculate where in [0, 1] current proportion lies
        if (value <= 0.5f) {
            // The first half is stretched to a full 0–1 step, so 0.25 becomes 0.5 and 0.5 itself
            // becomes 1, giving exactly colorMiddle.
            value = value * 2f;
            intervalStartColor = colorStart;
            intervalEndColor = colorMiddle;
        } else {
            // The second half is rescaled the same way, so 0.75 becomes 0.5, halfway between
            // colorMiddle and colorEnd.
            value = (value - 0.5f) * 2f;
            intervalStartColor = colorMiddle;
            intervalEndColor = colorEnd;
        }

        // Alpha and each color channel are blended on their own, then packed again into one int.
        int resA = interpolate(Color.alpha(intervalStartColor), Color.alpha(intervalEndColor), value);
        int resR = interpolate(Color.red(intervalStartColor), Color.red(intervalEndColor), value);
        int resG = interpolate(Color.green(intervalStartColor), Color.green(intervalEndColor), value);
        int resB = interpolate(Color.blue(intervalStartColor), Color.blue(intervalEndColor), value);
        return Color.argb(resA, resR, resG, resB);
    }


    @Override
    public int getItemCount() {
        // Hidden comments are counted too, because binding sets their rows to GONE rather than
        // leaving them out of the list.
        return comments.size();
    }

    public void setOnItemClickListener(final onCommentClickListener mItemClickListener) {
        try {
            this.clickListener = mItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiCommentViewHolder holder, int position) {
        try {
            // Shown when approved or to an admin; otherwise, or when the user name or comment is too
            // short, the row is hidden.
            if (((CommentModel) comments.get(position)).isApproved() || Config.IS_ADMIN) {
                holder.itemView.setVisibility(View.VISIBLE);
                // The same LayoutParams instances made in the constructor are given to every row's
                // avatar, letter icon, ring and picture holder.
                holder.profile.setLayoutParams(avatarParams);
                holder.noPic.setLayoutParams(avatarParams);
                holder.point_progress.setLayoutParams(progressParams);
                holder.pic_holder.setLayoutParams(picParams);

                // Rows are recycled, so both branches set the background and the toggle label; an
                // unapproved row, which only an admin sees, gets the highlight color.
                if (!((CommentModel) comments.get(position)).isApproved()) {
                    holder.holderLayout.setBackgroundColor(context.getResources().getColor(R.color.comment_not_approved));
                    holder.approveToggle.setText("تایید");
                } else {
                    // A new drawable is made from the state captured when the holder was built, so
                    // the approved row gets back its layout's own background.
                    holder.holderLayout.setBackground(holder.holderBackground != null ? holder.holderBackground.newDrawable() : null);
                    holder.approveToggle.setText("عدم تایید");
                }


                // Trimmed lengths decide this: a name of "ab " trims to 2 characters and hides the
                // row, as does a comment under 2 characters.
                if (((CommentModel) comments.get(position)).getUserName().trim().length() >= 3) {
                    if (((CommentModel) comments.get(position)).getComment().trim().length() >= 2) {
                        String userNameValid;


                        // When nullCheck rejects the name, a fixed generic user label is shown in
                        // its place.
                        if (TextValidation.nullCheck(((CommentModel) comments.get(position)).getUserName())) {
                            userNameValid = TextValidation.getWellFormattedUserName(((CommentModel) comments.get(position)).getUserName());
                        } else {
                            userNameValid = "کاربر ویدیو کلوب";
                        }


                        // The photo URL is the base URL given to the constructor plus the profile
                        // path; without a path a one-letter avatar is drawn from the name.
                        if (((CommentModel) comments.get(position)).getUserProfile() != null) {
                            GlideMi.getInstance().load(rootView.getContext(), baseUrl + ((CommentModel) comments.get(position)).getUserProfile(), holder.profile,
                                    R.drawable.placeholder_square, R.drawable.placeholder_square_error, null, false);
                            holder.profile.setVisibility(View.VISIBLE);
                            holder.noPic.setVisibility(View.GONE);
                        } else {
                            holder.profile.setVisibility(View.GONE);
                            holder.noPic.setVisibility(View.VISIBLE);
                            holder.noPic.setInitials(true);
                            holder.noPic.setInitialsNumber(1);
                            holder.noPic.setLetterSize(18);
                            // Needs the colors array, which onCreateViewHolder loads before any
                            // row is bound.
                            holder.noPic.setShapeColor(colors[random.nextInt(colors.length)]);
                            holder.noPic.setLetter(userNameValid);
                        }

                        // The string resource puts together the name, with two leading spaces, and
                        // the comment text, and the result is parsed as HTML.
                        String textHtml = rootView.getResources().getString(R.string.comment_user_name, "  " + userNameValid, ((CommentModel) comments.get(position)).getComment());
                        holder.comment.setText(Html.fromHtml(textHtml));

                        if (((CommentModel) comments.get(position)).isAdmin()) {
                            // The badge is shown for admins and hidden otherwise.
                            holder.admin.setVisibility(View.VISIBLE);
                        } else {
                            holder.admin.setVisibility(View.GONE);
                        }

                        // Uses the PersianDate object that the view holder constructor stores in
                        // the adapter field.
                        holder.time.setText(persianDate.convert(((CommentModel) comments.get(position)).getCreatedTime(),
                                persianDate.OUR_DATE_FORMAT, true, true, true, true));


                        // 0 = clockwise
                        holder.point_progress.setDirection(CircularProgressIndicator.DIRECTION_CLOCKWISE);
                        holder.point_progress.setMaxProgress(Config.MAX_POINT);

                        // The ring runs from 0 to Config.MAX_POINT, and a zero or negative point
                        // total shows as an empty ring.
                        if (((CommentModel) comments.get(position)).getUserPoint() > 0)
                            holder.point_progress.setCurrentProgress(((CommentModel) comments.get(position)).getUserPoint());
                        else holder.point_progress.setCurrentProgress(0.0);

                        holder.point_progress.setStartAngle(270);

                        // With no likes the label is emptied rather than showing zero, which also
                        // clears text left from a recycled row.
                        if (((CommentModel) comments.get(position)).getLikeCount() > 0)
                            holder.like_count.setText(((CommentModel) comments.get(position)).getLikeCount() + " لایک");
                        else holder.like_count.setText("");

                        // When the context is none of these three activities the like icon is not
                        // set here.
                        if (context instanceof MovieDetailsActivity) {
                            ((MovieDetailsActivity) context).setLikeImage(holder.like, ((CommentModel) comments.get(position)).isLiked());
                        } else if (context instanceof AllCommentActivity)
                            ((AllCommentActivity) context).setLikeImage(holder.like, ((CommentModel) comments.get(position)).isLiked());
                        else if (context instanceof SeriesDetailsActivity)
                            ((SeriesDetailsActivity) context).setLikeImage(holder.like, ((CommentModel) comments.get(position)).isLiked());


                        // A null user id on the comment never matches, so then only an admin sees
                        // the edit control.
                        if ((((CommentModel) comments.get(position)).getUserId() != null && ((CommentModel) comments.get(position)).getUserId().equals(userId)) || Config.IS_ADMIN) {
                            holder.edit.setVisibility(View.VISIBLE);
                        } else {
                            holder.edit.setVisibility(View.GONE);
                        }


                        if (Config.IS_ADMIN) {
                            holder.approveToggle.setVisibility(View.VISIBLE);
                        } else
                            holder.approveToggle.setVisibility(View.GONE);


                        // Hides the separator under the last row.
                        if ((position + 1) == comments.size() || comments.size() == 1) {
                            holder.line.setVisibility(View.GONE);
                        }


                    } else {
                        holder.itemView.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The last inflated row is kept in rootView, and binding uses its context and resources for
     * image loading and strings.
     */
    @Override
    public eMiCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_comment_v2, parent, false);
            colors = rootView.getResources().getIntArray(R.array.colors);
            return new eMiCommentViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the RecyclerView receives null in place of a holder.
            return null;
        }
    }

    /**
     * Looks up the row's views once, hides the reply control and child comment area, and makes
     * itself the click handler for the profile, comment, like, edit and approve views.
     */
    public class eMiCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, comment, time, like_count, reply, edit, approveToggle;
        public ImageView profile, like, admin;
        public MaterialLetterIcon noPic;
        public RelativeLayout like_action_layout, childCommentsLayout, holderLayout;
        public RecyclerView childComments;
        public CircularProgressIndicator point_progress;
        public RelativeLayout pic_holder;
        public View line;
        public Drawable.ConstantState holderBackground;

        public eMiCommentViewHolder(View view) {

            super(view);

            try {
                holderLayout = (RelativeLayout) view.findViewById(R.id.holder);
                // Captured before any bind changes the background, so approved rows can bring back
                // the layout's own drawable later.
                holderBackground = holderLayout.getBackground() != null ? holderLayout.getBackground().getConstantState() : null;
                profile = (ImageView) view.findViewById(R.id.profile);
                admin = (ImageView) view.findViewById(R.id.admin);
                comment = (TextView) view.findViewById(R.id.comment);
                time = (TextView) view.findViewById(R.id.time);
                like_count = (TextView) view.findViewById(R.id.like_count);
                reply = (TextView) view.findViewById(R.id.reply);
                edit = (TextView) view.findViewById(R.id.edit);
                approveToggle = (TextView) view.findViewById(R.id.approveToggle);
                noPic = (MaterialLetterIcon) view.findViewById(R.id.noPic);

                point_progress = (CircularProgressIndicator) view.findViewById(R.id.point_progress);
                childCommentsLayout = (RelativeLayout) view.findViewById(R.id.childCommentsLayout);
                childComments = (RecyclerView) view.findViewById(R.id.childComments);
                like_action_layout = (RelativeLayout) view.findViewById(R.id.like_action_layout);
                like = (ImageView) view.findViewById(R.id.like);
                pic_holder = (RelativeLayout) view.findViewById(R.id.pic_holder);
                line = view.findViewById(R.id.line);

                comment.setTypeface(getTypeface(CommentListAdapter.this));
                // Each new holder stores a new PersianDate in the adapter's shared field, which
                // every bind then uses.
                persianDate = new PersianDate();

                reply.setVisibility(View.GONE);
                childCommentsLayout.setVisibility(View.GONE);

                profile.setOnClickListener(this);
                comment.setOnClickListener(this);
                like.setOnClickListener(this);
                edit.setOnClickListener(this);
                approveToggle.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View view) {
            try {
                // The listener gets the clicked view, so it can tell which control was pressed,
                // along with the row's current adapter position.
                if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
