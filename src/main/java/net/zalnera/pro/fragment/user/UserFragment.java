/*
 * onCreateView inflates the panel and runs setupViews, which builds the API client, applies one
 * font to the whole view tree, and gives every tappable row one shared click listener that
 * dispatches on view id. Overlays go on the child fragment back stack; a back stack listener keeps
 * the overlay holder and the Back callback in step with the stack. In the signed-in branch, stored
 * preference values are shown first and then replaced when loadProfile answers. Editor screens are
 * opened for a result, and onActivityResult patches the name or reloads the profile by request
 * code. Log-out ends the session, clears the stored tokens and restarts the task.
 */
package net.zalnera.pro.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.download.DownloadBoyActivity;
import net.zalnera.pro.fragment.wishlist.MovieWishListFragment;
import net.zalnera.pro.fragment.wishlist.SeriesWishListFragment;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.model.user.Details;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.oauth.ChangePassword;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.history.HistoryActivity;
import net.zalnera.pro.view.moboi.MoboiActivity;
import net.zalnera.pro.view.setting.SettingActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.AvatarActivity;
import net.zalnera.pro.view.user.SetFullNameProfileActivity;
import net.zalnera.pro.view.user.SetProfilePictureActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Extra tab's account panel, hosted by ExtraFragment in user_container. A logged-out user sees
 * a login/register prompt; a signed-in user sees the profile summary from GetUserProfile, the
 * account editors, their own lists and pages, and log-out. Downloads and settings are shown in
 * both states. The wish lists and the commented titles are shown over the panel as child
 * fragments; Back or the close button takes them away.
 */
public class UserFragment extends Fragment {

    /**
     * Request codes: 109 full name, 110 uploaded picture, 111 avatar, 112 mobile or email. Non-OK
     * results are ignored.
     */
    private static final int FULL_NAME_REQUEST = 109;
    private static final int PICTURE_REQUEST = 110;
    private static final int AVATAR_REQUEST = 111;
    /**
     * Mobile and email edits share one code because both are handled the same way, by a profile
     * reload.
     */
    private static final int ACCOUNT_REQUEST = 112;

    /**
     * Set in onCreateView before setupViews runs, since setupViews looks up every view through it.
     */
    private View rootView;
    private Preferences preferences;
    /**
     * Kept beside apiService because logOut builds its own client through logout().
     */
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Loaded once from assets and reused for the view tree and the log-out dialog.
     */
    private Typeface typeface;

    /**
     * Null until GetUserProfile answers; the name editor is opened only after that.
     */
    private Profile profile;

    private LinearLayout loginLayout;
    private LinearLayout userLayout;
    private ImageView profilePicture;
    private TextView fullNameText;
    private TextView userNameText;
    private TextView remainingText;
    private LinearLayout fragmentHolder;
    private TextView overlayTitle;

