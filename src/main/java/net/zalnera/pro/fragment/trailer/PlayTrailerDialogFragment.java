/*
 * Shows a trailer announcement dialog for a movie or series, built from a serialized
 * TrailerNotification passed in the arguments under "tr". onCreateView binds every view, fills the
 * texts and starts async loads of the cover and poster; when the poster bitmap arrives, its
 * palette colors the bottom strip and the hidden holders slide in. onActivityCreated, which runs
 * after onCreateView, starts an endless logo sway and wires the three buttons, so the view fields
 * must already be bound by then. onDismiss stops the sway. Anonymous listeners reach the fields
 * through the static accessors at the end of the class.
 */
package net.zalnera.pro.fragment.trailer;

import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.zalnera.pro.R;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.trailer.TrailerNotification;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

/**
 * Also acts as an item-click listener: any click it receives closes the dialog.
 */
public class PlayTrailerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {


    private View rootView;
    private ImageView logoImage;
    private ImageView backgroundImage;
    private Preferences preferences;
    private Typeface typeface;
    /**
     * Deserialized from the arguments in onCreateView; its type (Movie or Series) picks the texts,
     * the wish-list handler and the player download type.
     */
    private TrailerNotification trailerNotification;
    private TextView titleView;
    private Button onlinePlayButton;
    private Button wishlistButton;
    private Button informationButton;
    private ImageView posterImage;
    private TextView nameView;
    private TextView yearView;
    private TextView genreView;
    private LinearLayout bottomLayout;
    private LinearLayout buttonHolder;
    private LinearLayout informationHolder;
    private ProgressBar loadingBar;
    private RelativeLayout posterHolder;
    /**
     * Runs forever once started, so onDismiss must cancel it.
     */
    private ValueAnimator animator;


    /**
     * Generates the palette synchronously on the calling thread, then takes the first swatch that
     * is not 0, in the order vibrant, light muted, muted, dark vibrant, light vibrant, dark muted,
     * and falls back to the given default. The chosen color paints the bottom strip, and its
     * black-or-white contrast colors the name, year and genre texts. Any exception, for example a
     * null bitmap or views not yet bound, is logged and the default is returned, skipping the
     * styling that has not yet run.
     */
    public int createPaletteSync(Bitmap bitmap, int defultColor) {
        int finalColor = defultColor;
        try {

            Palette p = Palette.from(bitmap).generate();
            // 0 is the "not found" sentinel. An opaque black swatch is 0xFF000000, not 0, so it
            // still counts as found.
            int lightVibrant = p.getLightVibrantColor(0x000000);// returns 0 if not
            // found
            int vibrant = p.getVibrantColor(0x000000);
            int darkVibrant = p.getDarkVibrantColor(0x000000);
            int lightMuted = p.getLightMutedColor(0x000000);
            int muted = p.getMutedColor(0x000000);
            int darkMuted = p.getDarkMutedColor(0x000000);
            int dominant = p.getDominantColor(0x000000);

            if (vibrant != 0x000000) {
                finalColor = vibrant;
            } else if (lightMuted != 0x000000) {
                finalColor = lightMuted;
            } else if (muted != 0x000000) {
                finalColor = muted;
            } else if (darkVibrant != 0x000000) {
                finalColor = darkVibrant;
            } else if (lightVibrant != 0x000000) {
                finalColor = lightVibrant;
            } else if (darkMuted != 0x000000) {
                finalColor = darkMuted;
            } else {
                finalColor = defultColor;
            }
            // The strip is only made visible after it has its color and the text contrast is set.
            bottomLayout.setBackgroundColor(finalColor);

            int contrast = getContrastColor(finalColor);

            nameView.setTextColor(contrast);
            yearView.setTextColor(contrast);
            genreView.setTextColor(contrast);

            bottomLayout.setVisibility(View.VISIBLE);
            return finalColor;
        } catch (Exception e) {
            e.printStackTrace();
            return defultColor;
        }

    }

