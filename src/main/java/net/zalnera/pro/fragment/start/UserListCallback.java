/*
 * Turns the response to a user-list request into horizontal rows of series posters inside the
 * owning SeriesFragment. On success it stores the lists on the fragment, shuffles them and
 * enqueues one details request per list. Each details callback converts the list's TV items into
 * LatestSeries objects and inflates one of two row layouts, picked at random, into the fragment's
 * filteredHolder. The backdrop variant also enqueues a third request for a candidate image and
 * loads it into the row background. Every step runs inside Retrofit callbacks, so rows appear in
 * the order the detail responses arrive, and each failure is either printed or ignored.
 */
package net.zalnera.pro.fragment.start;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesBigViewAdapter;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.userlist.SeriesUserListItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerPaddingDecoration;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserListCallback implements Callback<List<UserList>> {
    /**
     * Owning fragment that every callback reads and writes through; nothing in this class sets it,
     * so it must be assigned before the call is enqueued.
     */
    SeriesFragment fragment;
    @Override
    public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
        try {
            if (response.isSuccessful()) {
                // An empty list does nothing: no rows are built and nothing is hidden.
                if (response.body().size() > 0) {
                    Log.d("emi", "onResponse: GetUserList " + response.body().size());
                    SeriesFragment.setPopularSeries(fragment, response.body());
                    // The shuffle runs before the loop, so detail requests are enqueued in
                    // shuffled order; responses can still complete in any order.
                    Collections.shuffle(SeriesFragment.getPopularSeries(fragment));
                    for (UserList item : SeriesFragment.getPopularSeries(fragment)) {
                        // One asynchronous details request per user list, and each gets its own
                        // anonymous callback that captures item for the view id below.
                        SeriesFragment.getApiService(fragment).GetUserListDetails(item.getId()).enqueue(new Callback<UserListDetails>() {
                            @Override
                            public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        UserListDetails lastAddedMoviesResponse = response.body();
                                        // A list whose TV items are null or empty falls to the
                                        // else branch at the end, which hides the whole holder
                                        // layout.
                                        if (response.body().getTvItems()!=null && response.body().getTvItems().size()>0) {
                                           List<LatestSeries> moviesList = new ArrayList<>();
                                            // Copies only id, poster, name and genres from each
                                            // list entry into the LatestSeries shape that both
                                            // adapters take.
                                            for (SeriesUserListItems movie : lastAddedMoviesResponse.getTvItems()) {

                                                LatestSeries movieItem = new LatestSeries();
                                                movieItem.setTvShowId(movie.getEntityId());
                                                movieItem.setPoster(movie.getPoster());
                                                movieItem.setName(movie.getName());
                                                movieItem.setGenres(movie.getGenres());
                                                moviesList.add(movieItem);
                                            }
                                            // Randomly choose between the plain list and the list with a backdrop image
                                            Random random = new Random();
                                            // nextInt(11) yields 0 to 10, so values 0 to 7 (8 of
                                            // 11 cases) pick the plain row and 8 to 10 (3 of 11)
                                            // pick the backdrop row.
                                            int randView = random.nextInt(11);
                                            if (randView <= 7) {
                                                LayoutInflater inflater2 = (LayoutInflater) fragment.getActivity()
                                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                // The holder layout is passed only so the inflated
                                                // row gets matching layout params; attachToRoot is
                                                // false, and the row is actually added to
                                                // filteredHolder below.
                                                View view = inflater2.inflate(R.layout.include_movie_list, (ViewGroup) SeriesFragment.getRootView(fragment).findViewById(R.id.include_holder_list_layout), false);
                                                // The view id is offset from the list id, e.g. list
                                                // id 5 gives view id 105.
                                                view.setId(item.getId()+100);
                                                TextView title = view.findViewById(R.id.title);
                                                TextView description = view.findViewById(R.id.description);
                                                RecyclerView list = view.findViewById(R.id.RecyclerGirl);
                                                RelativeLayout headerLayout = view.findViewById(R.id.headerLayout);
                                                Button btn = view.findViewById(R.id.btn);
                                                CardView cardViewLayout = view.findViewById(R.id.cardViewLayout);
                                                if (view.getParent() != null && fragment.includeHolder.getChildCount()==1) {
                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                }
                                                // Rows are appended as responses arrive, so their
                                                // on-screen order follows network timing rather than
                                                // the shuffled order.
                                                fragment.filteredHolder.addView(view);

                                                title.setText(response.body().getUserList().getName());
                                                description.setText(response.body().getUserList().getDescription());
                                                // The adapter gets the image base URL from
                                                // preferences and the fragment's poster size, and
                                                // the same moviesList is handed to the click
                                                // listener.
                                                LatestSeriesAdapter movieAdapter = new LatestSeriesAdapter(fragment.getActivity(), SeriesFragment.getPreferences(fragment).getImageUrl(), moviesList, SeriesFragment.getPosterWidth(fragment), SeriesFragment.getPosterHeight(fragment));
                                                list.setHasFixedSize(true);
                                                // Setting the cache size to the item count keeps
                                                // every item view cached off screen instead of
                                                // recycling it.
                                                list.setItemViewCacheSize(moviesList.size());
                                                list.setDrawingCacheEnabled(true);
                                                list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                                list.setItemAnimator(new DefaultItemAnimator());
                                                list.setAdapter(movieAdapter);
                                                // With nested scrolling off, this horizontal list
                                                // does not pass scroll events up to a scrolling
                                                // parent.
                                                list.setNestedScrollingEnabled(false);
                                                // reverseLayout is true, so the first series is laid
                                                // out at the end of the row and the list scrolls
                                                // from that side.
                                                list.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));

                                                movieAdapter.setOnItemClickListenerWithList(new LatestSeriesAdapter.OnItemClickListenerWithList() {
                                                    @Override
                                                    public void onItemClick(View view, int position, List<LatestSeries> list) {
                                                        // Any exception while building or starting the
                                                        // intent, such as a bad position, is printed and the
                                                        // tap does nothing.
                                                        try {
                                                            Intent intent = new Intent(fragment.getActivity(), SeriesDetailsActivity.class);
                                                            // The details screen receives the extras "id", "pic"
                                                            // and "name" taken from the tapped item.
                                                            intent.putExtra("id", list.get(position).getTvShowId());
                                                            intent.putExtra("pic", list.get(position).getPoster());
                                                            intent.putExtra("name", list.get(position).getName());

                                                            fragment.startActivity(intent);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }); // set the new listener
                                                btn.setTypeface(SeriesFragment.getFontBold(fragment));

                                            } else {
                                                LayoutInflater inflater2 = (LayoutInflater) fragment.getActivity()
                                                         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                // Same steps as the plain row, except that this
                                                // layout has a bg image view that the
                                                // candidate-image request fills.
                                                View view = inflater2.inflate(R.layout.include_movie_list_bg, (ViewGroup) SeriesFragment.getRootView(fragment).findViewById(R.id.include_holder_list_layout), false);
                                                view.setId(item.getId()+100);
                                                TextView title = view.findViewById(R.id.title);
                                                TextView description = view.findViewById(R.id.description);
                                                RecyclerView list = view.findViewById(R.id.RecyclerGirl);
                                                RelativeLayout headerLayout = view.findViewById(R.id.headerLayout);
                                                Button btn = view.findViewById(R.id.btn);
                                                CardView cardViewLayout = view.findViewById(R.id.cardViewLayout);
                                                ImageView bg = view.findViewById(R.id.bg);
                                                if (view.getParent() != null && fragment.includeHolder.getChildCount()==1) {
                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                }
                                                fragment.filteredHolder.addView(view);

                                                title.setText(response.body().getUserList().getName());
                                                description.setText(response.body().getUserList().getDescription());
                                                // The big-view adapter takes the same arguments as
                                                // the plain adapter, so the two branches differ only
                                                // in layout, adapter, decoration and background
                                                // image.
                                                LatestSeriesBigViewAdapter movieAdapter = new LatestSeriesBigViewAdapter(fragment.getActivity(), SeriesFragment.getPreferences(fragment).getImageUrl(), moviesList, SeriesFragment.getPosterWidth(fragment), SeriesFragment.getPosterHeight(fragment));
                                                list.setHasFixedSize(true);
                                                list.setItemViewCacheSize(moviesList.size());
                                                list.setDrawingCacheEnabled(true);
                                                list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                                list.setItemAnimator(new DefaultItemAnimator());
                                                list.setAdapter(movieAdapter);
                                                list.setNestedScrollingEnabled(false);
                                                list.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, true));
                                                // This padding decoration is added only in the
                                                // backdrop variant; it is built from the item count
                                                // and half the screen width.
                                                list.addItemDecoration(new RecyclerPaddingDecoration(moviesList.size(), SeriesFragment.getHalfScreenWidth(fragment)));
                                                movieAdapter.setOnItemClickListenerWithList(new LatestSeriesBigViewAdapter.OnItemClickListenerWithList() {
                                                    @Override
                                                    public void onItemClick(View view, int position, List<LatestSeries> list) {
                                                        try {
                                                            Intent intent = new Intent(fragment.getActivity(), SeriesDetailsActivity.class);
                                                            intent.putExtra("id", list.get(position).getTvShowId());
                                                            intent.putExtra("pic", list.get(position).getPoster());
                                                            intent.putExtra("name", list.get(position).getName());
                                                            fragment.startActivity(intent);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }); // set the new listener
                                                btn.setTypeface(SeriesFragment.getFontBold(fragment));
                                                List<Integer> moviesIds = new ArrayList<>();
                                                // With more than four items the first three TV ids
                                                // are sent, e.g. ids 12, 40, 3 from a six-item list;
                                                // the loop visits every item but adds only at
                                                // indices 0 to 2.
                                                if (moviesList.size() > 4) {
                                                    int i = 0;
                                                    for (LatestSeries movie : moviesList) {
                                                        if (i <= 2) {
                                                            // A non-numeric TV id makes parseInt throw; the
                                                            // outer catch of this details callback prints it,
                                                            // and no image request is sent, although the row was
                                                            // already added.
                                                            moviesIds.add(Integer.parseInt(moviesList.get(i).getTvShowId()));
                                                        }
                                                        i++;
                                                    }
                                                } else {
                                                    // With four or fewer items the request instead
                                                    // carries three copies of the fixed value 7.
                                                    for (int i = 0; i<= 2; i++) {
                                                        moviesIds.add(i,7);
                                                    }
                                                }
                                                CandidateMovieImage model = new CandidateMovieImage();
                                                model.setMovieList(moviesIds);
                                                // The server returns a string that is placed between
                                                // the image base URL and the slider size suffix from
                                                // Config to form the backdrop URL.
                                                SeriesFragment.getApiService(fragment).getCandidateSeriesImage(model).enqueue(new Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        try {
                                                            if (response.isSuccessful()) {
                                                                // The row's bg view is captured from the enclosing
                                                                // scope, so the image lands on the row it was
                                                                // requested for even if other rows were added since.
                                                                GlideMi.getInstance().load(SeriesFragment.getRootView(fragment).getContext(),
                                                                        SeriesFragment.getPreferences(fragment).getImageUrl() + response.body() + Config.getSliderImageSize(fragment.getActivity()),
                                                                        bg, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }

                                                    // On a failed image request the background keeps
                                                    // whatever the layout or the placeholder gives it.
                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                    }

                                                });

                                            }

                                        } else {
                                            // The holder is hidden as a whole, whatever rows other
                                            // lists have already added.
                                            View view = SeriesFragment.getRootView(fragment).findViewById(R.id.include_holder_list_layout);
                                            view.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Exceptions in building a row are printed; a row added before
                                    // the exception stays in filteredHolder.
                                    ex.printStackTrace();
                                }
                            }

                            // A failed details request is ignored: no row is added for that list
                            // and nothing is retried.
                            @Override
                            public void onFailure(Call<UserListDetails> call,Throwable
                                    t){
                            }
                        });
                    }
                }
            }
        } catch(
        Exception ex)

        {
            // Exceptions while storing or iterating the lists are printed, and any details
            // requests already enqueued still run.
            ex.printStackTrace();
        }

    }

    /**
     * A failed user-list request is ignored, so the fragment gets no rows from this callback.
     */
    @Override
    public void onFailure (Call call, Throwable t){
    }

}
