/*
 * Builds the form for creating a user list, or for editing one when a list is passed in, and sends
 * it to the server. onCreateView reads the optional list and calls initViews, which binds the
 * widgets, sets defaults on a CreateList request model and installs listeners. The spinner,
 * privacy switch, tag entry and remove buttons each write straight into that model, so it always
 * holds the current form state. The create button validates name and description, then enqueues an
 * edit or create call; success opens the list details in the host activity, while failure
 * re-enables the form.
 */
package net.zalnera.pro.fragment.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.chipmoos.eMiTagLayout;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.userlist.CreateList;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.userlist.UserListActivityDeprecated;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a UserListActivityDeprecated: progress display and navigation go
 * through casts to it, and any other host makes those casts throw.
 */
public class UserListCreateFragment extends Fragment {

    /**
     * Set in onAttach only when the host implements the callback interface; otherwise it stays
     * null.
     */
    private onListCreated listener;


    private View rootView;
    /**
     * Only its direct children are switched on or off by setChildrenEnabled.
     */
    private RelativeLayout containerLayout;

    private TextInputLayout nameLayout;
    private TextInputLayout tagLayout;
    private TextInputLayout descriptionLayout;
    private EditText nameEditText;
    private EditText descriptionEditText;
    private Spinner typeSpinner;
    private Switch privacySwitch;
    private TextView privacyHelpText;
    private TextView tagHelpText;
    private EditText tagEditText;
    private ImageView addTagIcon;
    private eMiTagLayout tagHolder;
    private FloatingActionButton createButton;


    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Non-null puts the fragment in edit mode: it prefills the form and makes the create button
     * send an edit request instead.
     */
    private UserList userList;
    /**
     * The request body, filled in by the listeners and by the prefill step and sent as-is when the
     * button is pressed.
     */
    private CreateList createList;

    private Typeface fontRegular;
    private Typeface fontBold;

    /**
     * Maps the string form of count to the tag text. Insertion order matches the order of the tag
     * views added to tagHolder, which the remove handler relies on.
     */
    private LinkedHashMap tagMap;


