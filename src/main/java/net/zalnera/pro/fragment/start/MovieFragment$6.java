/*
 * Builds a variable number of movie-list sections from user lists fetched with Retrofit. The user
 * lists are stored on the fragment and shuffled, and then one details request is sent for each
 * list. Each details reply turns its items into LatestMovie objects and inflates either a small
 * poster row or, chosen at random, a larger row with a backdrop. Either row is appended to the
 * fragment's filteredHolder. The larger row also asks the API for a candidate backdrop image and
 * loads the returned path into its background.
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
import net.zalnera.pro.adapter.movie.LatestMovieListAdapter;
import net.zalnera.pro.adapter.movie.LatestMovieListBigViewAdapter;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerPaddingDecoration;
import net.zalnera.pro.view.movie.MovieDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieFragment$6 implements Callback<List<UserList>> {
    /**
     * Fragment whose views, settings and API service every nested callback reaches through this
     * field.
     */
    MovieFragment fragment;

    MovieFragment$6(MovieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
        try {
            // An empty list adds no sections and hides nothing.
            if (response.isSuccessful() && response.body().size() > 0) {
                Log.d("emi", "onResponse: GetUserList " + response.body().size());
                MovieFragment.setCategoryMovies(this.fragment, (List) response.body());
                // Shuffling changes the order in which details requests are sent. Each reply adds
                // its section when it arrives, so the order on screen follows the order of the
                // replies.
                Collections.shuffle(MovieFragment.getCategoryMovies(this.fragment));
                for (final UserList ul : MovieFragment.getCategoryMovies(this.fragment)) {
                    // One asynchronous details request per list; ul is final so each callback
                    // keeps its own list's id.
                    MovieFragment.getApiService(this.fragment).GetUserListDetails(ul.getId()).enqueue(new Callback<UserListDetails>() {
                        @Override
                        public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                            try {
                                // An unsuccessful details reply adds no section and does not hide
                                // the holder.
                                if (response.isSuccessful()) {
                                    UserListDetails details = (UserListDetails) response.body();
                                    // A successful reply with null or empty movie items skips both
                                    // branches and reaches the line that hides the holder layout.
                                    if (((UserListDetails) response.body()).getMovieItems() != null && ((UserListDetails) response.body()).getMovieItems().size() > 0) {
                                        List<LatestMovie> movies = new ArrayList();
                                        // Copies id, poster, name, genres and year of each item
                                        // into a LatestMovie, the type the row adapters take.
                                        for (MovieUserListItems i : details.getMovieItems()) {
                                            LatestMovie m = new LatestMovie();
                                            m.setMovieId(i.getEntityId());
                                            m.setPoster(i.getPoster());
                                            m.setName(i.getName());
                                            m.setGenres(i.getGenres());
                                            m.setYear(i.getYear());
                                            movies.add(m);
                                        }
                                        // Pick the small list layout most of the time, otherwise the big one with a backdrop
                                        int lay = new Random().nextInt(11);
                                        // nextInt(11) returns 0 to 10, so 0 to 7 (8 of 11 values)
                                        // pick the small row and 8 to 10 (3 of 11) pick the
                                        // backdrop row. For example, 5 gives the small row and 9
                                        // the backdrop row.
                                        if (lay <= 7) {
                                            // attachToRoot is false, so the holder layout supplies
                                            // layout parameters only and the view is added by hand
                                            // below.
                                            View include_list = ((LayoutInflater) MovieFragment$6.this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_movie_list, (ViewGroup) MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.include_holder_list_layout), false);
                                            // The section's view id is the list id plus 100, so
                                            // list 12 gives 112.
                                            include_list.setId(ul.getId() + 100);
                                            TextView title = (TextView) include_list.findViewById(R.id.title);
                                            TextView description = (TextView) include_list.findViewById(R.id.description);
                                            RecyclerView mostcactRecycle = (RecyclerView) include_list.findViewById(R.id.RecyclerGirl);
                                            RelativeLayout relativeLayout = (RelativeLayout) include_list.findViewById(R.id.headerLayout);
                                            TextView btnOpen = (Button) include_list.findViewById(R.id.btn);
                                            CardView cardView = (CardView) include_list.findViewById(R.id.cardViewLayout);
                                            if (include_list.getParent() != null && MovieFragment$6.this.fragment.includeHolder.getChildCount() == 1) {
                                                ((ViewGroup) include_list.getParent()).removeView(include_list);
                                            }
                                            // Each section is appended to filteredHolder, so every
                                            // successful reply adds one more row after those
                                            // already there.
                                            MovieFragment$6.this.fragment.filteredHolder.addView(include_list);
                                            title.setText(details.getUserList().getName());
                                            description.setText(details.getUserList().getDescription());
                                            // The adapter gets this section's own movies list, not
                                            // a list stored on the fragment.
                                            LatestMovieListAdapter adapter = new LatestMovieListAdapter(MovieFragment$6.this.fragment.getActivity(), MovieFragment.getPreferences(MovieFragment$6.this.fragment).getImageUrl(), movies, MovieFragment.getPosterWidth(MovieFragment$6.this.fragment), MovieFragment.getPosterHeight(MovieFragment$6.this.fragment));
                                            mostcactRecycle.setHasFixedSize(true);
                                            // Caches one item view per movie in this list, so 10
                                            // movies give a cache of 10.
                                            mostcactRecycle.setItemViewCacheSize(movies.size());
                                            mostcactRecycle.setDrawingCacheEnabled(true);
                                            mostcactRecycle.setDrawingCacheQuality(1048576);
                                            mostcactRecycle.setItemAnimator(new DefaultItemAnimator());
                                            mostcactRecycle.setAdapter(adapter);
                                            mostcactRecycle.setNestedScrollingEnabled(false);
                                            // Orientation 0 means horizontal, and reverseLayout
                                            // true starts the items from the end of the row.
                                            mostcactRecycle.setLayoutManager(new LinearLayoutManager(MovieFragment$6.this.fragment.getActivity(), 0, true));
                                            // A tap opens MovieDetailsActivity with the id, poster
                                            // and name of the movie at the tapped position in the
                                            // adapter's data set, and a failure to start it is
                                            // only printed.
                                            adapter.setOnItemClickListenerWithList(new LatestMovieListAdapter.OnItemClickListenerWithList() {
                                                @Override
                                                public void onItemClick(View view, int position, List dataSet) {
                                                    try {
                                                        Intent intent = new Intent(MovieFragment$6.this.fragment.getActivity(), MovieDetailsActivity.class);
                                                        intent.putExtra("id", ((LatestMovie) dataSet.get(position)).getMovieId());
                                                        intent.putExtra("pic", ((LatestMovie) dataSet.get(position)).getPoster());
                                                        intent.putExtra("name", ((LatestMovie) dataSet.get(position)).getName());
                                                        MovieFragment$6.this.fragment.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            btnOpen.setTypeface(MovieFragment.getTypeface(MovieFragment$6.this.fragment));
                                            // Returning skips the hide at the end, which runs only
                                            // when a successful reply had no movie items.
                                            return;
                                        } else {
                                            // Backdrop variant: the same steps with the backdrop
                                            // layout and LatestMovieListBigViewAdapter, plus a
                                            // padding decoration and a background image request.
                                            View include_list2 = ((LayoutInflater) MovieFragment$6.this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_movie_list_bg, (ViewGroup) MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.include_holder_list_layout), false);
                                            include_list2.setId(ul.getId() + 100);
                                            TextView title2 = (TextView) include_list2.findViewById(R.id.title);
                                            TextView description2 = (TextView) include_list2.findViewById(R.id.description);
                                            RecyclerView mostcactRecycle2 = (RecyclerView) include_list2.findViewById(R.id.RecyclerGirl);
                                            RelativeLayout relativeLayout2 = (RelativeLayout) include_list2.findViewById(R.id.headerLayout);
                                            TextView btnOpen2 = (Button) include_list2.findViewById(R.id.btn);
                                            CardView cardView2 = (CardView) include_list2.findViewById(R.id.cardViewLayout);
                                            ImageView filteredImage = (ImageView) include_list2.findViewById(R.id.bg);
                                            if (include_list2.getParent() != null && MovieFragment$6.this.fragment.includeHolder.getChildCount() == 1) {
                                                ((ViewGroup) include_list2.getParent()).removeView(include_list2);
                                            }
                                            MovieFragment$6.this.fragment.filteredHolder.addView(include_list2);
                                            title2.setText(details.getUserList().getName());
                                            description2.setText(details.getUserList().getDescription());
                                            LatestMovieListBigViewAdapter adapter2 = new LatestMovieListBigViewAdapter(MovieFragment$6.this.fragment.getActivity(), MovieFragment.getPreferences(MovieFragment$6.this.fragment).getImageUrl(), movies, MovieFragment.getPosterWidth(MovieFragment$6.this.fragment), MovieFragment.getPosterHeight(MovieFragment$6.this.fragment));
                                            mostcactRecycle2.setHasFixedSize(true);
                                            mostcactRecycle2.setItemViewCacheSize(movies.size());
                                            mostcactRecycle2.setDrawingCacheEnabled(true);
                                            mostcactRecycle2.setDrawingCacheQuality(1048576);
                                            mostcactRecycle2.setItemAnimator(new DefaultItemAnimator());
                                            mostcactRecycle2.setAdapter(adapter2);
                                            mostcactRecycle2.setNestedScrollingEnabled(false);
                                            mostcactRecycle2.setLayoutManager(new LinearLayoutManager(MovieFragment$6.this.fragment.getActivity(), 0, true));
                                            // The decoration is built from the movie count and
                                            // half the screen width reported by the fragment.
                                            mostcactRecycle2.addItemDecoration(new RecyclerPaddingDecoration(movies.size(), MovieFragment.getHalfScreenWidth(MovieFragment$6.this.fragment)));
                                            adapter2.setOnItemClickListenerWithList(new LatestMovieListBigViewAdapter.OnItemClickListenerWithList() {
                                                @Override
                                                public void onItemClick(View view, int position, List dataSet) {
                                                    try {
                                                        Intent intent = new Intent(MovieFragment$6.this.fragment.getActivity(), MovieDetailsActivity.class);
                                                        intent.putExtra("id", ((LatestMovie) dataSet.get(position)).getMovieId());
                                                        intent.putExtra("pic", ((LatestMovie) dataSet.get(position)).getPoster());
                                                        intent.putExtra("name", ((LatestMovie) dataSet.get(position)).getName());
                                                        MovieFragment$6.this.fragment.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            btnOpen2.setTypeface(MovieFragment.getTypeface(MovieFragment$6.this.fragment));
                                            // Movie ids used to pick a backdrop image for the list
                                            List<Integer> list = new ArrayList();
                                            int i2;
                                            // With more than four movies, the first three ids are
                                            // parsed, so ids "31", "8" and "90" give [31, 8, 90].
                                            // With four or fewer, three copies of 7 are sent. A
                                            // non-numeric id makes parseInt throw, and the outer
                                            // catch prints it, leaving the already-added row
                                            // without a backdrop.
                                            if (movies.size() > 4) {
                                                i2 = 0;
                                                while (i2 <= 2) {
                                                    list.add(Integer.valueOf(Integer.parseInt(((LatestMovie) movies.get(i2)).getMovieId())));
                                                    i2++;
                                                }
                                            } else {
                                                i2 = 0;
                                                while (i2 <= 2) {
                                                    // Inserting at index i2 on a list of length i2 puts
                                                    // the value at the end, the same as an append.
                                                    list.add(i2, Integer.valueOf(7));
                                                    i2++;
                                                }
                                            }
                                            CandidateMovieImage data = new CandidateMovieImage();
                                            data.setMovieList(list);
                                            // The row is already added and filled before this
                                            // request is sent, so the backdrop is the only thing
                                            // that arrives later.
                                            MovieFragment.getApiService(MovieFragment$6.this.fragment).getCandidateMovieImage(data).enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> response) {
                                                    try {
                                                        if (response.isSuccessful()) {
                                                            // The URL is the image base URL, then the returned
                                                            // path, then the size suffix from Config. The
                                                            // placeholder drawable shows while loading and the
                                                            // error drawable shows if loading fails.
                                                            GlideMi.getInstance().load(MovieFragment.getRootView(MovieFragment$6.this.fragment).getContext(), MovieFragment.getPreferences(MovieFragment$6.this.fragment).getImageUrl() + ((String) response.body()) + Config.getSliderImageSize(MovieFragment$6.this.fragment.getActivity()), filteredImage, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // On failure no image load is started, so the
                                                // background keeps whatever the layout gives it.
                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {
                                                }
                                            });
                                            return;
                                        }
                                    }
                                    // Hides include_holder_list_layout. This runs only after a
                                    // successful reply whose list had no movie items.
                                    MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.include_holder_list_layout).setVisibility(View.GONE);
                                }
                            } catch (Exception e2) {
                                // Exceptions are printed, and any views already added stay in
                                // place.
                                e2.printStackTrace();
                            }
                        }

                        // A failed details request adds no section for that list.
                        @Override
                        public void onFailure(Call<UserListDetails> call, Throwable t) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Covers the outer list reply only; exceptions in the nested callbacks are caught in
            // those callbacks.
            e.printStackTrace();
        }
    }

    /**
     * If the user-list request fails, no sections are built.
     */
    @Override
    public void onFailure(Call<List<UserList>> call, Throwable t) {
    }
}
