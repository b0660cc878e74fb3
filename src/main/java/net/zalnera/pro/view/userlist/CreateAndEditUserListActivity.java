/*
 * Provides a form for creating a new user list or editing an existing one, and submits it through
 * IApiService as a CreateList request. onCreate styles the window, then reads the intent extras,
 * builds the action bar and wires the views. It does these in that order because the later steps
 * branch on existingList, openedForCreate and listType. Each widget's listener writes straight
 * into the shared createRequest, and tags are kept in tagsById in step with the views inside
 * tagHolder. The floating button validates the form, disables it, and enqueues an edit or a create
 * call. On success it sets UserListV2Activity.AUTO_REFRESH and finishes; on failure it re-enables
 * the form.
 */
package net.zalnera.pro.view.userlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.chipmoos.eMiTagLayout;
import net.zalnera.pro.model.userlist.CreateList;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAndEditUserListActivity extends AppCompatActivity {
    private CoordinatorLayout rootLayout;
    private TextInputLayout nameLayout, tagLayout, descriptionLayout;
    private EditText nameInput, descriptionInput, tagInput;
    private Spinner listTypeSpinner;
    private Switch privacySwitch;
    private TextView privacyHelpText, tagHelpText;
    private ImageView addTagIcon;
    private Typeface regularFont, boldFont;
    private eMiTagLayout tagHolder;
    private FloatingActionButton createListFab;
    /**
     * The one request object that the spinner, switch and tag handlers all mutate and that is sent
     * for both create and edit; edit mode also gives it the existing list's id.
     */
    private CreateList createRequest;
    /**
     * Raw map from a String key (the counter value) to tag text; its insertion order matches the
     * order in which tag views were appended to tagHolder, which the remove handler relies on to
     * turn a key into a child index.
     */
    private LinkedHashMap tagsById;
    private IApiService apiService;
    private RestApiController restApiController;
    /**
     * Non-null only when the intent carried a "lis" extra; its presence switches the title, the
     * prefill, the FAB icon and the submit call to edit mode.
     */
    private UserList existingList;
    /**
     * Set when the "jucr" extra is true; a successful create then just finishes instead of opening
     * the details screen, and a non-null listType locks the spinner.
     */
    private boolean openedForCreate = false;
    /**
     * Read only when openedForCreate is true; it stays null if the "type" extra is absent.
     */
    private UserListType listType = null;
    private Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colour styling has its own try, so a missing colour resource is only logged and the
        // layout setup below still runs.
        try {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_status_bar, null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_background, null));

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.dark_background, null)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // readIntentExtras must run before setupActionBar and initViews, since both read the mode
        // fields it sets; an exception in any step skips the remaining steps and is only logged.
        try {
            setContentView(R.layout.activity_create_and_edit_user_list);
            EdgeToEdge.enable(this);
            preferences = new Preferences(this);
            readIntentExtras();
            setupActionBar();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSerializable returns null for a missing key and getBoolean returns false, so with no
     * extras the screen stays in plain create mode with existingList and listType null.
     */
    private void readIntentExtras() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.getSerializable("lis") != null) {
                    // The cast assumes the extra is a UserList; any other type throws a
                    // ClassCastException that the catch below logs, leaving existingList null.
                    existingList = (UserList) bundle.getSerializable("lis");
                }
            }

            if (bundle != null) {
                if (bundle.getBoolean("jucr")) {
                    openedForCreate = true;
                    // Only read when "jucr" is true; if "type" is missing, listType stays null and
                    // initViews leaves the spinner enabled.
                    listType = (UserListType) bundle.getSerializable("type");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            // Forces a right-to-left layout for the whole window whatever the device locale, so
            // the back arrow and the custom title are placed on RTL sides.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            //set title to '' so that our custom textview is visible
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(CreateAndEditUserListActivity.this);
            // Inflated with a null parent because the action bar hosts it through setCustomView
            // below; the annotation silences the lint warning about the null root.
            @SuppressLint("InflateParams") View customActionbar = inflater.inflate(R.layout.actionbar_titleview, null);
            // The title depends on existingList, which is why readIntentExtras must already have
            // run.
            if (existingList != null)
                ((TextView) customActionbar.findViewById(R.id.title)).setText("ویرایش لیست");
            else
                ((TextView) customActionbar.findViewById(R.id.title)).setText(this.getTitle());

            getSupportActionBar().setCustomView(customActionbar);
            getSupportActionBar().setElevation(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, builds the API service, sets request defaults and attaches listeners, then
     * prefills from existingList and finally applies a forced list type in create mode; listeners
     * are attached before the prefill, so the prefill's widget changes can trigger them.
     */
    private void initViews() {

        try {
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            rootLayout = findViewById(R.id.layout);
            nameLayout = findViewById(R.id.nameLayout);
            tagLayout = findViewById(R.id.tag_layout);
            descriptionLayout = findViewById(R.id.descriptionLayout);
            nameInput = findViewById(R.id.name);
            descriptionInput = findViewById(R.id.description);
            listTypeSpinner = findViewById(R.id.spinner_list_type);
            privacySwitch = findViewById(R.id.sw_privacy);
            privacyHelpText = findViewById(R.id.privacy_help_text);
            tagHelpText = findViewById(R.id.tag_help_text);
            tagInput = findViewById(R.id.tag);
            addTagIcon = findViewById(R.id.iv_add_tag);
            tagHolder = findViewById(R.id.tag_holder);
            createListFab = findViewById(R.id.fab_create_list);

            restApiController = new RestApiController(CreateAndEditUserListActivity.this);
            // The service is built once here and reused by both the edit and the create call in
            // the FAB handler.
            apiService = restApiController.makeRequest().create(IApiService.class);
            createRequest = new CreateList();
            tagsById = new LinkedHashMap();

            nameLayout.setTypeface(regularFont);
            tagLayout.setTypeface(regularFont);
            nameInput.setTypeface(regularFont);
            descriptionInput.setTypeface(regularFont);
            privacySwitch.setTypeface(regularFont);
            descriptionLayout.setTypeface(regularFont);
            tagInput.setTypeface(regularFont);

            // Defaults (Movie, public) match spinner position 0, so a request sent without
            // touching the widgets still carries a type and a privacy value.
            createRequest.setUserListType(UserListType.Movie);
            createRequest.setPrivate(false);

            // Label order must match the position switch in onItemSelected and the setSelection
            // indices used later: 0 Movie, 1 Tv, 2 Person, 3 General.
            List list = new ArrayList();
            list.add("فیلم      ");
            list.add("سریال     ");
            list.add("سلبریتی       ");
            list.add("عمومی     ");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CreateAndEditUserListActivity.this, R.layout.user_list_type_spinner, list);
            listTypeSpinner.setAdapter(dataAdapter);
            listTypeSpinner.setSelection(0);
            // Tints the spinner's background drawable with colorPrimary, drawn over the existing
            // pixels (SRC_ATOP).
            listTypeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            listTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A position outside 0 to 3 leaves createRequest's type unchanged.
                    switch (position) {
                        case 0:
                            createRequest.setUserListType(UserListType.Movie);
                            break;
                        case 1:
                            createRequest.setUserListType(UserListType.Tv);
                            break;
                        case 2:
                            createRequest.setUserListType(UserListType.Person);
                            break;
                        case 3:
                            createRequest.setUserListType(UserListType.General);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Keeps createRequest's privacy flag and the help text in step with the
                        // switch on every toggle.
                        if (isChecked) {
                            createRequest.setPrivate(true);
                            privacyHelpText.setText(getResources().getString(R.string.user_list_privacy_enabled));
                        } else {
                            createRequest.setPrivate(false);
                            privacyHelpText.setText(getResources().getString(R.string.user_list_privacy_disabled));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            createListFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Validation runs name first, then description; only when both pass is
                        // anything sent. Example: a name failing listNameCheck shows
                        // list_error_name formatted with 2 and 30, focuses the name field and
                        // makes no call.
                        if (TextValidation.listNameCheck(nameInput.getText().toString())) {
                            if (TextValidation.listDescriptionCheck(descriptionInput.getText().toString())) {
                                // The direct children of rootLayout are disabled and the progress
                                // started before the call; each callback branch below either
                                // finishes the activity or stops the progress and re-enables them,
                                // unless it throws first.
                                setChildrenEnabled(false);
                                RestProgress.handle(RestProgress.Step.start, CreateAndEditUserListActivity.this);
                                // Name and description are copied from the inputs only now, at
                                // submit; type, privacy and tags were already written by their
                                // listeners.
                                createRequest.setName(nameInput.getText().toString());
                                createRequest.setDescription(descriptionInput.getText().toString());

                                // Edit versus create is chosen by existingList, not by whether
                                // createRequest has an id.
                                if (existingList != null) { //user wants to edit the list
                                    apiService.EditUserList(createRequest).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {
                                            if (response.isSuccessful()) {
                                                Log.d("emi", "Success boys Edit");
                                                // Every outcome closes the progress with
                                                // Step.response, whether it succeeds, fails or gets
                                                // an unsuccessful status.
                                                RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                // A static flag, so whichever screen reads it sees
                                                // the change after this activity finishes.
                                                UserListV2Activity.AUTO_REFRESH = true; //auto refresh this list
                                                Intent returnIntent = new Intent();
                                                // The saved list's id is handed back to the caller
                                                // through setResult before finishing.
                                                returnIntent.putExtra("id", response.body().getId());
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            } else {
                                                RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                setChildrenEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {
                                            // A network failure keeps the form open with its
                                            // contents so the user can resubmit.
                                            RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                            setChildrenEnabled(true);
                                        }
                                    });
                                } else { //new list created
                                    apiService.CreateUserList(createRequest).enqueue(new Callback<UserList>() {
                                        @Override
                                        public void onResponse(Call<UserList> call, Response<UserList> response) {
                                            try {
                                                if (response.isSuccessful()) {
                                                    RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                    UserListV2Activity.AUTO_REFRESH = true; //auto refresh this list


                                                    // When opened with "jucr", the screen only returns
                                                    // to its caller; otherwise it opens
                                                    // UserListDetailsActivity for the new id and
                                                    // finishes, so going back does not land on the form
                                                    // again.
                                                    if (openedForCreate) {
                                                        finish();
                                                    } else {
                                                        Log.d("emi", "Success boys Create");
                                                        Intent intent = new Intent(CreateAndEditUserListActivity.this, UserListDetailsActivity.class);
                                                        intent.putExtra("id", response.body().getId());
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // An unsuccessful status code re-enables the form
                                                    // but shows no message.
                                                    RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                    setChildrenEnabled(true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserList> call, Throwable t) {
                                            try {
                                                RestProgress.handle(RestProgress.Step.response, CreateAndEditUserListActivity.this);
                                                setChildrenEnabled(true);
                                                Log.d("emi", t.getMessage());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {

                                // The description failed its check: the toast is formatted with 2
                                // and 200 and focus moves to the description field.
                                Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.list_error_name, 2, 200), Toast.LENGTH_LONG).show();
                                descriptionInput.requestFocus();
                            }
                        } else {
                            Toast.makeText(CreateAndEditUserListActivity.this, getResources().getString(R.string.list_error_name, 2, 30), Toast.LENGTH_LONG).show();
                            nameInput.requestFocus();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Clears the tag field when a one-character change leaves the text starting with
            // whitespace. Example: typing a space into the empty field gives " " with count 1,
            // charAt(0) is whitespace, so setText("") runs. That re-enters this watcher with count
            // 0, so the clearing does not repeat.
            tagInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (TextValidation.nullCheck(charSequence.toString())) {
                        if (i2 == 1) {
                            // Checks the first character of the whole text, not the character just
                            // typed.
                            if (Character.isWhitespace(charSequence.charAt(0))) {
                                tagInput.setText("");
                            }
                        }
                    }


                    if (i2 >= 1) {
                        String text = charSequence.toString().replaceAll(" ", "_");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Only the key-down of Enter adds a tag and is consumed; the key-up and every other
            // key return false and get normal handling, so one press adds one tag.
            tagInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
                        addTag(tagInput.getText().toString());
                        return true;
                    } else
                        return false;
                }
            });

            // The add icon takes the same addTag path as Enter, so both apply the same limits and
            // validation.
            addTagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTag(tagInput.getText().toString());
                }
            });

            // Edit-mode prefill; the id set here is what makes the edit request target the
            // existing list.
            if (existingList != null) {
                createRequest.setId(existingList.getId());


                // Name and description are copied only when nullCheck passes; either way the
                // submit handler overwrites them from the inputs.
                if (TextValidation.nullCheck(existingList.getName())) {
                    createRequest.setName(existingList.getName());
                    nameInput.setText(existingList.getName());
                }


                if (TextValidation.nullCheck(existingList.getDescription())) {
                    createRequest.setDescription(existingList.getDescription());
                    descriptionInput.setText(existingList.getDescription());
                }

                // Checking the switch fires its listener, which already sets privacy and the help
                // text; the block further down sets them again and also covers the public case,
                // where setChecked is not called.
                if (existingList.isPrivate()) {
                    privacySwitch.setChecked(true);
                }

                // Spinner indices here must match the label order built above; the spinner's own
                // listener may fire afterwards and write the same type again.
                switch (existingList.getUserListType()) {
                    case Movie:
                        listTypeSpinner.setSelection(0, true);
                        createRequest.setUserListType(UserListType.Movie);
                        break;
                    case Tv:
                        listTypeSpinner.setSelection(1, true);
                        createRequest.setUserListType(UserListType.Tv);
                        break;
                    case Person:
                        listTypeSpinner.setSelection(2, true);
                        createRequest.setUserListType(UserListType.Person);
                        break;
                    case General:
                        listTypeSpinner.setSelection(3, true);
                        createRequest.setUserListType(UserListType.General);
                        break;
                }


                if (existingList.isPrivate()) {
                    createRequest.setPrivate(true);
                    privacyHelpText.setText(getResources().getString(R.string.user_list_privacy_enabled));
                } else {
                    createRequest.setPrivate(false);
                    privacyHelpText.setText(getResources().getString(R.string.user_list_privacy_disabled));
                }


                // Each stored tag goes through addTag, so the three-tag limit and the hashtag
                // check apply to prefilled tags too; a tag that fails either is dropped with a
                // toast.
                if (existingList.getTags().size() > 0) {
                    for (int ii = 0; ii < existingList.getTags().size(); ii++) {
                        addTag((String) existingList.getTags().get(ii));
                    }
                }


                // The FAB icon is the only change to the submit button in edit mode; its handler
                // picks the edit call from existingList.
                createListFab.setImageResource(R.drawable.ic_edit_pen);
            }

            // Runs after the edit prefill, so if both extras are present, listType overrides the
            // type taken from existingList.
            if (openedForCreate) {
                if (listType != null) {
                    // The spinner is disabled so the type given by the caller cannot be changed
                    // before submit.
                    listTypeSpinner.setEnabled(false);
                    switch (listType) {
                        case Movie:
                            listTypeSpinner.setSelection(0, true);
                            createRequest.setUserListType(UserListType.Movie);
                            break;
                        case Tv:
                            listTypeSpinner.setSelection(1, true);
                            createRequest.setUserListType(UserListType.Tv);
                            break;
                        case Person:
                            listTypeSpinner.setSelection(2, true);
                            createRequest.setUserListType(UserListType.Person);
                            break;
                        case General:
                            listTypeSpinner.setSelection(3, true);
                            createRequest.setUserListType(UserListType.General);
                            break;
                    }
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts at 99 and is incremented before each use, so the first tag gets key "100". Keys are
     * never reused after removal, so each remove button's id maps to exactly one map entry.
     */
    int tagIdCounter = 99;

    /**
     * Hides the tag help text first, even when the tag is then rejected; accepts a tag only while
     * fewer than three are stored and when it passes both the null and the hashtag check.
     */
    private void addTag(String tag) {
        try {
            tagHelpText.setVisibility(View.GONE);
            if (tagsById.size() < 3) {
                if (TextValidation.nullCheck(tag) && TextValidation.isValidHashTag(tag)) {
                    tagIdCounter += 1;

                    tagsById.put(String.valueOf(tagIdCounter), tag);
                    // The request's tag list is rebuilt from the map's values in insertion order
                    // and replaced each time, rather than appended to.
                    ArrayList<String> tagsInList = new ArrayList<String>(tagsById.values());

                    createRequest.setTags(tagsInList);
                    // Inflated with no parent and attachToRoot false; the view is added to
                    // tagHolder only after its remove button is wired up.
                    View tagLayout = getLayoutInflater().inflate(R.layout.tag_layout, null, false);

                    RelativeLayout topLayout = tagLayout.findViewById(R.id.topLayout);
                    CardView container = tagLayout.findViewById(R.id.container);
                    LinearLayout actionLayout = tagLayout.findViewById(R.id.action_layout);
                    ImageView thumbnail = tagLayout.findViewById(R.id.thumbnail);
                    TextView text = tagLayout.findViewById(R.id.text);
                    ImageView remove = tagLayout.findViewById(R.id.remove);

                    // the remove button's id is the tag's key, used to find and drop it later
                    remove.setId(tagIdCounter);


                    text.setText(tag);
                    remove.setVisibility(View.VISIBLE);
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The key list is in insertion order, so the key's index equals
                                // the tag view's child index in tagHolder, as long as tagHolder
                                // holds only these tag views. Example: keys 100, 101, 102;
                                // removing 101 gives index 1 and drops the second child.
                                List<String> keysAsArray = new ArrayList<String>(tagsById.keySet());

                                // The view is removed before the map entry because the index is
                                // computed from the key list that still contains this key.
                                tagHolder.removeViewAt(keysAsArray.indexOf(String.valueOf(v.getId())));
                                tagsById.remove(String.valueOf(v.getId()));
                                ArrayList<String> tagsInList = new ArrayList<String>(tagsById.values());
                                createRequest.setTags(tagsInList);

                                // The help text comes back only when the last tag is removed.
                                if (tagsById.size() == 0) {
                                    tagHelpText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    tagHolder.addView(tagLayout);
                    topLayout.setVisibility(View.VISIBLE);
                    // The input is cleared only after a successful add; a rejected tag stays in
                    // the field so it can be corrected.
                    tagInput.setText("");
                    tagInput.setFocusable(true);
                } else
                    Toast.makeText(this, getResources().getString(R.string.list_error_tag), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.list_error_tag_count_max), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles only the direct children of rootLayout; deeper descendants keep their own enabled
     * state, so whether a nested widget is blocked depends on how its parent handles a disabled
     * state.
     */
    private void setChildrenEnabled(final boolean enabled) {
        try {
            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                final View child = rootLayout.getChildAt(i);
                child.setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The up arrow closes the form without saving; any other item falls through to the
            // superclass.
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
