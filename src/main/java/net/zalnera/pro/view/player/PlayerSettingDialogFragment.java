/*
 * Shows the player's subtitle style settings in a dialog and reports each change as soon as it is
 * made. onCreateView inflates the layout and reads the PlayerSetting passed in the arguments under
 * "set". It then checks the radio buttons and sets the seek bar position that match that setting's
 * values. Only after that are the change listeners attached, so restoring the current values sends
 * nothing. Each later user change writes the new value into that one setting object and posts it
 * as message 0 to PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER. The default button posts message 1
 * instead and closes the dialog, and onResume sizes the window to three quarters of the display
 * width.
 */
package net.zalnera.pro.view.player;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import net.zalnera.pro.R;
import net.zalnera.pro.model.player.PlayerSetting;
import net.zalnera.pro.model.player.SubtitleColor;
import net.zalnera.pro.model.player.SubtitleEdgeType;
import net.zalnera.pro.model.player.SubtitleFont;
import net.zalnera.pro.util.Preferences;

public class PlayerSettingDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {
    Preferences preferences;
    // UI elements
    private Typeface typeface;
    private RadioGroup subtitleColorGroup;
    private RadioGroup edgeColorGroup;
    private RadioGroup backgroundColorGroup;
    private RadioGroup subtitleFontGroup;
    private RadioGroup edgeTypeGroup;
    private Button defaultButton;
    private Button closeButton;
    /**
     * The instance read from the arguments; every listener mutates this same object and sends it,
     * so each message carries all choices made so far, not only the one that just changed.
     */
    PlayerSetting setting;
    private int state = 1;

