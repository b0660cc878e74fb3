/*
 * Builds a subtitle-appearance dialog from radio groups and a seven-step size bar, all wired up in
 * onCreateView. It reads a PlayerSetting from the argument key "set" and checks the button or bar
 * position that matches each stored value. Only after that does it attach listeners, so showing
 * the initial state posts nothing. Each listener writes one field of that same PlayerSetting and
 * sends it through the static handler on PlayerActivity, so the player can apply changes while the
 * dialog is still open. onResume sizes the window to three quarters of the display width, and the
 * buttons or an item click dismiss it.
 */
package net.zalnera.pro.view.player3;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import net.zalnera.pro.R;
import net.zalnera.pro.model.player.PlayerSetting;
import net.zalnera.pro.model.player.SubtitleColor;
import net.zalnera.pro.model.player.SubtitleEdgeType;
import net.zalnera.pro.model.player.SubtitleFont;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.player.PlayerActivity;

/**
 * Dialog for editing subtitle appearance. Every change updates the PlayerSetting passed in the
 * arguments and posts it to PlayerActivity's handler with what 0. The default button posts what
 * 1, and closing posts nothing.
 */
public class PlayerSettingDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    Preferences preferences;
    private Button defaultButton,closeButton;
    private RadioGroup backgroundColorGroup, edgeColorGroup, subtitleColorGroup, subtitleFontGroup, edgeTypeGroup;
    /**
     * Bold font loaded from the app assets in onCreateView and applied to every radio button and
     * to both action buttons.
     */
    private Typeface typeface;
    private int selectedIndex = 1;
    /**
     * The setting under edit. onCreateView replaces it with the argument object, and every
     * listener then mutates it in place and sends it as the obj of a what-0 message.
     */
    PlayerSetting playerSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        try {
            // Inflated with a null root and attachToRoot false; the dialog window becomes the
            // container once DialogFragment installs the returned view.
            View view = inflater.inflate(R.layout.dialog_player_setting, null, false);
            preferences = new Preferences(getActivity());
            typeface= Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            playerSetting =new PlayerSetting();
            // The caller must put a serializable PlayerSetting under "set". If it is absent, this
            // is null and the first getter below throws a NullPointerException, which the catch
            // clause does not handle.
            playerSetting = (PlayerSetting) getArguments().getSerializable("set");

            subtitleColorGroup = view.findViewById(R.id.rg_subtitle_color);
            edgeColorGroup = view.findViewById(R.id.rg_edge_color);
            backgroundColorGroup = view.findViewById(R.id.rg_background_color);
            subtitleFontGroup = view.findViewById(R.id.rg_subtitle_font);
            edgeTypeGroup = view.findViewById(R.id.rg_edge_type);
            defaultButton= view.findViewById(R.id.button_default);
            closeButton= view.findViewById(R.id.button_close);


            // Buttons are kept as locals so the load step below can check the one that matches
            // each stored enum value.
            final RadioButton b1 = view.findViewById(R.id.rb_subtitle_color_yellow);
            final RadioButton b2 = view.findViewById(R.id.rb_subtitle_color_white);
            final RadioButton b3 = view.findViewById(R.id.rb_subtitle_color_black);
            final RadioButton b4 = view.findViewById(R.id.rb_edge_color_white);
            final RadioButton b5 = view.findViewById(R.id.rb_edge_color_black);
            final RadioButton b6 = view.findViewById(R.id.rb_edge_color_disable);
            final RadioButton b7 = view.findViewById(R.id.rb_background_color_white);
            final RadioButton b8 = view.findViewById(R.id.rb_background_color_black);
            final RadioButton b9 = view.findViewById(R.id.rb_background_color_disable);
            final RadioButton b10 = view.findViewById(R.id.rb_subtitle_font_iransans);
            final RadioButton b11 = view.findViewById(R.id.rb_subtitle_font_netflix);
            final RadioButton b12 = view.findViewById(R.id.rb_subtitle_font_youtube);
            final RadioButton b13 = view.findViewById(R.id.rb_subtitle_font_default);
            final RadioButton b15 = view.findViewById(R.id.rb_edge_type_outline);
            final RadioButton b16 = view.findViewById(R.id.rb_edge_type_drop_shadow);
            final RadioButton b17 = view.findViewById(R.id.rb_edge_type_raised);
            final RadioButton b18 = view.findViewById(R.id.rb_edge_type_depressed);
            final RadioButton b19 = view.findViewById(R.id.rb_edge_type_none);

            final SeekBar seekBar = view.findViewById(R.id.seekBarFontSize);

            b1.setTypeface(typeface);
            b2.setTypeface(typeface);
            b3.setTypeface(typeface);
            b4.setTypeface(typeface);
            b5.setTypeface(typeface);
            b6.setTypeface(typeface);
            b7.setTypeface(typeface);
            b8.setTypeface(typeface);
            b9.setTypeface(typeface);
            b10.setTypeface(typeface);
            b11.setTypeface(typeface);
            b12.setTypeface(typeface);
            b13.setTypeface(typeface);
            b15.setTypeface(typeface);
            b16.setTypeface(typeface);
            b17.setTypeface(typeface);
            b18.setTypeface(typeface);
            b19.setTypeface(typeface);
            defaultButton.setTypeface(typeface);
            closeButton.setTypeface(typeface);

            // The stored size is matched by exact equality against seven values of
            // DEFAULT_SUBTITLE_SIZE plus k times SUBTITLE_SIZE_STEP, for k from -3 to 3. Progress
            // is k + 3. A size that matches none of them leaves the bar at whatever progress the
            // layout gives it.
            float fontsize = playerSetting.getSubtitleSize();

            // Example: a stored size of DEFAULT - 3*STEP matches here, so progress becomes 0, the
            // leftmost position.
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *3){
                seekBar.setProgress(0);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *2){
                seekBar.setProgress(1);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *1){
                seekBar.setProgress(2);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE){
                seekBar.setProgress(3);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *1){
                seekBar.setProgress(4);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *2){
                seekBar.setProgress(5);
            }
            if(fontsize==PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *3){
                seekBar.setProgress(6);
            }

            // Registered after setProgress above, so the initial position does not trigger a
            // message.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Logs each progress value reported by the bar.
                    Log.d("nilo",i+"seekbar");

                    switch (i){
                        case 0:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *3);
                            break;
                        case 1:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *2);
                            break;
                        case 2:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE -PlayerActivity.SUBTITLE_SIZE_STEP *1);
                            break;
                        case 3:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE );
                            break;
                        case 4:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *1);
                            break;
                        case 5:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *2);
                            break;
                        case 6:
                            playerSetting.setSubtitleSize(PlayerActivity.DEFAULT_SUBTITLE_SIZE +PlayerActivity.SUBTITLE_SIZE_STEP *3);
                            break;
                    }
                    // Posted after every progress change, including one outside 0 to 6, which
                    // leaves the size unchanged but still sends the current setting.
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            // Each block runs only when the field is non-null, and a null field leaves that group
            // with no button checked. The default branches cover enum constants that have no
            // button here, and those also leave the group unchecked.
            if (playerSetting.getSubtitleColor() != null) {
                switch (playerSetting.getSubtitleColor()) {
                    case WHITE:
                        b2.setChecked(true);
                        break;
                    case BLACK:
                        b3.setChecked(true);
                        break;
                    case YELLOW:
                        b1.setChecked(true);
                        break;
                    // A subtitle color of NONE has no button of its own, so the white button is
                    // shown checked.
                    case NONE:
                        b2.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            // Background color NONE checks the disable button.
            if (playerSetting.getBackgroundColor() != null) {
                switch (playerSetting.getBackgroundColor()) {
                    case WHITE:
                        b7.setChecked(true);
                        break;
                    case BLACK:
                        b8.setChecked(true);
                        break;
                    case NONE:
                        b9.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            // Edge color NONE checks the disable button. This matches the edge listener below,
            // which writes NONE for that button.
            if (playerSetting.getEdgeColor() != null) {
                switch (playerSetting.getEdgeColor()) {
                    case WHITE:
                        b4.setChecked(true);
                        break;
                    case BLACK:
                        b5.setChecked(true);
                        break;
                    case NONE:
                        b6.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            // The font buttons map to enum values by position, not by name: the netflix button
            // means CONSOLAS and the youtube button means ROBOTO, as in the font listener below.
            if (playerSetting.getSubtitleFont() != null) {
                switch (playerSetting.getSubtitleFont()) {
                    case IRANSANS:
                        b10.setChecked(true);
                        break;
                    case CONSOLAS:
                        b11.setChecked(true);
                        break;
                    case ROBOTO:
                        b12.setChecked(true);
                        break;
                    case DEFAULT:
                        b13.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            if (playerSetting.getEdgeType() != null) {
                switch (playerSetting.getEdgeType()) {
                    case OUTLINE:
                        b15.setChecked(true);
                        break;
                    case DROP_SHADOW:
                        b16.setChecked(true);
                        break;
                    case RAISED:
                        b17.setChecked(true);
                        break;
                    case DEPRESSED:
                        b18.setChecked(true);
                        break;
                    case NONE:
                        b19.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            // Each group listener maps the checked id to one enum value. An id it does not
            // recognise, such as -1 when the group is cleared, changes no field, but the listener
            // still posts the current setting.
            subtitleColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_subtitle_color_yellow){
                        playerSetting.setSubtitleColor(SubtitleColor.YELLOW);
                    }else if(checkedId==R.id.rb_subtitle_color_white){
                        playerSetting.setSubtitleColor(SubtitleColor.WHITE);
                    }else if(checkedId==R.id.rb_subtitle_color_black){
                        playerSetting.setSubtitleColor(SubtitleColor.BLACK);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }
            });
            edgeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_edge_color_white){
                        playerSetting.setEdgeColor(SubtitleColor.WHITE);
                    }else if(checkedId==R.id.rb_edge_color_black){
                        playerSetting.setEdgeColor(SubtitleColor.BLACK);
                    }else if(checkedId==R.id.rb_edge_color_disable){
                        playerSetting.setEdgeColor(SubtitleColor.NONE);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }
            });
            backgroundColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_background_color_white){
                        playerSetting.setBackgroundColor(SubtitleColor.WHITE);
                    }else if(checkedId==R.id.rb_background_color_black){
                        playerSetting.setBackgroundColor(SubtitleColor.BLACK);
                    }else if(checkedId==R.id.rb_background_color_disable){
                        // The background disable button writes TRANSPARENT, while the edge disable
                        // button writes NONE.
                        playerSetting.setBackgroundColor(SubtitleColor.TRANSPARENT);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }
            });
            subtitleFontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_subtitle_font_iransans){
                        playerSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                    }else if(checkedId==R.id.rb_subtitle_font_netflix){
                        playerSetting.setSubtitleFont(SubtitleFont.CONSOLAS);
                    }else if(checkedId==R.id.rb_subtitle_font_youtube){
                        playerSetting.setSubtitleFont(SubtitleFont.ROBOTO);
                    }else if(checkedId==R.id.rb_subtitle_font_default){
                        playerSetting.setSubtitleFont(SubtitleFont.DEFAULT);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }
            });
            // Edge type has five buttons, one for each constant handled in the load step,
            // including NONE.
            edgeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_edge_type_outline){
                        playerSetting.setEdgeType(SubtitleEdgeType.OUTLINE);
                    }else if(checkedId==R.id.rb_edge_type_drop_shadow){
                        playerSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                    }else if(checkedId==R.id.rb_edge_type_raised){
                        playerSetting.setEdgeType(SubtitleEdgeType.RAISED);
                    }else if(checkedId==R.id.rb_edge_type_depressed){
                        playerSetting.setEdgeType(SubtitleEdgeType.DEPRESSED);
                    }else if(checkedId==R.id.rb_edge_type_none){
                        playerSetting.setEdgeType(SubtitleEdgeType.NONE);
                    }
                    PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(0, playerSetting));

                }
            });

            // Unlike the change listeners, this sends no PlayerSetting. It sends only the what
            // code and leaves the player to decide the default values.
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // what 1 asks the player to restore the default settings
                        PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.sendMessage(PlayerActivity.PLAYER_SETTING_CHANGE_HANDLER.obtainMessage(1));
                        // Closes straight after posting, so the controls never have to show the
                        // restored values.
                        dismiss();
                    }catch (Exception e){e.printStackTrace();}

                }
            });

            // Only dismisses. Every change was already posted as it was made, so closing keeps
            // them and sends nothing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dismiss();
                    }catch (Exception e){e.printStackTrace();}

                }
            });
            // Requested here because DialogFragment sets the dialog's content view after
            // onCreateView returns, and requestFeature must come before content is added.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The window's own background is made transparent, so only the inflated layout's
            // background and shape are visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return view;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Reached only after the catch above. The dialog then gets no content view from this
        // fragment.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            // Width is truncated to an int. For example, a 1080-pixel-wide display gives (int)
            // 810.0 = 810 pixels, and the height wraps the content.
            window.setLayout(((int) (width * 0.75)), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            dismiss();
        }catch (Exception e){e.printStackTrace();}

    }

}