    /**
     * Returns black for bright colors and white for dark ones, using integer weights 299/587/114
     * out of 1000. Pure red gives 255*299/1000 = 76, below 128, so white; yellow gives (255*299 +
     * 255*587)/1000 = 225, so black. The largest sum, 255*1000, fits easily in an int. Alpha does
     * not affect the result.
     */
    public static int getContrastColor(int color) {
        int luma = 0;
        try {
            Color.alpha(color);

            // Counting the perceptive luminance - human eye favors green color...
            luma = (int) ((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000);

        } catch (Exception e) {
            e.printStackTrace();
            return color;
        }
        // Mid gray 128,128,128 gives exactly 128 and therefore black.
        return luma >= 128 ? Color.BLACK : Color.WHITE;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // With CycleInterpolator(0.5) the value follows sin(pi*t), going 0 up to 1 and back to
            // 0 over each 10 second run, so the logo drifts right and returns smoothly before the
            // repeat.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new CycleInterpolator(0.5f));
            animator.setDuration(10000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float[] values = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float fraction = (float) animation.getAnimatedValue();
                        // The width is divided as an int before scaling. A 250 px logo gives
                        // 250/12 = 20, so the peak shift is 20 px. Before layout the width is 0
                        // and the logo does not move.
                        float WIDTH = (getLogoImage(PlayTrailerDialogFragment.this).getWidth() / 12) * fraction;
                        getLogoImage(PlayTrailerDialogFragment.this).setTranslationX(WIDTH);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
            wishlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The button is hidden first so a second tap cannot send another message
                        // while this dialog stays open.
                        getWishlistButton(PlayTrailerDialogFragment.this).setVisibility(View.GONE);
                        // Series go to the series details handler, all other types to the movie
                        // one. An empty message is sent, so the receiving handler must know the
                        // current title itself. A null static handler throws, and the exception is
                        // only logged.
                        Handler handler = getTrailerNotification(PlayTrailerDialogFragment.this).getType() == TypeOfMedia.Series
                                ? SeriesDetailsActivity.WISH_LIST_HANDLER : MovieDetailsActivity.WISH_LIST_HANDLER;
                        Message msg = handler.obtainMessage();
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            onlinePlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Created on the click thread, which is the main thread, so the delayed
                        // runnable also runs on the main looper.
                        final Handler handler = new Handler();
                        // The 300 ms delay means the fragment may be detached by the time run()
                        // executes; startActivity then throws and the exception is only logged.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent intent = new Intent(getRootView(PlayTrailerDialogFragment.this).getContext(), PlayerActivity.class);
                                    // Movie is the default. Only Series switches it, so any other
                                    // type plays as a movie.
                                    DownloadType downloadType = DownloadType.movie;
                                    if (getTrailerNotification(PlayTrailerDialogFragment.this).getType() == TypeOfMedia.Series) {
                                        downloadType = DownloadType.series;
                                    }

                                    // The stream URL is the stored video base URL with the trailer
                                    // file appended directly, so the base must carry any needed
                                    // separator. The trailer is marked as DownloadType.trailer,
                                    // with the media kind passed separately.
                                    VideoPlayer player = new VideoPlayer(getTrailerNotification(PlayTrailerDialogFragment.this).getTrailer().getName(),
                                            getPreferences(PlayTrailerDialogFragment.this).getVideoUrl() + getTrailerNotification(PlayTrailerDialogFragment.this).getTrailer().getFile(),
                                            null,
                                            DownloadType.trailer,
                                            downloadType,
                                            false, "");
                                    intent.putExtra("videoPlayer", player);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            informationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. Opening the details screen is left to whatever shows
                    // this dialog.
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent because the dialog window becomes the parent later.
            View view = inflater.inflate(R.layout.dialog_play_trailer, null, false);
            rootView = view;
            logoImage = view.findViewById(R.id.logo);
            backgroundImage = view.findViewById(R.id.bg);
            preferences = new Preferences(getActivity());
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/iransans.ttf");
            // A missing argument bundle or a non-TrailerNotification value throws here. Only
            // Resources.NotFoundException is caught below, so such errors propagate to the caller.
            trailerNotification = (TrailerNotification) getArguments().getSerializable("tr");

            // The cover is loaded only when the nullCheck passes, otherwise the background keeps
            // its layout drawable. The URL is the cover base URL plus the trailer's cover path.
            if (TextValidation.nullCheck(trailerNotification.getTrailer().getCover()))
                GlideMi.getInstance().load(view.getContext()
                        , preferences.getVideoCoverUrl() + trailerNotification.getTrailer().getCover()
                        , backgroundImage
                        , R.drawable.placeholder_trailer
                        , R.drawable.placeholder_trailer_error, null, true);


            titleView = view.findViewById(R.id.title);
            onlinePlayButton = view.findViewById(R.id.onlinePlay);
            wishlistButton = view.findViewById(R.id.wishlist);
            informationButton = view.findViewById(R.id.information);
            posterImage = view.findViewById(R.id.poster);
            nameView = view.findViewById(R.id.name);
            yearView = view.findViewById(R.id.year);
            genreView = view.findViewById(R.id.genre);
            bottomLayout = view.findViewById(R.id.bottomLayout);
            buttonHolder = view.findViewById(R.id.buttonHolder);
            informationHolder = view.findViewById(R.id.informationHolder);
            loadingBar = view.findViewById(R.id.loading);
            posterHolder = view.findViewById(R.id.posterHolder);


            onlinePlayButton.setTypeface(typeface);
            wishlistButton.setTypeface(typeface);
            posterHolder.bringToFront();
            informationButton.setTypeface(typeface);
            // The title is a fixed prefix followed by a type-specific word. Types other than Movie
            // and Series get only the prefix and keep the layout's default button and info texts.
            StringBuilder titleViewText = new StringBuilder();
            titleViewText.append("تریلر ");
            switch (trailerNotification.getType()) {

                case Movie:
                    titleViewText.append("فیلم سینمایی ");
                    wishlistButton.setText("افزودن فیلم به سرویس خبرم کن");
                    informationButton.setText("نمایش اطلاعات فیلم و بازیگران");
                    nameView.setText(trailerNotification.getName());
                    // The year is shown in brackets for movies, for example 2019 becomes "[2019]".
                    // Series leave it empty.
                    yearView.setText("[" + trailerNotification.getYear() + "]");
                    genreView.setText(trailerNotification.getGenre());
                    break;
                case Series:
                    titleViewText.append("سریال ");
                    wishlistButton.setText("افزودن سریال به سرویس خبرم کن");
                    informationButton.setText("نمایش اطلاعات سریال و بازیگران");
                    nameView.setText(trailerNotification.getName());
                    yearView.setText("");
                    genreView.setText(trailerNotification.getGenre());
                    break;
            }
            titleView.setText(titleViewText);
            // If the title is already on the wish list, the button is hidden from the start. The
            // click handler hides it after a tap.
            if (trailerNotification.isWishList()) {
                wishlistButton.setVisibility(View.GONE);

            }

            // The poster path is passed as is, with no base URL. The holders and loading bar
            // change only on success. onBitmapFailed is empty, so on failure the loading bar stays
            // and the holders remain as the layout left them.
            GlideMi.getInstance().loadBitmap(
                    view.getContext(),
                    trailerNotification.getPoster(),
                    R.drawable.placeholder_poster_error,
                    new GlideMi.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            try {
                                getPosterImage(PlayTrailerDialogFragment.this).setImageBitmap(bitmap);
                                // The fallback passed to the palette is a color resource from the
                                // processbutton library, used when no swatch is found.
                                createPaletteSync(bitmap, ContextCompat.getColor(getRootView(PlayTrailerDialogFragment.this).getContext(), com.dd.processbutton.R.color.blue_normal));
                                getButtonHolder(PlayTrailerDialogFragment.this).setVisibility(View.VISIBLE);
                                getInformationHolder(PlayTrailerDialogFragment.this).setVisibility(View.VISIBLE);
                                getLoadingBar(PlayTrailerDialogFragment.this).setVisibility(View.GONE);
                                // The slides start only after the holders are made visible, so
                                // they animate in rather than pop.
                                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(getInformationHolder(PlayTrailerDialogFragment.this));
                                YoYo.with(Techniques.SlideInUp).duration(500).playOn(getButtonHolder(PlayTrailerDialogFragment.this));
                                YoYo.with(Techniques.SlideInRight).duration(500).playOn(getButtonHolder(PlayTrailerDialogFragment.this));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBitmapFailed(Bitmap bitmap) {

                        }
                    }
                    );



            // requestFeature must come before the dialog gets its content. That content is set
            // after onCreateView returns, so calling it here is in time.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background lets the layout's own shape and background show
            // without the default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return rootView;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after a NotFoundException, leaving the fragment with no view and the fields
        // that come after the failing step unset.
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without this cancel, the infinite animator would keep updating the detached logo after
        // the dialog closes.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Static accessors let the anonymous listeners read the current fields. They return whatever
     * is bound at call time, which is null before onCreateView has run.
     */
    static ImageView getLogoImage(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.logoImage;
    }

    static View getRootView(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.rootView;
    }

    static TrailerNotification getTrailerNotification(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.trailerNotification;
    }

    static Preferences getPreferences(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.preferences;
    }

    static Button getWishlistButton(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.wishlistButton;
    }

    static ImageView getPosterImage(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.posterImage;
    }

    static LinearLayout getButtonHolder(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.buttonHolder;
    }

    static LinearLayout getInformationHolder(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.informationHolder;
    }

    static ProgressBar getLoadingBar(PlayTrailerDialogFragment playTrailerDialogFragment) {
        return playTrailerDialogFragment.loadingBar;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
