/*
 * Shows a dialog listing the links of a DownloadDialogModel, either for online play or for direct
 * download depending on isForDownload. onCreateView binds the views, loads preferences, the
 * typeface and the model (passed in the arguments under "dl") and builds the title.
 * onActivityCreated then starts the logo animation, filters the model's links against the
 * LinkConfig from preferences, drops empty links, sorts them by size and hands them to showLinks,
 * which fills the RecyclerView and wires item taps. In play mode a tap starts PlayerActivity with
 * request code 32, which onActivityResult handles; in download mode a tap opens a second dialog
 * whose buttons share a flag set by an asynchronous subtitle check. onDismiss stops the animator,
 * and onResume closes the dialog when Config.UPDATE_SUBSCRIBE_FLAG is set.
 */
package net.zalnera.pro.view.player3;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.play.PlayComplexDialogAdapter;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadDialogModel;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.movie.LinkConfig;
import net.zalnera.pro.model.movie.LinkRetry;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.HandleRetryLink;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.SubtitleValidator;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.UserAgentHelper;
import net.zalnera.pro.util.eMi;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.series.EpisodeActivity;
import net.zalnera.pro.view.setting.OnlinePlaySettingActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;

public class PlayComplexDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {
    private Map linkMap;
    TextView noLinkText;

    Preferences preferences;

    RecyclerView linksRecycler;
    LinearLayout settingLayout;

    /**
     * Read from the arguments in onCreateView. onActivityCreated replaces its link list with the
     * filtered, sorted one, and the tap handlers read its mode, type, title, image, id and
     * resumability.
     */
    private DownloadDialogModel downloadModel;
    private TextView titleText;
    /**
     * Loaded from an asset in onCreateView and applied to the help text and the external dialog's
     * buttons, so setupHelpText has to run after it is assigned.
     */
    private Typeface typeface;
    ProgressBar loadingProgress;
    private TextView helpText;
    ImageView logoImage;
    /**
     * Started in onActivityCreated with endless repeats; onDismiss is the only place that cancels
     * it.
     */
    ValueAnimator logoAnimator;
    ImageView backgroundImage;

    /**
     * Sorts the given list in place by parsing each getSize() as a long, and returns that same
     * list object, so callers holding the original reference see the new order. For sizes "700",
     * "1500" and "300" the result is 300, 700, 1500; comparing numbers rather than strings keeps
     * "1500" from sorting before "300". A null or non-numeric size makes parseLong throw out of
     * the sort.
     */
    public static List<MovieDownloadLinks> sortBySizeAscending(List<MovieDownloadLinks> data) {
        Collections.sort(data, new Comparator<MovieDownloadLinks>() {
            @Override
            public int compare(MovieDownloadLinks o1, MovieDownloadLinks o2) {
                long size1 = Long.parseLong(o1.getSize());
                long size2 = Long.parseLong(o2.getSize());
                return Long.compare(size1, size2);
            }
        });
        return data;
    }