    private ProgressBar progressBar;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initViews runs, since every lookup goes through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_user_list_create, container, false);
        if (getArguments() != null) {
            // The "lis" argument is optional; without it the fragment stays in create mode.
            if (getArguments().getSerializable("lis") != null) {
                userList = (UserList) getArguments().getSerializable("lis");
            }
        }
        initViews();
        return rootView;
    }


    /**
     * Both attach variants assign the listener, so it is set whichever one the platform version
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof onListCreated) {
            listener = (onListCreated) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onListCreated) {
            listener = (onListCreated) context;
        }
    }

    // Tag keys, also used as the ids of the tags' remove buttons.
    int count = 99;

    /**
     * Validates one tag, stores it in tagMap and the request model, and appends a view with a
     * remove button. It is used for typed tags and for tags loaded in edit mode, so both paths get
     * the same checks and limit.
     */
    private void addTag(String strTag) {

        try {
            tagHelpText.setVisibility(View.GONE);
            // At most three tags are kept. With three present, a fourth attempt only shows the
            // maximum-count toast.
            if (tagMap.size() < 3) {


                if (TextValidation.nullCheck(strTag) && TextValidation.isValidHashTag(strTag)) {
                    // Keys start at 100 and only increase, so a key is never reused after a
                    // removal. A remove button's id therefore keeps pointing at its own tag.
                    count++;
                    tagMap.put(String.valueOf(count), strTag);
                    ArrayList tags = new ArrayList<String>(tagMap.values());
                    // The tag list is rebuilt from the map values each time, keeping the model in
                    // step with the map's order.
                    createList.setTags(tags);


                    final View tagView = getActivity().getLayoutInflater().inflate(R.layout.tag_layout, null, false);
                    RelativeLayout topLayout = tagView.findViewById(R.id.topLayout);
                    CardView container = tagView.findViewById(R.id.container);
                    LinearLayout action_layout = tagView.findViewById(R.id.action_layout);
                    ImageView thumbnail = tagView.findViewById(R.id.thumbnail);
                    TextView text = tagView.findViewById(R.id.text);

                    ImageView remove = tagView.findViewById(R.id.remove);

                    // The remove button carries the tag's key as its view id, which lets one
                    // shared handler find the entry to delete.
                    remove.setId(count);
                    text.setText(strTag);
                    remove.setVisibility(View.VISIBLE);
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            try {
                                // Finds the view's child index from the key's position in the
                                // map's insertion order. For example, with keys 100, 101 and 102,
                                // removing 101 removes child 1. The view must be removed before
                                // the key, or indexOf would return -1.
                                List keys = new ArrayList<>(tagMap.keySet());
                                tagHolder.removeViewAt(keys.indexOf(String.valueOf(v.getId())));
                                tagMap.remove(String.valueOf(v.getId()));

                                ArrayList values = new ArrayList<>(tagMap.values());
                                createList.setTags(values);
                                // The help text comes back only when the last tag is removed.
                                if (tagMap.size() == 0) {
                                    tagHelpText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Appended last, so the child order of tagHolder matches the map's insertion
                    // order.
                    tagHolder.addView(tagView);

                    topLayout.setVisibility(View.VISIBLE);
                    // The input is cleared only after a successful add; a rejected tag stays in
                    // the field for correcting.
                    tagEditText.setText("");
                    tagEditText.setFocusable(true);

                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.list_error_tag), Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.list_error_tag_count_max), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Disables or enables only the direct children of the container, not deeper descendants. This
     * blocks input while a request is in flight.
     */
    private void setChildrenEnabled(boolean active) {
        try {
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                containerLayout.getChildAt(i).setEnabled(active);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The detached check comes first because getActivity() returns null once the fragment is gone,
     * and the cast below would then throw.
     */
    private void onRequestFailed() {
        if (getActivity() == null) {
            return;
        }
        setChildrenEnabled(true);
        ((UserListActivityDeprecated) getActivity()).showProgress(false);
    }

    /**
     * Runs once from onCreateView. The API service, request model and tag map are created here,
     * before any listener that uses them is installed. Edit-mode prefill comes last so it can
     * drive the same listeners and addTag.
     */
    private void initViews() {
        try {

            // Font loading needs an attached activity; any exception here or below is caught by
            // the outer catch and skips the rest of the setup.
            fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");

            containerLayout = rootView.findViewById(R.id.layout);

            progressBar = rootView.findViewById(R.id.progress);
            nameLayout = rootView.findViewById(R.id.nameLayout);
            tagLayout = rootView.findViewById(R.id.tag_layout);
            descriptionLayout = rootView.findViewById(R.id.descriptionLayout);
            nameEditText = rootView.findViewById(R.id.name);
            descriptionEditText = rootView.findViewById(R.id.description);
            typeSpinner = rootView.findViewById(R.id.spinner_list_type);
            privacySwitch = rootView.findViewById(R.id.sw_privacy);
            privacyHelpText = rootView.findViewById(R.id.privacy_help_text);
            tagHelpText = rootView.findViewById(R.id.tag_help_text);

            tagEditText = rootView.findViewById(R.id.tag);
            addTagIcon = rootView.findViewById(R.id.iv_add_tag);
            tagHolder = rootView.findViewById(R.id.tag_holder);
            createButton = rootView.findViewById(R.id.fab_create_list);


            apiController = new RestApiController(getActivity());
            // The service interface is created from the controller's request builder and reused
            // for both create and edit calls.
            apiService = apiController.makeRequest().create(IApiService.class);

            createList = new CreateList();
            tagMap = new LinkedHashMap<>();

            nameLayout.setTypeface(fontRegular);
            tagLayout.setTypeface(fontRegular);
            nameEditText.setTypeface(fontRegular);
            descriptionEditText.setTypeface(fontRegular);
            privacySwitch.setTypeface(fontRegular);
            descriptionLayout.setTypeface(fontRegular);
            tagEditText.setTypeface(fontRegular);


            // The defaults match the spinner's first item and the switch's unchecked state, so an
            // untouched form sends a public movie list.
            createList.setUserListType(UserListType.Movie);
            createList.setPrivate(false);


            // The item order fixes the positions the selection listener and the edit-mode switch
            // rely on: 0 movie, 1 TV, 2 person, 5 videos.
            List categories = new ArrayList();
            categories.add("فیلم");
            categories.add("سریال");
            categories.add("شخص");
            categories.add("آهنگ ایرانی");
            categories.add("آهنگ خارجی");

            categories.add("موزیک ویدیو خارجی");


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.user_list_type_spinner, categories);
            typeSpinner.setAdapter(dataAdapter);
            typeSpinner.setSelection(0);
            typeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Maps the selected position to the model type.
                    switch (position) {
                        case 0:
                            createList.setUserListType(UserListType.Movie);
                            break;
                        case 1:
                            createList.setUserListType(UserListType.Tv);

                            break;
                        case 2:
                            createList.setUserListType(UserListType.Person);

                            break;
                        // Positions 3 and 4 change nothing, so the model keeps whatever type it
                        // held before.
                        case 3:

                            break;
                        case 4:

                            break;
                        case 5:
                            // Position 5 is open only when Config.IS_ADMIN is set. Other users get
                            // a toast, and both the spinner and the model are put back to the
                            // first item.
                            if (Config.IS_ADMIN) {
                                createList.setUserListType(UserListType.Videos);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.list_error_type_videos), Toast.LENGTH_LONG).show();
                                typeSpinner.setSelection(0);
                                createList.setUserListType(UserListType.Movie);

                            }
                            break;
                        default:
                            break;

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Keeps the model flag and the help text in step with the switch.
            privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        if (isChecked) {
                            createList.setPrivate(true);
                            privacyHelpText.setText(getActivity().getResources().getString(R.string.user_list_privacy_enabled));
                        } else {
                            createList.setPrivate(false);

                            privacyHelpText.setText(getActivity().getResources().getString(R.string.user_list_privacy_disabled));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The name is checked first, then the description. Each failure shows a
                        // toast and focuses the field that failed, and nothing is sent.
                        if (TextValidation.listNameCheck(nameEditText.getText().toString())) {
                            if (TextValidation.listDescriptionCheck(descriptionEditText.getText().toString())) {
                                // The form is disabled and progress shown before the call, and
                                // both stay that way until a response or failure arrives.
                                setChildrenEnabled(false);
                                ((UserListActivityDeprecated) getActivity()).showProgress(true);

                                // Name and description are read only here, at submit time. Type,
                                // privacy and tags were already written to the model by their
                                // listeners.
                                createList.setName(nameEditText.getText().toString());
                                createList.setDescription(descriptionEditText.getText().toString());

                                Log.d("emi", "clicked");


                                // A loaded list selects the edit endpoint; its id was copied into
                                // the model during prefill.
                                if (userList != null) {
                                    apiService.EditUserList(createList).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {

                                            // The callback can arrive after the fragment is
                                            // detached, so it returns early rather than using a
                                            // null activity.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // A success without a body counts as a failure here,
                                            // so the form is re-enabled instead of opening
                                            // details.
                                            if (response.isSuccessful() && response.body() != null) {
                                                Log.d("emi", "Success boys Edit");
                                                // Sets the host's static flag before moving to the
                                                // details screen of the returned id.
                                                UserListActivityDeprecated.UPDATE_LIST = true;
                                                ((UserListActivityDeprecated) getActivity()).lunchUserListDetailsFragment(response.body().getId(), true);
                                            } else {
                                                onRequestFailed();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {
                                            onRequestFailed();
                                        }
                                    });
                                } else {
                                    // Create path, used when no list was passed in.
                                    apiService.CreateUserList(createList).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {

                                            try {
                                                // Any non-success status is treated as a failure and
                                                // re-enables the form.
                                                if (response.isSuccessful()) {
                                                    UserList id = new UserList();
                                                    id = response.body();
                                                    Log.d("emi", "Success boys Create");
                                                    UserListActivityDeprecated.UPDATE_LIST = true;
                                                    ((UserListActivityDeprecated) getActivity()).lunchUserListDetailsFragment(response.body().getId(), true);
                                                } else {
                                                    onRequestFailed();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {
                                            // getMessage() may return null, which Log.d rejects
                                            // with an exception. The catch keeps onRequestFailed
                                            // reachable.
                                            try {
                                                Log.d("emi", t.getMessage());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            onRequestFailed();


                                        }
                                    });
                                }


                            } else {


                                // The description error reuses the name-error string, formatted
                                // with 2 and 200 instead of the name's 2 and 30.
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.list_error_name, 2, 200), Toast.LENGTH_LONG).show();
                                descriptionEditText.requestFocus();

                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.list_error_name, 2, 30), Toast.LENGTH_LONG).show();
                            nameEditText.requestFocus();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            tagEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // When a single character is inserted while the field starts with whitespace,
                    // the whole field is cleared. This keeps tags from beginning with a space.
                    if (TextValidation.nullCheck(s.toString()) && count == 1 && Character.isWhitespace(s.charAt(0))) {
                        tagEditText.setText("");
                    }
                    if (count >= 1) {
                        s.toString().replaceAll(" ", "_");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            tagEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                    // Enter on key-down adds the current text as a tag. Key-up is ignored so one
                    // press does not add the tag twice.
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        addTag(tagEditText.getText().toString());

                        // Returning true consumes Enter so the field does not also act on it;
                        // every other key returns false and is handled normally.
                        return true;
                    }
                    return false;
                }
            });


            // The add icon submits the same text through the same checks as the Enter key.
            addTagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    addTag(tagEditText.getText().toString());
                }
            });


            ((UserListActivityDeprecated) getActivity()).showProgress(false);


            // Prefill for edit mode. It runs after the listeners are installed, so changes made
            // here also pass through them.
            if (userList != null) {

                // The id is what ties the edit request to the existing list.
                createList.setId(userList.getId());


                // Name and description are copied only when nullCheck accepts them; otherwise the
                // model and field keep their empty defaults.
                if (TextValidation.nullCheck(userList.getName())) {
                    createList.setName(userList.getName());
                    nameEditText.setText(userList.getName());
                }

                if (TextValidation.nullCheck(userList.getDescription())) {
                    createList.setDescription(userList.getDescription());
                    descriptionEditText.setText(userList.getDescription());
                }


                // Spinner positions follow the category order above. A type with no case here
                // leaves both the spinner and the model on the movie default.
                switch (userList.getUserListType()) {
                    case Movie:
                        typeSpinner.setSelection(0, true);
                        createList.setUserListType(UserListType.Movie);

                        break;
                    case Tv:
                        typeSpinner.setSelection(1, true);
                        createList.setUserListType(UserListType.Tv);

                        break;
                    case Person:
                        typeSpinner.setSelection(2, true);
                        createList.setUserListType(UserListType.Person);

                        break;
                    case Videos:
                        typeSpinner.setSelection(5, true);
                        createList.setUserListType(UserListType.Videos);

                        break;


                }


                // The model flag, the switch and the help text are taken from the loaded list here.
                if (userList.isPrivate()) {
                    // Checking the switch also fires its change listener, which sets the same flag
                    // and text; the unchecked branch does not touch the switch, since it starts
                    // unchecked.
                    privacySwitch.setChecked(true);
                    createList.setPrivate(true);
                    privacyHelpText.setText(getActivity().getResources().getString(R.string.user_list_privacy_enabled));

                } else {
                    createList.setPrivate(false);
                    privacyHelpText.setText(getActivity().getResources().getString(R.string.user_list_privacy_disabled));

                }



                // Loaded tags go through addTag one by one, so the validity check and the
                // three-tag limit apply to them as well. getTags() is dereferenced directly and is
                // expected to be non-null.
                if (userList.getTags().size() > 0) {
                    for (int i = 0; i < userList.getTags().size(); i++) {
                        addTag(userList.getTags().get(i));
                    }
                }
                // The pen icon marks the button as saving changes rather than creating a list.
                createButton.setImageResource(R.drawable.ic_edit_pen);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback a host activity may implement to receive the created list; onAttach stores it when
     * the host does.
     */
    public interface onListCreated {
        void onListCreatedSuccessfully(UserList result);
    }
}