    /**
     * Enabled while a child fragment is shown over the panel, so Back closes it first.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // Popping one entry fires onBackStackChanged, which disables this callback once the
            // stack is empty.
            getChildFragmentManager().popBackStack();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
            setupViews();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            // On any inflation or setup failure the fragment is left without a view.
            return null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed, and a
        // new view does not leave a second one registered.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    private void setupViews() {
        try {
            // Preferences and the API service must exist before the login branch below calls
            // showSubscription and loadProfile.
            preferences = new Preferences(getActivity());
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            // Runs before the lookups, over every TextView in the inflated tree.
            applyTypeface(rootView);

            loginLayout = rootView.findViewById(R.id.login);
            userLayout = rootView.findViewById(R.id.user_layout);
            profilePicture = rootView.findViewById(R.id.profile_picture);
            fullNameText = rootView.findViewById(R.id.full_name_text);
            userNameText = rootView.findViewById(R.id.userName_text);
            remainingText = rootView.findViewById(R.id.remainingText);
            fragmentHolder = rootView.findViewById(R.id.fragment_holder);
            overlayTitle = rootView.findViewById(R.id.overlay_title);

            // Every id here must exist in fragment_user; a missing one makes findViewById return
            // null, and the throw skips all later setup, including the login state below.
            int[] rows = {R.id.loginButton, R.id.profile_picture_layout, R.id.buy_layout,
                    R.id.change_fullname_text, R.id.change_profile_picture_text, R.id.change_avatar_text,
                    R.id.change_mobile_text, R.id.change_email_text, R.id.change_password_text,
                    R.id.user_page_layout, R.id.bookmarkBtn, R.id.movie_wishlist_layout,
                    R.id.series_wishlist_layout, R.id.comment_movie_layout, R.id.comment_series_layout,
                    R.id.user_list_layout, R.id.history, R.id.transaction_layout, R.id.log_out_layout,
                    R.id.downloadManager, R.id.setting_layout, R.id.overlay_close};
            for (int row : rows)
                rootView.findViewById(row).setOnClickListener(clickListener);

            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // One wish list pushed gives a count of 1, so the holder shows and Back pops
                    // it; after the pop the count is 0, the holder hides and Back goes to the host
                    // again.
                    boolean shown = getChildFragmentManager().getBackStackEntryCount() > 0;
                    fragmentHolder.setVisibility(shown ? View.VISIBLE : View.GONE);
                    backCallback.setEnabled(shown);
                }
            });
            // A restored back stack (after the activity was recreated) shows its fragment again.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                fragmentHolder.setVisibility(View.VISIBLE);
                backCallback.setEnabled(true);
            }

            if (preferences.hasUserLoggedIn()) {
                loginLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                // The stored values show at once; the profile request replaces them.
                fullNameText.setText(TextValidation.nullCheck(preferences.getFullName())
                        ? preferences.getFullName() : "نام و نام خانوادگی خود را وارد نمایید");
                userNameText.setText(TextValidation.nullCheck(preferences.getUsername()) ? preferences.getUsername() : "");
                // Reads only local preferences, so the subscription line shows without waiting for
                // the network.
                showSubscription();
                loadProfile();
            } else {
                userLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses through every ViewGroup; Button and EditText are TextView subclasses, so they get
     * the font too, and other leaf views are left alone.
     */
    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyTypeface(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Remaining days come from the stored user status (StartBoyActivity refreshes it with
     * getCheckUser); a negative value means no active subscription.
     */
    private void showSubscription() {
        try {
            if (preferences.hasUserActiveSubscription())
                remainingText.setText(preferences.getRemainingDays() + " روز اشتراک باقی مانده");
            else
                remainingText.setText("اشتراک فعالی ندارید");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProfile() {
        try {
            // Asynchronous; Retrofit on Android delivers the callback on the main thread, so the
            // views are set directly.
            apiService.GetUserProfile().enqueue(new Callback<Profile>() {
                @Override
                public void onResponse(Call<Profile> call, Response<Profile> response) {
                    try {
                        // isAdded drops answers that arrive after the fragment has left its host;
                        // on any rejected answer profile stays as it was.
                        if (response.isSuccessful() && response.body() != null && isAdded()) {
                            profile = response.body();
                            if (TextValidation.nullCheck(profile.getFullName()))
                                fullNameText.setText(profile.getFullName());
                            else
                                fullNameText.setText("نام و نام خانوادگی خود را وارد نمایید");
                            // With no user name from the server, the stored one shown earlier
                            // stays.
                            if (TextValidation.nullCheck(profile.getUserName()))
                                userNameText.setText(profile.getUserName());
                            // The thumb path is the base URL plus "upload/UserProfile/" plus the
                            // file the server names; skipped when the server sends no picture.
                            if (profile.getProfilePicture() != null) {
                                // The placeholder and the error image are both R.drawable.profile.
                                GlideMi.getInstance().load(getActivity(),
                                        preferences.getBaseUrl() + "upload/UserProfile/" + profile.getProfilePictureThumb(),
                                        profilePicture, R.drawable.profile, R.drawable.profile, null, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Profile> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SetFullNameProfileActivity edits the field chosen by "type"; the full name starts from
     * "model".
     */
    private void openAccountEditor(ChangeType type, int requestCode) {
        try {
            Details details = new Details();
            // Before the profile has loaded, the editor gets empty Details.
            if (profile != null)
                details.setFullName(profile.getFullName());
            Intent intent = new Intent(getActivity(), SetFullNameProfileActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("model", details);
            // The result comes back through onActivityResult under the given request code.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The own id for the commented titles and the lists: null while none is stored, which leaves
     * it out of the request.
     */
    private String getOwnUserId() {
        return TextValidation.nullCheck(preferences.getUserId()) ? preferences.getUserId() : null;
    }

    private void showOverPanel(Fragment fragment, String title) {
        try {
            overlayTitle.setText(title);
            // Each call replaces what fragment_container holds and adds one back stack entry;
            // opening two overlays in a row leaves 2 entries, so Back first returns to the earlier
            // overlay.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCommented(UserActivityType type, String title) {
        // The same fragment class serves both commented rows; only the "type" argument and the
        // title differ.
        CommentedMovieByUserFragment fragment = new CommentedMovieByUserFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("userId", getOwnUserId());
        fragment.setArguments(args);
        showOverPanel(fragment, title);
    }

    private void showLists() {
        try {
            ListFilter listFilter = new ListFilter();
            // The filter carries only the user id, which is null when none is stored.
            listFilter.setUserId(getOwnUserId());
            Intent intent = new Intent(getActivity(), UserListV2Activity.class);
            intent.putExtra("lif", listFilter);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        try {
            // Inflated with no parent, so the root layout parameters of emi_alert_dialog are not
            // applied; the dialog hosts the view itself.
            View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.emi_alert_dialog, null);
            // Created first and final, so both button listeners below can dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setView(promptView);

            TextView title = promptView.findViewById(R.id.title);
            TextView desc = promptView.findViewById(R.id.desc);
            TextView button1 = promptView.findViewById(R.id.button1);
            TextView button2 = promptView.findViewById(R.id.button2);
            // All four views are made visible here whatever the layout's defaults, because this
            // dialog uses the title, the text and both buttons.
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            title.setTypeface(typeface);
            desc.setTypeface(typeface);
            button1.setTypeface(typeface);
            button2.setTypeface(typeface);

            title.setText("خروج از حساب کاربری");
            desc.setText("آیا مطمئن هستید که می خواهید از حساب کاربری خود خارج شوید؟ شما دوباره هم می توانید با حساب کاربری خود وارد سیستم شوید");
            button1.setText("خیر، فعلا نه");
            button2.setText("بله، خروج از حساب کاربری");

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the log-out request starts.
                    dialog.dismiss();
                    logOut();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session on the server, then clears the stored tokens and relaunches the app the way
     * LoginRegisterActivity does after a login, so no signed-in screen survives.
     */
    private void logOut() {
        try {
            // Captured once so both callbacks use the same activity even if the fragment is
            // detached by then.
            final Activity activity = getActivity();
            // Every path below ends the progress with either the response step or the failure
            // step.
            RestProgress.handle(RestProgress.Step.start, activity);
            // This call uses a client from logout(), not the shared apiService.
            apiController.logout().create(IApiService.class).SingOut().enqueue(new Callback<ResponseAccountModel>() {
                @Override
                public void onResponse(Call<ResponseAccountModel> call, Response<ResponseAccountModel> response) {
                    try {
                        RestProgress.handle(RestProgress.Step.response, activity);
                        // The match ignores case, so "SUCCESS" counts too; a null response string
                        // throws, and the catch below then skips both the progress-free reset and
                        // the toast.
                        if (response.isSuccessful() && response.body() != null
                                && response.body().getResponse().equalsIgnoreCase("success")) {
                            // Tokens and user name are overwritten with the "notSet" marker rather
                            // than removed, and forceCommit is called before the relaunch.
                            preferences.setAccess_token("notSet");
                            preferences.setRefresh_token("notSet");
                            preferences.setUsername("notSet");
                            preferences.forceCommit();
                            // The launch intent of this app, with CLEAR_TOP and NEW_TASK, followed
                            // by finishAffinity, removes every activity of the task, so Back
                            // cannot return to a signed-in screen.
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finishAffinity();
                        } else {
                            Toast.makeText(activity, "خطایی رخ داده است، دوباره تلاش نمایید", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                    try {
                        RestProgress.handle(RestProgress.Step.failure, activity);
                        Toast.makeText(activity, "خطا در اتصال به سرور", Toast.LENGTH_LONG).show();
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
     * One listener for every row registered in setupViews; an id not matched below does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id == R.id.loginButton) {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                } else if (id == R.id.profile_picture_layout || id == R.id.user_page_layout) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                } else if (id == R.id.buy_layout) {
                    startActivity(new Intent(getActivity(), BuyActivity.class));
                } else if (id == R.id.change_fullname_text) {
                    openAccountEditor(ChangeType.ChangeFullName, FULL_NAME_REQUEST);
                } else if (id == R.id.change_profile_picture_text) {
                    // An uploaded picture and a chosen avatar use separate screens and separate
                    // request codes, handled differently on return.
                    startActivityForResult(new Intent(getActivity(), SetProfilePictureActivity.class), PICTURE_REQUEST);
                } else if (id == R.id.change_avatar_text) {
                    startActivityForResult(new Intent(getActivity(), AvatarActivity.class), AVATAR_REQUEST);
                } else if (id == R.id.change_mobile_text) {
                    openAccountEditor(ChangeType.ChangeMobile, ACCOUNT_REQUEST);
                } else if (id == R.id.change_email_text) {
                    openAccountEditor(ChangeType.ChangeEmail, ACCOUNT_REQUEST);
                } else if (id == R.id.change_password_text) {
                    startActivity(new Intent(getActivity(), ChangePassword.class));
                } else if (id == R.id.bookmarkBtn) {
                    startActivity(new Intent(getActivity(), BookmarkActivity.class));
                } else if (id == R.id.movie_wishlist_layout) {
                    showOverPanel(new MovieWishListFragment(), "فیلم‌های لیست تماشا");
                } else if (id == R.id.series_wishlist_layout) {
                    showOverPanel(new SeriesWishListFragment(), "سریال‌های لیست تماشا");
                } else if (id == R.id.comment_movie_layout) {
                    showCommented(UserActivityType.CommentedMovie, "فیلم‌هایی که درباره‌شان نظر داده‌ام");
                } else if (id == R.id.comment_series_layout) {
                    showCommented(UserActivityType.CommentedSeries, "سریال‌هایی که درباره‌شان نظر داده‌ام");
                } else if (id == R.id.user_list_layout) {
                    showLists();
                } else if (id == R.id.history) {
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                } else if (id == R.id.transaction_layout) {
                    startActivity(new Intent(getActivity(), MoboiActivity.class));
                } else if (id == R.id.log_out_layout) {
                    showLogoutDialog();
                } else if (id == R.id.downloadManager) {
                    startActivity(new Intent(getActivity(), DownloadBoyActivity.class));
                } else if (id == R.id.setting_layout) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else if (id == R.id.overlay_close) {
                    // The close button pops one entry, the same as Back.
                    getChildFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor returns here with nothing changed; an OK result with null data throws
        // in the branches below and is caught.
        if (resultCode != Activity.RESULT_OK)
            return;
        try {
            if (requestCode == FULL_NAME_REQUEST) {
                // The editor returns the edited details, so the new name shows without a reload.
                Details details = (Details) data.getSerializableExtra("model");
                // profile is null if GetUserProfile has not answered yet; the label is still
                // updated.
                if (profile != null)
                    profile.setFullName(details.getFullName());
                fullNameText.setText(details.getFullName());
            } else if (requestCode == PICTURE_REQUEST || requestCode == ACCOUNT_REQUEST) {
                // These results carry nothing read here, so the profile is fetched again from the
                // server.
                loadProfile();
            } else if (requestCode == AVATAR_REQUEST) {
                // The avatar screen returns the chosen "pic"; the profile is reloaded once the
                // server has taken it.
                apiService.UpdateAvatar(data.getStringExtra("pic")).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        // Only an explicit TRUE body reloads; false, null or an error body leave
                        // the panel as it is.
                        if (response.isSuccessful() && Boolean.TRUE.equals(response.body()))
                            loadProfile();
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