    /**
     * Acts only when TextValidation.nullCheck accepts the link. It first puts the link on the
     * clipboard under the label "-- " plus the link and shows a toast. It then asks eMi for a
     * package name and, if that name passes nullCheck, sends an ACTION_VIEW intent for the link
     * restricted to that package. Because the copy comes first, the link stays on the clipboard
     * even when no package is returned or starting the activity throws; any exception is printed
     * and swallowed.
     */
    private void copyAndOpenLink(String link) {
        try {
            if (TextValidation.nullCheck(link)) {
                ClipboardManager clipBoard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(
                        "-- " + link,
                        link);
                clipBoard.setPrimaryClip(clipData);
                Toast.makeText(requireActivity(), getResources().getString(R.string.external_link_copy_to_clipboard), Toast.LENGTH_LONG).show();
                eMi downloadLocator = new eMi(requireActivity());
                String packageName = downloadLocator.getDownloadManagerPackageName();
                if (TextValidation.nullCheck(packageName)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(packageName);
                    intent.setData(Uri.parse(link));
                    requireActivity().startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar, then shows either the empty-list text or a vertical list whose
     * adapter also receives isForDownload. The tap handler reads links.get(i), so the positions
     * the adapter reports must match this same list. Any exception during setup is printed, and
     * the dialog is left without a list.
     */
    private void showLinks(List links, LinkRetry done) {
        try {
            loadingProgress.setVisibility(View.GONE);
            if (links.isEmpty()) {
                noLinkText.setVisibility(View.VISIBLE);
            } else {
                PlayComplexDialogAdapter adapter = new PlayComplexDialogAdapter(links, downloadModel.isForDownload());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
                mLayoutManager.setAutoMeasureEnabled(true);
                linksRecycler.setLayoutManager(mLayoutManager);
                linksRecycler.setItemAnimator(new DefaultItemAnimator());
                linksRecycler.setHasFixedSize(true);
                linksRecycler.setAdapter(adapter);
                linkMap = new LinkedHashMap();

                adapter.setOnItemClickListener(new PlayComplexDialogAdapter.onClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        try {

                            // In download mode a tap builds a second AlertDialog from
                            // download_external_alert_dialog. Otherwise it starts playback, or
                            // shows the subscribe dialog when nullCheck rejects the item's link.
                            if (downloadModel.isForDownload()) {
                                //external
                                Angry angry = new Angry();
                                String username = preferences.getExt();
                                String number = preferences.getPhoneNumber();

                                LayoutInflater factory = LayoutInflater.from(requireActivity());
                                final View exitDialogView = factory.inflate(R.layout.download_external_alert_dialog, null);
                                final AlertDialog shownDialog = new AlertDialog.Builder(requireActivity()).create();
                                shownDialog.setView(exitDialogView);

                                TextView title = exitDialogView.findViewById(R.id.title);
                                TextView desc = exitDialogView.findViewById(R.id.desc);
                                TextView desc_help = exitDialogView.findViewById(R.id.desc_help);
                                TextView button1_help = exitDialogView.findViewById(R.id.button1_help);
                                TextView button2_help = exitDialogView.findViewById(R.id.button2_help);
                                final Button button1 = exitDialogView.findViewById(R.id.button1);
                                final Button button2 = exitDialogView.findViewById(R.id.button2);
                                final Button button3 = exitDialogView.findViewById(R.id.button3);
                                RelativeLayout loading = exitDialogView.findViewById(R.id.loading);

                                button1.setTypeface(typeface);
                                button2.setTypeface(typeface);
                                button3.setTypeface(typeface);
                                title.setText(getResources().getString(R.string.external_link_dialog_title));
                                desc.setText(getResources().getString(R.string.external_link_dialog_description));
                                // The second dialog gets the same clickable help text as the main
                                // dialog, built into its own view.
                                setupHelpText(desc_help);



                                // finalLink and finalSubtitle are captured once here and read by
                                // all three button listeners. finalSubtitle is null when the
                                // item's subtitle fails nullCheck; otherwise, with the
                                // clean-subtitle preference on, a subtitle s becomes s followed by
                                // "&clean=true".
                                String finalLink = ((MovieDownloadLinks) links.get(i)).getLink();
                                String finalSubtitle = TextValidation.nullCheck(((MovieDownloadLinks) links.get(i)).getSubtitle())
                                        ? ((MovieDownloadLinks) links.get(i)).getSubtitle() +
                                        (preferences.isCleanSubtitle() ? "&clean=true" : "") : null;
                                // A fresh user agent is picked on each tap and is used only for
                                // the subtitle check.
                                String userAgent = UserAgentHelper.getRandomUserAgent(preferences);

                                // Variable to track subtitle validation result
                                final AtomicBoolean isSubtitleValid = new AtomicBoolean(false);
                                // Callback that configures the buttons once the subtitle is checked
                                SubtitleValidator.SubtitleValidationCallback callback = new SubtitleValidator.SubtitleValidationCallback() {
                                    @Override
                                    public void onValidationComplete(boolean isValid) {
                                        // The validation result can arrive after the fragment is
                                        // gone; isAdded guards requireActivity, which throws once
                                        // the fragment is detached.
                                        if (isAdded()) {
                                            try {
                                                // Views may only be changed on the main thread, so
                                                // the result is applied through runOnUiThread
                                                // whatever thread the callback arrives on.
                                                requireActivity().runOnUiThread(() -> {
                                                    Log.d("emi", "Subtitle validation result: " + isValid);
                                                    try {
                                                        // Hide loading indicator
                                                        loading.setVisibility(View.GONE);

                                                        // Store result in AtomicBoolean for use in button click handlers
                                                        if (isValid) {
                                                            // This flag is set before any label changes, so a
                                                            // click on button1 after this point sends the
                                                            // subtitle along with the link.
                                                            isSubtitleValid.set(true);
                                                            // Subtitle is valid, configure buttons for ADM download
                                                            button1.setText("دانلود هر دو فایل با ADM");
                                                            // Size is parsed as a long here, like the long
                                                            // used for sorting. The help text appears only for a
                                                            // size above 0, and a non-numeric size throws,
                                                            // which the catch below absorbs, skipping the rest
                                                            // of this setup.
                                                            if (Long.parseLong(((MovieDownloadLinks) links.get(i)).getSize()) > 0) {
                                                                // The help wording depends on the type: movie gets
                                                                // one word, and every other type gets the series
                                                                // word.
                                                                button1_help.setText("لینک دانلود " + (downloadModel.getType() == DownloadType.movie ? "فیلم " : "سریال ") + "و زیرنویس، با هم برای دانلود منیجر ADM ارسال میشه.");
                                                                button1_help.setVisibility(View.VISIBLE);
                                                            }

                                                            // A type other than movie or series leaves button2
                                                            // with whatever label the layout gave it.
                                                            if (downloadModel.getType() == DownloadType.movie) {
                                                                button2.setText(getResources().getString(R.string.movie_link));
                                                            } else if (downloadModel.getType() == DownloadType.series) {
                                                                button2.setText(getResources().getString(R.string.series_link));
                                                            }
                                                            // Only the valid branch labels and shows button3, so
                                                            // the subtitle copy option appears only after
                                                            // validation passed.
                                                            button3.setText(getResources().getString(R.string.subtitle_link));

                                                            // Always show all buttons for valid subtitles
                                                            button1.setVisibility(View.VISIBLE);
                                                            button2.setVisibility(View.VISIBLE);
                                                            button3.setVisibility(View.VISIBLE);
                                                        } else {
                                                            // Subtitle is invalid, the third button is not shown
                                                            button1.setText("دانلود لینک با ADM");
                                                            // Applies the same size rule as the valid branch,
                                                            // with a different help string; isSubtitleValid
                                                            // stays false, so button1 sends only the link.
                                                            if (Long.parseLong(((MovieDownloadLinks) links.get(i)).getSize()) > 0) {
                                                                button1_help.setText("لینک دانلود " + (downloadModel.getType() == DownloadType.movie ? "فیلم " : "سریال ") + "برای دانلود منیجر ADM ارسال میشه.");
                                                                button1_help.setVisibility(View.VISIBLE);
                                                            }

                                                            if (downloadModel.getType() == DownloadType.movie) {
                                                                button2.setText(getResources().getString(R.string.movie_link));
                                                            } else if (downloadModel.getType() == DownloadType.series) {
                                                                button2.setText(getResources().getString(R.string.series_link));
                                                            }

                                                            // Ensure buttons are visible
                                                            button1.setVisibility(View.VISIBLE);
                                                            button2.setVisibility(View.VISIBLE);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onValidationError(String errorMessage) {
                                        // Handled like an invalid subtitle: the flag stays false,
                                        // button1 sends only the link, and button3 keeps the
                                        // layout's state. Exceptions inside are dropped silently,
                                        // whereas the success path prints them.
                                        if (isAdded()) {
                                            try {
                                                requireActivity().runOnUiThread(() -> {
                                                    Log.e("emi", "Subtitle validation error: " + errorMessage);
                                                    try {
                                                        // Hide loading indicator
                                                        loading.setVisibility(View.GONE);

                                                        // Subtitle is invalid due to error
                                                        button1.setText("دانلود لینک با ADM");
                                                        if (Long.parseLong(((MovieDownloadLinks) links.get(i)).getSize()) > 0) {
                                                            button1_help.setText("لینک دانلود " + (downloadModel.getType() == DownloadType.movie ? "فیلم " : "سریال ") + "برای دانلود منیجر ADM ارسال میشه.");
                                                            button1_help.setVisibility(View.VISIBLE);
                                                        }

                                                        if (downloadModel.getType() == DownloadType.movie) {
                                                            button2.setText(getResources().getString(R.string.movie_link));
                                                        } else if (downloadModel.getType() == DownloadType.series) {
                                                            button2.setText(getResources().getString(R.string.series_link));
                                                        }

                                                        // Ensure buttons are visible
                                                        button1.setVisibility(View.VISIBLE);
                                                        button2.setVisibility(View.VISIBLE);
                                                    } catch (Exception ignored) {
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                };

                                try {
                                    // The validator reports through the callback, and the title
                                    // and description are shown right after the call without
                                    // waiting for it. If the call itself throws, the method
                                    // returns before any listener is attached and before
                                    // shownDialog.show, so that tap shows no dialog.
                                    SubtitleValidator.validateSubtitleContent(finalSubtitle, userAgent, callback);
                                    title.setVisibility(View.VISIBLE);
                                    desc.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // Sends text through ACTION_SEND restricted to a single package,
                                // reading isSubtitleValid at click time. After a valid result the
                                // text is the link, a newline and finalSubtitle. Before any result
                                // arrives, or after an invalid or failed check, it is the link
                                // alone. ActivityNotFoundException, raised when no installed app
                                // has that package, becomes a toast instead of a crash.
                                button1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            shownDialog.dismiss();
                                            Intent admIntent = new Intent(Intent.ACTION_SEND);
                                            admIntent.setType("text/plain");

                                            // Get the subtitle validation result
                                            boolean isValidSubtitle = isSubtitleValid.get();

                                            // Configure intent based on subtitle validation result
                                            if (isValidSubtitle) {
                                                // Subtitle is valid, send both link and subtitle
                                                admIntent.putExtra(Intent.EXTRA_TEXT, finalLink + "\n" + finalSubtitle);
                                            } else {
                                                // Subtitle is invalid, send only the link
                                                admIntent.putExtra(Intent.EXTRA_TEXT, finalLink);
                                            }

                                            // Set package name for ADM
                                            admIntent.setPackage("com.dv.adm");
                                            startActivity(admIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getActivity(), "دانلود منیجر ADM نصب نیست", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Copies the video link to the clipboard and opens it in the
                                // package eMi returns, through copyAndOpenLink.
                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            shownDialog.dismiss();
                                            copyAndOpenLink(finalLink);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Subtitle link button
                                button3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            shownDialog.dismiss();
                                            // finalSubtitle can be null; copyAndOpenLink then acts
                                            // only if nullCheck accepts it.
                                            copyAndOpenLink(finalSubtitle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // The dialog appears at once with the loading view; the callback
                                // fills in the labels and button visibility when the check
                                // completes.
                                shownDialog.show();
                                //end external link
                            } else {
                                if (TextValidation.nullCheck(((MovieDownloadLinks) links.get(i)).getLink())) {
                                    // The player starts 300 ms after the tap through a main-thread
                                    // Handler. The isAdded check inside covers the fragment being
                                    // dismissed during that delay, when requireActivity would
                                    // throw.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (isAdded()) {
                                                try {
                                                    Intent intent = new Intent(requireActivity(), PlayerActivity.class);
                                                    // Each of the four subtitle fields gets
                                                    // "&clean=true" appended when the clean-subtitle
                                                    // preference is on, the same rule the download path
                                                    // uses for finalSubtitle.
                                                    intent.putExtra("videoPlayer", new VideoPlayer(
                                                            downloadModel.getTitle(),
                                                            ((MovieDownloadLinks) links.get(i)).getLink(),
                                                            downloadModel.getImage(),
                                                            ((MovieDownloadLinks) links.get(i)).getSubtitle() +
                                                                    (preferences.isCleanSubtitle() ? "&clean=true" : ""),
                                                            ((MovieDownloadLinks) links.get(i)).getEnSubtitle() +
                                                                    (preferences.isCleanSubtitle() ? "&clean=true" : ""),
                                                            ((MovieDownloadLinks) links.get(i)).getFaVtt() +
                                                                    (preferences.isCleanSubtitle() ? "&clean=true" : ""),
                                                            ((MovieDownloadLinks) links.get(i)).getEnVtt() +
                                                                    (preferences.isCleanSubtitle() ? "&clean=true" : ""),
                                                            downloadModel.getType(),
                                                            downloadModel.getType(),
                                                            false,
                                                            downloadModel.getId(),
                                                            downloadModel.isResumable()
                                                    ));
                                                    // Request code 32 is the value onActivityResult
                                                    // checks, so the two must change together.
                                                    startActivityForResult(intent, 32);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }, 300);

                                } else {
                                    // Reached only in play mode, for an item whose link nullCheck
                                    // rejects.
                                    showSubscribeDialog();
                                }
                            }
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

    /**
     * Joins five string resources with single spaces, then colors the second and fourth parts and
     * makes each open a store page through ACTION_VIEW. Span positions come from indexOf on the
     * joined text, which returns the first match; if the same words also appear in an earlier
     * part, the span lands on that earlier occurrence. Only Resources.NotFoundException is caught
     * here, so other exceptions reach the caller.
     */
    private void setupHelpText(TextView descHelp) {
        try {
            //raw text
            String preString = getResources().getString(R.string.help_link_pre);
            String mxString = getResources().getString(R.string.help_link_mx_player);
            String nextString = getResources().getString(R.string.help_link_next);
            String admString = getResources().getString(R.string.help_link_adm);
            String postString = getResources().getString(R.string.help_link_post);
            //.end raw text
            String text = preString + " " + mxString + " " + nextString + " " + admString + " " + postString;
            SpannableString spannableString = new SpannableString(text);


            //MXPlayer
            int mxStartIndex = text.indexOf(mxString);
            // The end index is the start plus the part's length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the span from growing when text is inserted at either edge.
            int mxEndIndex = mxStartIndex + mxString.length();
            ForegroundColorSpan mxSpan = new ForegroundColorSpan(Color.parseColor("#E65100"));
            spannableString.setSpan(mxSpan, mxStartIndex, mxEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan mxClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The color span and the click span cover the same range, so exactly the tinted words
            // respond to taps.
            spannableString.setSpan(mxClickSpan, mxStartIndex, mxEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //end mx player

            //ADM
            int admStartIndex = text.indexOf(admString);
            int admEndIndex = admStartIndex + admString.length();
            ForegroundColorSpan admSpan = new ForegroundColorSpan(Color.parseColor("#1976D2"));
            spannableString.setSpan(admSpan, admStartIndex, admEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan admClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dv.adm"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            spannableString.setSpan(admClickSpan, admStartIndex, admEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //end adm


            descHelp.setText(spannableString);
            // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
            // handlers.
            descHelp.setMovementMethod(LinkMovementMethod.getInstance());
            descHelp.setTypeface(typeface);


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a two-button dialog from emi_alert_dialog: button1 closes it and opens BuyActivity,
     * and button2 only closes it. On return, onResume dismisses this fragment if
     * Config.UPDATE_SUBSCRIBE_FLAG has been set.
     */
    private void showSubscribeDialog() {
        try {
            LayoutInflater factory = LayoutInflater.from(requireActivity());
            final View exitDialogView = factory.inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog shownDialog = new AlertDialog.Builder(requireActivity()).create();
            shownDialog.setView(exitDialogView);

            TextView title = exitDialogView.findViewById(R.id.title);
            TextView desc = exitDialogView.findViewById(R.id.desc);
            TextView button1 = exitDialogView.findViewById(R.id.button1);
            TextView button2 = exitDialogView.findViewById(R.id.button2);

            title.setText(getResources().getString(R.string.subscribe_dialog_title));
            desc.setText(getResources().getString(R.string.subscribe_dialog_desc));
            button1.setText(getResources().getString(R.string.subscribe_dialog_action));
            button2.setText(getResources().getString(R.string.action_later));

            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);

            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            button1.setTextColor(getResources().getColor(R.color.color_5));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        shownDialog.dismiss();
                        startActivity(new Intent(requireActivity(), BuyActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        shownDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shownDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {


            // CycleInterpolator(0.5f) maps progress t to sin(π·t), so each 5000 ms cycle moves the
            // value 0 to 1 and back to 0. Multiplied by 20, this shifts the logo up to 20 pixels
            // right and back, peaking at 2.5 s, and repeats until onDismiss cancels it.
            logoAnimator = ValueAnimator.ofFloat(0f, 1f);
            logoAnimator.setRepeatCount(ValueAnimator.INFINITE);
            logoAnimator.setInterpolator(new CycleInterpolator(0.5f));
            logoAnimator.setDuration(5000L);
            logoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                float[] animatorValues = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = ((float) animator.getAnimatedValue()) * 20f;
                    logoImage.setTranslationX(value);
                }
            });
            logoAnimator.start();

            // preferences is normally assigned in onCreateView; this covers the case where it is
            // still null.
            if (preferences == null) {
                preferences = new Preferences(requireActivity());
            }
            LinkConfig lc = preferences.getEx();


            List<MovieDownloadLinks> dLinks = new ArrayList<>();
            for (MovieDownloadLinks item : downloadModel.getLinks()) {
                if (downloadModel.isForDownload()) {
                    if (item.isEx() && !lc.isDownload()) {
                    } else {
                        dLinks.add(item);
                    }
                } else {
                    if (item.isEx() && !lc.isPlay()) {
                    } else {
                        dLinks.add(item);
                    }
                }
            }

            List<MovieDownloadLinks> lLinks = new ArrayList<>();
            for (MovieDownloadLinks it : dLinks) {
                // Non-ex links and undubbed ex links always pass; only dubbed ex links depend on
                // LinkConfig.
                if (it.isEx()) {
                    if (it.isDubbed()) {
                        if (lc.isDubbed()) {
                            lLinks.add(it);
                        }
                    } else {
                        lLinks.add(it);
                    }
                } else {
                    lLinks.add(it);
                }
            }

            List<MovieDownloadLinks> qLinks = new ArrayList<>();
            for (MovieDownloadLinks itt : lLinks) {
                String link = itt.getLink();
                // The play path checks links with nullCheck again at tap time; this filter already
                // removes null and empty links.
                if (link == null || link.isEmpty()) {
                } else {
                    qLinks.add(itt);
                }
            }

            HandleRetryLink.getRetryMessage(qLinks, downloadModel.isForDownload());

            // The sort works in place and returns qLinks itself, so the model and showLinks get
            // the same sorted list. A size that fails parsing throws into the catch below, and
            // showLinks is never called.
            downloadModel.setLinks(sortBySizeAscending(qLinks));

            showLinks(qLinks, LinkRetry.OK);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("emi", "RESULT OK");
                if (data != null && data.hasExtra("endm")) {
                    boolean endm = data.getBooleanExtra("endm", false);
                    if (downloadModel.getType() == DownloadType.movie) {
                        dismiss();
                        ((MovieDetailsActivity) requireActivity()).writeCommentModel(true, null, null, null);
                    } else if (downloadModel.getType() == DownloadType.series) {
                        Random random = new Random();
                        int n = random.nextInt(11);
                        if (n > 7) {
                            dismiss();
                            ((EpisodeActivity) requireActivity()).writeCommentModel(true, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.dialog_play_complex, null,
                    false);

            linksRecycler = rootView.findViewById(R.id.downloadRecyclers);
            logoImage = rootView.findViewById(R.id.logo);
            backgroundImage = rootView.findViewById(R.id.bg);
            settingLayout = rootView.findViewById(R.id.setting);
            helpText = rootView.findViewById(R.id.desc_help);
            loadingProgress = rootView.findViewById(R.id.loadingProgress);
            noLinkText = rootView.findViewById(R.id.noLink);

            preferences = new Preferences(requireActivity());
            typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/iransansbold.ttf");
            downloadModel = (DownloadDialogModel) getArguments().getSerializable("dl");

            //log
            Log.d("emi", "DlModel: " + Arrays.toString(downloadModel.getLinks().toArray()));

            // Download mode swaps in a different logo drawable; play mode keeps the layout's
            // image.
            if (downloadModel.isForDownload()) {
                logoImage.setImageResource(R.drawable.download_cloud);
            }

            setupHelpText(helpText);

            // The backdrop loads only when nullCheck accepts the image; otherwise backgroundImage
            // keeps its layout state.
            if (TextValidation.nullCheck(downloadModel.getImage())) {
                GlideMi.getInstance().load(rootView.getContext(), downloadModel.getImage(),
                        backgroundImage, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
            }
            titleText = rootView.findViewById(R.id.title);
            // The title is the mode prefix, then a type word and the title; series also append a
            // space and getDesc. A type matching neither case leaves titleText unset.
            StringBuilder sb = new StringBuilder();
            if (downloadModel.isForDownload()) {
                sb.append("دانلود با لینک مستقیم ");
            } else {
                sb.append("پخش آنلاین ");
            }

            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(requireActivity(), OnlinePlaySettingActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            switch (downloadModel.getType()) {
                case movie:
                    sb.append("فیلم ").append(downloadModel.getTitle());
                    titleText.setText(sb);
                    break;
                case series:
                    sb.append("سریال ").append(downloadModel.getTitle() + " ").append(downloadModel.getDesc());
                    titleText.setText(sb);
                    break;
            }

            // The window feature must be requested before the dialog's content is set, which
            // DialogFragment does after onCreateView returns. The transparent drawable removes the
            // default window background behind the layout.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            return rootView;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (logoAnimator != null && logoAnimator.isRunning()) {
            logoAnimator.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Config.UPDATE_SUBSCRIBE_FLAG) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
