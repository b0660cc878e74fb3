/*
 * Hosts user-list screens as fragments stacked in one frame layout: a filtered list, a create or
 * edit form, and a details view. onCreate colours the window, sets up the action bar, builds the
 * list filter from preferences or the launching intent, then initViews adds a back-stack listener
 * and pushes the first list fragment. Each launch method tags its fragment and pushes it onto the
 * back stack. Back and home pop one entry at a time until one remains. The static UPDATE_LIST and
 * DETAILS_USER_LIST_ID fields are read by the back-stack listener to decide whether to reload a
 * fragment or reopen a details view.
 */
package net.zalnera.pro.view.userlist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import net.zalnera.pro.fragment.user.UserListCreateFragment;
import net.zalnera.pro.fragment.user.UserListDetailsFragment;
import net.zalnera.pro.fragment.user.UserListFragment;
import net.zalnera.pro.handler.userlist.UserListConstants;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

public class UserListActivityDeprecated extends AppCompatActivity {
  public static final int USER_LIST_ADD_ITEM_CODE = 356;
  public static final int USER_LIST_EDIT_MODE = 357;
  /**
   * Read on every back-stack change. Only the details branch of the listener resets it to false,
   * so while a list fragment alone is visible it stays true.
   */
  public static boolean UPDATE_LIST = false;
  /**
   * The value -1 means no pending details view. Any value of 0 or more makes the listener open
   * details for that id once, then reset it.
   */
  public static int DETAILS_USER_LIST_ID = -1;
  FrameLayout contentFrame;
  ProgressBar progressBar;
  Preferences preferences;
  /**
   * Built in loadListFilter and handed to the first list fragment under the "lif" key.
   */
  private ListFilter listFilter;

