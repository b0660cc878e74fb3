/*
 * Shows a dialog for editing a ListFilter that arrives in the fragment arguments under the key
 * "lif", and hands the edited filter to the host activity. onCreateView reads the filter, inflates
 * the layout and finds the widgets. onActivityCreated then loads two spinners, three switches, a
 * title field and a tag area from the filter. It also installs listeners that write selections
 * straight back into that same filter object. Tags are kept in tagsMap, whose insertion order
 * matches the child order of tagHolder, and addTag and the remove handlers keep the two in step.
 * The search button copies the title into the filter and passes it to the OnReceiveListFilterOrder
 * host captured in onAttach.
 */
package net.zalnera.pro.view.userlist;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.chipmoos.eMiTagLayout;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListOrderType;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

/**
 * The widget fields are assigned in onCreateView and used by onActivityCreated, so the framework's
 * call order (onAttach, onCreateView, onActivityCreated) is what makes them non-null when the
 * listeners are wired.
 */
public class UserListSortingDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Assigned only in onAttach, and only when the host context implements
     * OnReceiveListFilterOrder; otherwise it stays null.
     */
    private OnReceiveListFilterOrder listener;
    private ListFilter listFilter;
    private Spinner listTypeSpinner;
    private Spinner listOrderSpinner;
    private Switch likedByMeSwitch;
    private Switch featuredSwitch;
    private Switch myListSwitch;
    private EditText tagInput;
    private EditText titleInput;
    private ImageView addTagButton;
    private Button searchButton;
    private TextInputLayout tagLayout;
    private TextInputLayout titleLayout;
    private eMiTagLayout tagHolder;
    private TextView showAddTagView;
    private Typeface iranSansTypeface;
    private Typeface iranSansBoldTypeface;
    private View rootView;
    private Preferences preferences;
    private RelativeLayout tagInputHolder;
    private ProgressBar progressBar;
    /**
     * Maps a generated id string to the tag text. Insertion order is kept, so a key's position in
     * keySet equals the index of that tag's view inside tagHolder.
     */
    private LinkedHashMap tagsMap;
    /**
     * Incremented before each use, so the first tag gets id 100. The same number is set as the
     * view id of that tag's remove button and turned back into the map key when the button is
     * clicked.
     */
    int tagIdCounter = 99;

    /**
     * Loads the filter into the widgets and wires every listener. Each listener writes into
     * listFilter immediately, so the filter already holds the user's choices by the time the
     * search button sends it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // A switch on a null enum throws a NullPointerException, so both types default to None
            // before the restore switches below read them.
            if (listFilter.getUserListType() == null) {
                listFilter.setUserListType(UserListType.None);
            }

            if (listFilter.getOrderType() == null) {
                listFilter.setOrderType(ListOrderType.None);
            }


            // The position of each label is the contract used by the selection listener and by the
            // restore switch. Inserting or reordering labels means updating both switches.
            List<String> spinnerListTypeArray = new ArrayList<String>();
            spinnerListTypeArray.add("\u0647\u0645\u0647");
            spinnerListTypeArray.add("\u0641\u06cc\u0644\u0645");
            spinnerListTypeArray.add("\u0633\u0631\u06cc\u0627\u0644");
            spinnerListTypeArray.add("\u0634\u062e\u0635");
            spinnerListTypeArray.add("\u0622\u0647\u0646\u06af \u0627\u06cc\u0631\u0627\u0646\u06cc");
            spinnerListTypeArray.add("\u0622\u0647\u0646\u06af \u062e\u0627\u0631\u062c\u06cc");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.user_list_type_spinner_black, spinnerListTypeArray);

            listTypeSpinner.setAdapter(adapter);

            listTypeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            // Registered before the saved type is restored, so the setSelection calls below also
            // pass through this callback and write the same type back into the filter.
            listTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Turns a spinner position into a list type. For example, position 3 stores
                    // Person and position 0 stores None, meaning no type restriction.
                    switch (position) {
                        case 0:
                            listFilter.setUserListType(UserListType.None);
                            break;
                        case 1:
                            listFilter.setUserListType(UserListType.Movie);
                            break;
                        case 2:
                            listFilter.setUserListType(UserListType.Tv);
                            break;
                        case 3:
                            listFilter.setUserListType(UserListType.Person);
                            break;
                        case 4:
                            listFilter.setUserListType(UserListType.RMusic);
                            break;
                        case 5:
                            listFilter.setUserListType(UserListType.FMusic);
                            break;
                        case 6:
                            // videos lists are available to admins only
                            if (Config.IS_ADMIN) {
                                listFilter.setUserListType(UserListType.Videos);
                            } else {
                                // For non-admins the choice is rejected: a toast explains why, and
                                // both the spinner and the filter fall back to the first entry.
                                Toast.makeText(getActivity(), getResources().getString(R.string.list_error_type_videos), Toast.LENGTH_LONG).show();
                                listTypeSpinner.setSelection(0);
                                listFilter.setUserListType(UserListType.None);
                            }
                            break;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });


            // Moves the spinner to the position that matches the filter's current type, using the
            // same numbering as the listener above.
            switch (listFilter.getUserListType()) {
                case None:
                    listTypeSpinner.setSelection(0, true);
                    break;
                case Movie:
                    listTypeSpinner.setSelection(1, true);
                    break;
                case Tv:
                    listTypeSpinner.setSelection(2, true);
                    break;
                case Person:
                    listTypeSpinner.setSelection(3, true);
                    break;
                case RMusic:
                    listTypeSpinner.setSelection(4, true);
                    break;
                case FMusic:
                    listTypeSpinner.setSelection(5, true);
                    break;
                case Videos:
                    listTypeSpinner.setSelection(6, true);
                    break;
            }


            // Three order labels. Positions 0, 1 and 2 map to None, Views and Like in the listener
            // and in the restore switch below.
            List<String> spinnerListOrderArray = new ArrayList<String>();
            spinnerListOrderArray.add("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646");
            spinnerListOrderArray.add("\u062a\u0639\u062f\u0627\u062f \u0646\u0645\u0627\u06cc\u0634");
            spinnerListOrderArray.add("\u062a\u0639\u062f\u0627\u062f \u0644\u0627\u06cc\u06a9");

            ArrayAdapter<String> orderAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.user_list_type_spinner_black, spinnerListOrderArray);
            listOrderSpinner.setAdapter(orderAdapter);

            listOrderSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            listOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    switch (position) {
                        case 0:
                            listFilter.setOrderType(ListOrderType.None);
                            break;
                        case 1:
                            listFilter.setOrderType(ListOrderType.Views);
                            break;
                        case 2:
                            listFilter.setOrderType(ListOrderType.Like);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            switch (listFilter.getOrderType()) {
                case None:
                    listOrderSpinner.setSelection(0, true);
                    break;
                case Views:
                    listOrderSpinner.setSelection(1, true);
                    break;
                case Like:
                    listOrderSpinner.setSelection(2, true);
                    break;
            }


            // Liked-by-me and my-list are kept mutually exclusive. Turning one on turns the other
            // off and clears its part of the filter.
            likedByMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (b) {
                            listFilter.setLikedByMe(true);
                            if (myListSwitch.isChecked()) {
                                // setChecked(false) fires myListSwitch's own listener with false,
                                // which clears the user id as well. The explicit reset repeats
                                // that so the filter stays consistent.
                                myListSwitch.setChecked(false);
                                listFilter.setUserId("");
                            }
                        } else {
                            listFilter.setLikedByMe(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Restored after the listener is set, so checking the switch also runs the listener
            // and writes true back.
            if (listFilter.isLikedByMe()) {
                likedByMeSwitch.setChecked(true);
            }

            myListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (b) {
                            // My-list narrows the filter to the user id stored in Preferences.
                            // Unchecking clears it to an empty string.
                            listFilter.setUserId(preferences.getUserId());
                            if (likedByMeSwitch.isChecked()) {
                                likedByMeSwitch.setChecked(false);
                                listFilter.setLikedByMe(false);
                            }
                        } else {
                            listFilter.setUserId("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The switch is only checked when the filter's user id matches the stored one. If the
            // filter has both likedByMe and the own user id, liked-by-me is checked first;
            // checking my-list then unchecks it and sets likedByMe to false, so my-list wins.
            if (TextValidation.nullCheck(listFilter.getUserId())) {
                if (preferences.getUserId().equals(listFilter.getUserId())) {
                    myListSwitch.setChecked(true);
                }
            }

            featuredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (b) {
                            listFilter.setFeatured(true);
                        } else {
                            listFilter.setFeatured(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            if (listFilter.isFeatured()) {
                featuredSwitch.setChecked(true);
            }

            // Saved tags are passed through addTag, so they get the same validation and one-tag
            // limit as typed tags. The input row is hidden because a tag is already shown.
            if (listFilter.getTags() != null && listFilter.getTags().size() > 0) {
                tagInputHolder.setVisibility(View.GONE);
                for (int i = 0; i < listFilter.getTags().size(); i++) {
                    addTag((String) listFilter.getTags().get(i));
                }
            } else {
                // With no tags, the add-tag prompt is shown and the input row stays hidden until
                // the prompt is tapped.
                updateTagPlaceholder();
            }

            // A missing or empty saved query leaves the title field blank.
            if (TextValidation.nullCheck(listFilter.getSearchQuery())) {
                titleInput.setText(listFilter.getSearchQuery());
            } else {
                titleInput.setText("");
            }

            showAddTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tagInputHolder.setVisibility(View.VISIBLE);
                }
            });

            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // addTag validates the text. Only when the tag is accepted is the input
                    // cleared.
                    addTag(tagInput.getText().toString());
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty title clears any earlier search query in the filter.
                        if (TextValidation.nullCheck(titleInput.getText().toString())) {
                            listFilter.setSearchQuery(titleInput.getText().toString());
                        } else {
                            listFilter.setSearchQuery("");
                        }
                        // The progress bar is revealed through its alpha. The dialog is not
                        // dismissed here, and the host receives the same filter instance the
                        // listeners have been editing.
                        progressBar.setAlpha(1);
                        listener.onListFilterReceive(listFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the host as the receiver of the finished filter. A host that does not implement the
     * interface leaves listener unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnReceiveListFilterOrder) {
            listener = (OnReceiveListFilterOrder) context;
        }
    }

    /**
     * Reads the filter, inflates the layout and looks up every widget. When the "lif" argument is
     * absent, dismiss() is requested and listFilter is not assigned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        try {
            if (getArguments() != null && getArguments().getSerializable("lif") != null) {
                listFilter = (ListFilter) getArguments().getSerializable("lif");
            } else {
                dismiss();
            }
            // Inflated with no parent; the framework places the returned view in the dialog.
            rootView = inflater.inflate(R.layout.dialog_sort_user_list,
                    null, false);

            preferences = new Preferences(getActivity());
            tagInputHolder = (RelativeLayout) rootView.findViewById(R.id.tag_input_holder);
            listTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_list_type);
            listOrderSpinner = (Spinner) rootView.findViewById(R.id.spinner_list_order);
            likedByMeSwitch = (Switch) rootView.findViewById(R.id.sw_liked_by_me);
            featuredSwitch = (Switch) rootView.findViewById(R.id.sw_featured);
            myListSwitch = (Switch) rootView.findViewById(R.id.sw_my_list);
            showAddTagView = (TextView) rootView.findViewById(R.id.show_add_tag);
            tagInput = (EditText) rootView.findViewById(R.id.tag);
            addTagButton = (ImageView) rootView.findViewById(R.id.iv_add_tag);
            searchButton = (Button) rootView.findViewById(R.id.search_button);
            tagHolder = (eMiTagLayout) rootView.findViewById(R.id.tag_holder);
            tagLayout = (TextInputLayout) rootView.findViewById(R.id.tag_layout);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            titleLayout = (TextInputLayout) rootView.findViewById(R.id.title_layout);
            titleInput = (EditText) rootView.findViewById(R.id.title);


            // Both fonts are loaded from the app's assets. The regular face is set on the switches
            // and text fields, and the bold face on the search button.
            iranSansTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            iranSansBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            likedByMeSwitch.setTypeface(iranSansTypeface);
            featuredSwitch.setTypeface(iranSansTypeface);
            myListSwitch.setTypeface(iranSansTypeface);
            tagInput.setTypeface(iranSansTypeface);
            tagLayout.setTypeface(iranSansTypeface);
            titleLayout.setTypeface(iranSansTypeface);
            titleInput.setTypeface(iranSansTypeface);
            searchButton.setTypeface(iranSansBoldTypeface);

            // Created here, so addTag and updateTagPlaceholder rely on onCreateView having
            // completed.
            tagsMap = new LinkedHashMap();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above; the fragment then has no view.
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Any item click closes the dialog, whatever the position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        dismiss();
    }

    /**
     * Adds one tag to both tagsMap and tagHolder. Only one tag is allowed: once the map holds one
     * entry, every further call just shows the count-limit toast. Text that is empty or fails
     * isValidHashTag shows the invalid-tag toast instead, and nothing is stored.
     */
    private void addTag(String tag) {
        try {
            if (tagsMap.size() < 1) {
                if (TextValidation.nullCheck(tag) && TextValidation.isValidHashTag(tag)) {
                    // For example, the first accepted tag raises the counter from 99 to 100 and is
                    // stored under the key "100".
                    tagIdCounter++;
                    tagsMap.put(String.valueOf(tagIdCounter), tag);
                    // The filter's tag list is rebuilt from the map values in insertion order on
                    // every change, rather than appended to.
                    ArrayList tagList = new ArrayList(tagsMap.values());
                    listFilter.setTags(tagList);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View addCategoryView = inflater.inflate(R.layout.tag_layout, null, false);
                    RelativeLayout tagTopLayout = addCategoryView.findViewById(R.id.topLayout);
                    CardView container = addCategoryView.findViewById(R.id.container);
                    LinearLayout actionLayout = addCategoryView.findViewById(R.id.action_layout);
                    ImageView tumbnail = addCategoryView.findViewById(R.id.thumbnail);
                    TextView text = addCategoryView.findViewById(R.id.text);
                    ImageView remove = addCategoryView.findViewById(R.id.remove);
                    // The button's view id carries the map key, so the shared click handler knows
                    // which tag it belongs to.
                    remove.setId(tagIdCounter);
                    text.setText(tag);
                    remove.setVisibility(View.VISIBLE);
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                List<String> list = new ArrayList<>(tagsMap.keySet());
                                // Works because views and keys are appended in the same order.
                                // With keys ["100"], clicking the button with id 100 finds index 0
                                // and removes the first child of tagHolder.
                                tagHolder.removeViewAt(list.indexOf(String.valueOf(view.getId())));
                                tagsMap.remove(String.valueOf(view.getId()));
                                ArrayList tagList = new ArrayList(tagsMap.values());
                                // The filter is updated after removal, so removing the only tag
                                // leaves it with an empty tag list.
                                listFilter.setTags(tagList);
                                if(tagsMap.size() == 0){
                                    tagInputHolder.setVisibility(View.VISIBLE);
                                }
                                updateTagPlaceholder();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    tagHolder.addView(addCategoryView);
                    tagTopLayout.setVisibility(View.VISIBLE);
                    // Clears the input after a successful add so the next tag starts empty.
                    tagInput.setText("");
                    tagInput.setFocusable(true);
                    updateTagPlaceholder();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.list_error_tag), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.list_error_tag_count_max), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the add-tag prompt only while no tags exist. It always hides the input row, so code
     * that needs the input visible has to show it after this call, as the prompt's click handler
     * does.
     */
    private void updateTagPlaceholder() {
        try {
            if (tagsMap.size() > 0) {
                showAddTagView.setVisibility(View.GONE);
            } else {
                showAddTagView.setVisibility(View.VISIBLE);
            }
            tagInputHolder.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity to receive the edited filter when the search button is
     * pressed.
     */
    public interface OnReceiveListFilterOrder {
        void onListFilterReceive(ListFilter listFilter);
    }

}