    public PlayerSettingDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplies only an empty dialog with the theme applied; the content comes from
        // onCreateView, which also removes the title bar and the window background.
        return new Dialog(getActivity(), R.style.ModernDialogTheme);
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        try {
            // Inflated with a null root, so the inflater does not apply the root element's layout
            // params; onResume sets the window size instead.
            view = inflater.inflate(R.layout.dialog_player_setting, null, false);
            preferences = new Preferences(getActivity());
            // One bold typeface is loaded from assets and applied below to every option button and
            // to both buttons.
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            setting = new PlayerSetting();
            // The caller must put a PlayerSetting under "set", and it replaces the object created
            // on the line above. It must not be null, because from the colour restore onward its
            // getters are called without a check.
            setting = (PlayerSetting) getArguments().getSerializable("set");
            // Initialize UI component
            subtitleColorGroup = view.findViewById(R.id.rg_subtitle_color);
            edgeColorGroup = view.findViewById(R.id.rg_edge_color);
            backgroundColorGroup = view.findViewById(R.id.rg_background_color);
            subtitleFontGroup = view.findViewById(R.id.rg_subtitle_font);
            edgeTypeGroup = view.findViewById(R.id.rg_edge_type);
            defaultButton = view.findViewById(R.id.button_default);
            closeButton = view.findViewById(R.id.button_close);
            // Individual buttons are looked up only to restore the initial check and set the
            // typeface; later selections arrive through the group listeners as checked ids.
            RadioButton subtitleColorYellow = view.findViewById(R.id.rb_subtitle_color_yellow);
            RadioButton subtitleColorWhite = view.findViewById(R.id.rb_subtitle_color_white);
            RadioButton subtitleColorBlack = view.findViewById(R.id.rb_subtitle_color_black);
            RadioButton edgeColorWhite = view.findViewById(R.id.rb_edge_color_white);
            RadioButton edgeColorBlack = view.findViewById(R.id.rb_edge_color_black);
            RadioButton edgeColorTransparent = view.findViewById(R.id.rb_edge_color_disable);
            RadioButton backgroundColorWhite = view.findViewById(R.id.rb_background_color_white);
            RadioButton backgroundColorBlack = view.findViewById(R.id.rb_background_color_black);
            RadioButton backgroundColorTransparent = view.findViewById(R.id.rb_background_color_disable);
            RadioButton subtitleFontIransans = view.findViewById(R.id.rb_subtitle_font_iransans);
            RadioButton subtitleFontNetflix = view.findViewById(R.id.rb_subtitle_font_netflix);
            RadioButton subtitleFontYoutube = view.findViewById(R.id.rb_subtitle_font_youtube);
            RadioButton subtitleFontDefault = view.findViewById(R.id.rb_subtitle_font_default);
            RadioButton edgeTypeOutline = view.findViewById(R.id.rb_edge_type_outline);
            RadioButton edgeTypeDropShadow = view.findViewById(R.id.rb_edge_type_drop_shadow);
            RadioButton edgeTypeRaised = view.findViewById(R.id.rb_edge_type_raised);
            RadioButton edgeTypeDepressed = view.findViewById(R.id.rb_edge_type_depressed);
            RadioButton edgeTypeNone = view.findViewById(R.id.rb_edge_type_none);
            SeekBar seekbar = view.findViewById(R.id.seekBarFontSize);
            // A negative stored position counts as unset and falls back to 3, which the listener
            // below maps to DEFAULT_SUBTITLE_SIZE. The position is set before the listener is
            // attached, so this call posts no message.
            if (setting != null && setting.getSubtitleSizeProgress() >= 0) {
                seekbar.setProgress(setting.getSubtitleSizeProgress());
            } else {
                seekbar.setProgress(3);
            }
            subtitleColorYellow.setTypeface(typeface);
            subtitleColorWhite.setTypeface(typeface);
            subtitleColorBlack.setTypeface(typeface);
            edgeColorWhite.setTypeface(typeface);
            edgeColorBlack.setTypeface(typeface);
            edgeColorTransparent.setTypeface(typeface);
            backgroundColorWhite.setTypeface(typeface);
            backgroundColorBlack.setTypeface(typeface);
            backgroundColorTransparent.setTypeface(typeface);
            subtitleFontIransans.setTypeface(typeface);
            subtitleFontNetflix.setTypeface(typeface);
            subtitleFontYoutube.setTypeface(typeface);
            subtitleFontDefault.setTypeface(typeface);
            edgeTypeOutline.setTypeface(typeface);
            edgeTypeDropShadow.setTypeface(typeface);
            edgeTypeRaised.setTypeface(typeface);
            edgeTypeDepressed.setTypeface(typeface);
            edgeTypeNone.setTypeface(typeface);
            defaultButton.setTypeface(typeface);
            closeButton.setTypeface(typeface);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d("emi", progress + " seekbar");
                    // Positions 0 to 6 map to offsets from DEFAULT_SUBTITLE_SIZE of -3.5, -2.5,
                    // -1.5, 0, +1.5, +2.5 and +3.5 steps, and any other value keeps the default.
                    // For example, position 5 gives DEFAULT_SUBTITLE_SIZE + 2.5 ×
                    // SUBTITLE_SIZE_STEP. The jumps on either side of 3 are 1.5 steps, while the
                    // others are 1 step.
                    float fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE;
                    switch (progress) {
                        case 1:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE - PlayerActivity.SUBTITLE_SIZE_STEP * 2.5f;
                            break;
                        case 2:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE - PlayerActivity.SUBTITLE_SIZE_STEP * 1.5f;
                            break;
                        case 3:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE;
                            break;
                        case 4:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE + PlayerActivity.SUBTITLE_SIZE_STEP * 1.5f;
                            break;
                        case 5:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE + PlayerActivity.SUBTITLE_SIZE_STEP * 2.5f;
                            break;
                        case 6:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE + PlayerActivity.SUBTITLE_SIZE_STEP * 3.5f;
                            break;
                        case 0:
                            fontSize = PlayerActivity.DEFAULT_SUBTITLE_SIZE - PlayerActivity.SUBTITLE_SIZE_STEP * 3.5f;
                            break;

                    }
                    // Both the computed size and the raw position are stored; the position is what
                    // restores the seek bar when the dialog is next opened with this setting.
                    setting.setSubtitleSize(fontSize);
                    setting.setSubtitleSizeProgress(progress);
                    // Posted on every position change, including the intermediate ones during a
                    // drag, not only when the touch stops. obtainMessage puts the setting object
                    // itself in obj, so the receiver gets this shared instance.
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));

                }
            });
            // These checks are restored before any group listener exists, so none of the
            // setChecked calls below posts a message. A null field leaves its group as the layout
            // defines it.
            if (setting.getSubtitleColor() != null) {
                switch (setting.getSubtitleColor()) {
                    case YELLOW:
                        subtitleColorYellow.setChecked(true);
                        break;
                    case WHITE:
                        subtitleColorWhite.setChecked(true);
                        break;
                    case BLACK:
                        subtitleColorBlack.setChecked(true);
                        break;
                    // NONE has no button in this group and is shown as white, but the stored value
                    // stays NONE until the user picks a colour.
                    case NONE:
                        subtitleColorWhite.setChecked(true);
                        break;
                }
            }
            if (setting.getBackgroundColor() != null) {
                switch (setting.getBackgroundColor()) {
                    case WHITE:
                        backgroundColorWhite.setChecked(true);
                        break;
                    case BLACK:
                        backgroundColorBlack.setChecked(true);
                        break;
                    case NONE:
                        backgroundColorTransparent.setChecked(true);
                        break;
                }
            }
            if (setting.getEdgeColor() != null) {
                switch (setting.getEdgeColor()) {
                    case WHITE:
                        edgeColorWhite.setChecked(true);
                        break;
                    case BLACK:
                        edgeColorBlack.setChecked(true);
                        break;
                    case NONE:
                        edgeColorTransparent.setChecked(true);
                        break;
                }
            }
            // Button ids and enum names differ here: the netflix button stands for CONSOLAS and
            // the youtube button stands for ROBOTO, and the font listener below uses the same
            // pairing.
            if (setting.getSubtitleFont() != null) {
                switch (setting.getSubtitleFont()) {
                    case IRANSANS:
                        subtitleFontIransans.setChecked(true);
                        break;
                    case CONSOLAS:
                        subtitleFontNetflix.setChecked(true);
                        break;
                    case ROBOTO:
                        subtitleFontYoutube.setChecked(true);
                        break;
                    case DEFAULT:
                        subtitleFontDefault.setChecked(true);
                        break;

                }

            }
            if (setting.getEdgeType() != null) {
                switch (setting.getEdgeType()) {
                    case OUTLINE:
                        edgeTypeOutline.setChecked(true);
                        break;
                    case DROP_SHADOW:
                        edgeTypeDropShadow.setChecked(true);
                        break;
                    case RAISED:
                        edgeTypeRaised.setChecked(true);
                        break;
                    case DEPRESSED:
                        edgeTypeDepressed.setChecked(true);
                        break;
                    case NONE:
                        edgeTypeNone.setChecked(true);
                        break;
                }
            }
            // Set up event listeners
            subtitleColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // An id outside these three choices, such as -1 when the group is cleared,
                    // changes nothing but still posts the unchanged setting.
                    if (checkedId == R.id.rb_subtitle_color_yellow) {
                        setting.setSubtitleColor(SubtitleColor.YELLOW);
                    } else if (checkedId == R.id.rb_subtitle_color_white) {
                        setting.setSubtitleColor(SubtitleColor.WHITE);
                    } else if (checkedId == R.id.rb_subtitle_color_black) {
                        setting.setSubtitleColor(SubtitleColor.BLACK);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));
                }
            });

            edgeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Unlike the text colour group, this group has a disable button, and that
                    // button stores NONE.
                    if (checkedId == R.id.rb_edge_color_white) {
                        setting.setEdgeColor(SubtitleColor.WHITE);
                    } else if (checkedId == R.id.rb_edge_color_black) {
                        setting.setEdgeColor(SubtitleColor.BLACK);
                    } else if (checkedId == R.id.rb_edge_color_disable) {
                        setting.setEdgeColor(SubtitleColor.NONE);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));
                }
            });

            backgroundColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_background_color_white) {
                        setting.setBackgroundColor(SubtitleColor.WHITE);

                    } else if (checkedId == R.id.rb_background_color_black) {
                        setting.setBackgroundColor(SubtitleColor.BLACK);
                    } else if (checkedId == R.id.rb_background_color_disable) {
                        // NONE, as the edge colour group stores for its disable choice; the
                        // restore above and the player read NONE.
                        setting.setBackgroundColor(SubtitleColor.NONE);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));
                }
            });


            subtitleFontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each id maps back to the same enum value that the restore above checks for
                    // it, so reopening the dialog shows the font last chosen.
                    if (checkedId == R.id.rb_subtitle_font_iransans) {
                        setting.setSubtitleFont(SubtitleFont.IRANSANS);
                    } else if (checkedId == R.id.rb_subtitle_font_netflix) {
                        setting.setSubtitleFont(SubtitleFont.CONSOLAS);
                    } else if (checkedId == R.id.rb_subtitle_font_youtube) {
                        setting.setSubtitleFont(SubtitleFont.ROBOTO);
                    } else if (checkedId == R.id.rb_subtitle_font_default) {
                        setting.setSubtitleFont(SubtitleFont.DEFAULT);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));
                }
            });

            edgeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Each button maps one-to-one to an edge type handled in the restore above, so
                    // a chosen type round-trips when the dialog is reopened.
                    if (checkedId == R.id.rb_edge_type_outline) {
                        setting.setEdgeType(SubtitleEdgeType.OUTLINE);
                    } else if (checkedId == R.id.rb_edge_type_drop_shadow) {
                        setting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                    } else if (checkedId == R.id.rb_edge_type_raised) {
                        setting.setEdgeType(SubtitleEdgeType.RAISED);
                    } else if (checkedId == R.id.rb_edge_type_depressed) {
                        setting.setEdgeType(SubtitleEdgeType.DEPRESSED);
                    } else if (checkedId == R.id.rb_edge_type_none) {
                        setting.setEdgeType(SubtitleEdgeType.NONE);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, setting));
                }
            });

            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sends code 1 with no setting attached, and leaves the local setting
                        // untouched, before closing. If sending throws, the exception is printed
                        // and dismiss is skipped.
                        PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(1));
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closing sends nothing further, because every change was already posted
                        // at the moment it was made.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Called here, before the fragment attaches this view to the dialog, because
            // Window.requestFeature must run before content is set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Replaces the theme's window background with a transparent one, so only what the
            // inflated layout draws is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        } catch (Resources.NotFoundException e) {
            // A missing resource produces no content view: the method returns null and the dialog
            // has no layout.
            e.printStackTrace();
            return null;
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        try {
            // Any item click, whatever its position, just closes the dialog.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, when the dialog window exists, so the width is recomputed from
            // the current display. For example, a display 1080 pixels wide gives a width of 810
            // after the truncating cast, while the height follows the content and the window is
            // centred.
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = (int) (size.x * 0.75);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