  /**
   * The callback returns false for every message, so each message falls through to the Handler's
   * own handleMessage.
   */
  private void initListFilterHandler() {
    try {
      UserListConstants.LIST_FILTER = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
          return false;
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initViews() {
    try {
      contentFrame = findViewById(net.zalnera.pro.R.id.frameLayout);
      progressBar = findViewById(net.zalnera.pro.R.id.progress);
      // The bar stays visible until a back or home press pops an entry and hides it.
      showProgress(true);
      getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
          // Only the "UserList" and "Details" tags are examined. Fragments tagged "UserList2",
          // "Create" or "Edit" trigger logging only.
          Fragment userListFragment = getFragmentManager().findFragmentByTag("UserList");
          Fragment detailsFragment = getFragmentManager().findFragmentByTag("Details");

          if (userListFragment != null && userListFragment.isVisible()) {
            if (UPDATE_LIST) {
              Log.d("emi", "onBackStackChanged");
              UserListFragment fragment = new UserListFragment();
              fragment.reLunch();
            }
          }

          if (detailsFragment != null && detailsFragment.isVisible()) {
            UserListDetailsFragment fragment = new UserListDetailsFragment();
            // The flag is consumed here, before reLunch, so a later back-stack change does not
            // reload again.
            if (UPDATE_LIST) {
              UPDATE_LIST = false;
              fragment.reLunch();
            } else {
              // Example: if the id is 12, a details fragment for 12 is added without popping.
              // Because commit is asynchronous, the reset to -1 runs before the listener fires for
              // that new entry, so the nested call does nothing.
              if(DETAILS_USER_LIST_ID>-1){
                lunchUserListDetailsFragment(DETAILS_USER_LIST_ID,false);
                DETAILS_USER_LIST_ID=-1;
              }
            }
          }

          for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            Log.i("emi", "Found fragment: " + getFragmentManager().getBackStackEntryAt(i).getId() + " " + getFragmentManager().getBackStackEntryAt(i).getName());
          }
        }
      });
      // The handler is installed before the first fragment is added, so it is in place when the
      // list fragment starts.
      initListFilterHandler();
      lunchUserListFragment();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run after preferences is assigned in onCreate. If the intent carries any extras at all,
   * the default filter is replaced by the "lif" extra, which is null when that key is absent.
   */
  private void loadListFilter() {
    try {
      listFilter = new ListFilter();
      listFilter.setUserId(preferences.getUserId());
      Bundle b = getIntent().getExtras();
      if (b != null) {
        listFilter = (ListFilter) b.getSerializable("lif");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Forces right-to-left layout and hides the default title, showing the activity title through
   * the custom title view instead.
   */
  private void setupActionBar() {
    try {
      getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(net.zalnera.pro.R.drawable.ic_action_go_back_left_arrow);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      View customActionBarView = LayoutInflater.from(this).inflate(net.zalnera.pro.R.layout.actionbar_titleview, null);
      ((TextView) customActionBarView.findViewById(net.zalnera.pro.R.id.title)).setText(this.getTitle());
      getSupportActionBar().setCustomView(customActionBarView);
      getSupportActionBar().setElevation(0.0f);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses add, not replace, so the list fragment stays underneath and reappears when this entry is
   * popped.
   */
  public void lunchCreateUserListFragment() {
    try {
      Fragment fragment = new UserListCreateFragment();
      fragment.isResumed();
      getFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
        .add(contentFrame.getId(), fragment, "Create")
        .addToBackStack("Create")
        .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Queues a pop of the current top entry, then replaces everything in the frame with a create
   * fragment tagged "Edit". The list to edit is passed under "lis".
   */
  public void lunchEditUserListFragment(UserList list) {
    try {
      Fragment fragment = new UserListCreateFragment();
      Bundle b = new Bundle();
      b.putSerializable("lis", list);
      fragment.setArguments(b);
      fragment.isResumed();
      getFragmentManager().popBackStack();
      getFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
        .replace(contentFrame.getId(), fragment, "Edit")
        .addToBackStack("Edit")
        .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When remove is true, the top entry is popped first and the new fragment is both added and
   * replaced in one transaction, ending up as the fragment tagged "Details". When false, it is
   * simply added on top.
   */
  public void lunchUserListDetailsFragment(int listId, boolean remove) {
    try {
      Fragment fragment = new UserListDetailsFragment();
      Bundle b = new Bundle();
      b.putInt("id", listId);
      fragment.setArguments(b);
      fragment.isResumed();
      if (remove) {
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
          .add(contentFrame.getId(), fragment)
          .replace(contentFrame.getId(), fragment, "Details")
          .addToBackStack("Details")
          .commit();
      } else {
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
          .add(contentFrame.getId(), fragment, "Details")
          .addToBackStack("Details")
          .commit();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This first fragment is itself a back-stack entry. That is why the back and home handlers stop
   * popping at a count of 1 rather than 0.
   */
  public void lunchUserListFragment() {
    try {
      Fragment fragment = new UserListFragment();
      Bundle b = new Bundle();
      b.putSerializable("lif", listFilter);
      fragment.setArguments(b);
      fragment.isResumed();
      getFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
        .add(contentFrame.getId(), fragment, "UserList")
        .addToBackStack("UserList")
        .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only logs the "id" extra of the result; requestCode and resultCode are not acted on.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null && data.getExtras() != null) {
      Log.d("emi", "onActivityResult:Activity " + data.getExtras().getString("id"));
    }
  }

  @Override
  public void onBackPressed() {
    // With two or more entries, one is popped and the progress bar hidden. With one or none, the
    // default back handling runs.
    if (getFragmentManager().getBackStackEntryCount() > 1) {
      getFragmentManager().popBackStack();
      showProgress(false);
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), net.zalnera.pro.R.color.dark_status_bar, null));
      getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), net.zalnera.pro.R.color.dark_background, null));
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), net.zalnera.pro.R.color.dark_background, null)));
      setContentView(net.zalnera.pro.R.layout.activity_user_list_deprecated);
      preferences = new Preferences(this);
      setupActionBar();
      loadListFilter();
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Follows the same count rule as onBackPressed, but finishes the activity directly instead of
    // deferring to the default handling.
    if (id == android.R.id.home) {
      Log.d("emi", "Count : " + getFragmentManager().getBackStackEntryCount());
      if (getFragmentManager().getBackStackEntryCount() > 1) {
        getFragmentManager().popBackStack();
        showProgress(false);
      } else this.finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Inflates a fresh title view on every call. The given title is used when
   * TextValidation.nullCheck accepts it; otherwise the activity's own title is shown.
   */
  public void setActionBarTitle(String title) {
    try {
      if (TextValidation.nullCheck(title)) {
        View customActionBarView = LayoutInflater.from(this).inflate(net.zalnera.pro.R.layout.actionbar_titleview, null);
        ((TextView) customActionBarView.findViewById(net.zalnera.pro.R.id.title)).setText(title);
        getSupportActionBar().setCustomView(customActionBarView);
      } else {
        View customActionBarView = LayoutInflater.from(this).inflate(net.zalnera.pro.R.layout.actionbar_titleview, null);
        ((TextView) customActionBarView.findViewById(net.zalnera.pro.R.id.title)).setText(this.getTitle());
        getSupportActionBar().setCustomView(customActionBarView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Toggles alpha instead of visibility, so the bar keeps its place in the layout whether shown or
   * hidden.
   */
  public void showProgress(boolean status) {
    try {
      if (status) {
        progressBar.setAlpha((float) 1);
      } else {
        progressBar.setAlpha((float) 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pops the top entry, then adds a list fragment for the given filter tagged "UserList2". The
   * back-stack listener looks only for "UserList", so this one is never reloaded through
   * UPDATE_LIST.
   */
  public void lunchUserListFragment(ListFilter lf) {
    try {
      Fragment fragment = new UserListFragment();
      Bundle b = new Bundle();
      b.putSerializable("lif", lf);
      fragment.setArguments(b);
      fragment.isResumed();
      getFragmentManager().popBackStack();
      getFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
        .add(contentFrame.getId(), fragment, "UserList2")
        .addToBackStack("UserList2")
        .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
