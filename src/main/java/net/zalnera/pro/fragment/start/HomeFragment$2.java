/*
 * Receives the featured user lists for the home screen and stores both the lists and their adapter
 * on the fragment. It binds the adapter to the fragment's user list recycler with the fragment's
 * userListClick listener, then reveals the featured list card and an info button that opens help.
 * This callback checks only for a successful reply, not for list size, so an empty list still
 * reveals the card.
 */
package net.zalnera.pro.fragment.start;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.list.UserListBigAdapter;
import net.zalnera.pro.model.userlist.UserList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeFragment$2 implements Callback<List<UserList>> {
    HomeFragment homeFragment;

    @Override
    public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
        try {
            if (response.isSuccessful()) {
                HomeFragment.setUserLists(this.homeFragment, (List) response.body());
                HomeFragment.getUserListRecycler(this.homeFragment).setHasFixedSize(true);
                HomeFragment.getUserListRecycler(this.homeFragment).setItemViewCacheSize(((List) response.body()).size());
                // The adapter takes the recommended dimension from the fragment, so item sizing
                // follows whatever the fragment computed before this response arrived.
                HomeFragment.setUserListAdapter(this.homeFragment, new UserListBigAdapter(this.homeFragment.getActivity(), HomeFragment.getPreferences(this.homeFragment).getImageUrl(), (List) response.body(), HomeFragment.getRecommendedDimension(this.homeFragment)));
                HomeFragment.getUserListRecycler(this.homeFragment).setAdapter(HomeFragment.getUserListAdapter(this.homeFragment));
                HomeFragment.getUserListAdapter(this.homeFragment).setOnItemClickListener(this.homeFragment.userListClick);
                HomeFragment.getUserListRecycler(this.homeFragment).setItemViewCacheSize(HomeFragment.getUserLists(this.homeFragment).size());
                // The info button uses the fragment's typeface and is made visible only once a
                // list has loaded.
                Button recommendedMovieInfoBtn = (Button) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.recommendedMovieInfoBtn);
                recommendedMovieInfoBtn.setTypeface(this.homeFragment.typeface);
                recommendedMovieInfoBtn.setVisibility(View.VISIBLE);
                recommendedMovieInfoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Help is shown through the fragment, which must still be attached
                            // when the button is tapped; any error is only printed.
                            HomeFragment.showHelpFromFragment(HomeFragment$2.this.homeFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((CardView) HomeFragment.getRootView(this.homeFragment).findViewById(R.id.featuredListLayout)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<UserList>> call, Throwable t) {
        try {
            // The failure message is logged under the emi tag, and the card is not made visible.
            Log.d("emi", "onFailure: GetUserList " + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
