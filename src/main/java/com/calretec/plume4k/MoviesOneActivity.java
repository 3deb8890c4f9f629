/*
 * Shows the movie categories already loaded into AppStore beside a grid of the chosen category's
 * movies, which are filtered in memory from AppStore.vodCache without any request. Choosing a
 * category refills the shared movies vector in place and notifies the adapter that holds it.
 * Choosing a movie builds its stream address from the login in ArtworkSettings and starts the VOD
 * player with it.
 */
package com.calretec.plume4k;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.toptvflix.a55838eae5e69.R;

import java.util.Vector;

import app.adapter.CategoryGridAdapter;
import app.adapter.MovieListAdapter;
import app.screen.AppStore;
import app.screen.ArtworkSettings;
import model.Movie;
import model.MovieCategory;

/**
 * The movies section on TV and tablet: the movie categories Home loaded (AppStore.movieCategories)
 * and the covers of the chosen category's movies (AppStore.vodCache); a movie plays in
 * VodPlayerActivity. The phone twin differs by layout.
 */
public class MoviesOneActivity extends AppCompatActivity {
    public ListView categoryList;
    public GridView movieGrid;
    /**
     * Filled once in onCreate, in the same order as AppStore.movieCategories, so a list position
     * is also an index into that list.
     */
    public final Vector<CharSequence> categoryNames = new Vector<>();
    /**
     * Shared with movieAdapter; openCategory changes it in place and never replaces it, so the
     * adapter keeps seeing the current contents.
     */
    public final Vector<Movie> movies = new Vector<>();
    public CategoryGridAdapter categoryAdapter;
    public MovieListAdapter movieAdapter;

    /**
     * The phone subclass overrides this to pick the phone layout and the category style value 0.
     */
    protected boolean mobile() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mobile() ? R.layout.activity_movies_mobile : R.layout.activity_movies);
        categoryList = findViewById(R.id.vod_categories);
        movieGrid = findViewById(R.id.vod_items);
        for (MovieCategory category : AppStore.movieCategories) categoryNames.add(category.name);
        categoryAdapter = new CategoryGridAdapter(this, categoryNames, mobile() ? 0 : 1);
        categoryList.setAdapter(categoryAdapter);
        movieAdapter = new MovieListAdapter(this, R.layout.activity_movies_item, movies);
        movieGrid.setAdapter(movieAdapter);
        categoryList.setOnItemClickListener((parent, view, position, id) -> openCategory(AppStore.movieCategories.get(position)));
        movieGrid.setOnItemClickListener((parent, view, position, id) -> play(movies.get(position)));
        // The first category opens at start; with no categories loaded, the grid stays empty.
        if (!AppStore.movieCategories.isEmpty()) openCategory(AppStore.movieCategories.get(0));
    }

    public void openCategory(MovieCategory category) {
        movies.clear();
        for (Movie movie : AppStore.vodCache) {
            // A movie whose categoryId is null simply does not match.
            if (category.id.equals(movie.categoryId)) movies.add(movie);
        }
        movieAdapter.notifyDataSetChanged();
    }

    public void play(Movie movie) {
        Intent intent = new Intent(this, VodPlayerActivity.class);
        intent.putExtra("vodOrSeries", "movie");
        // For example, movie id 42 with extension mkv gives
        // baseUrl/movie/username/password/42.mkv; the one-element array gives the same extra shape
        // that series use, where the array also holds the following episodes.
        intent.putExtra("urls", new String[]{ArtworkSettings.baseUrl + "/movie/" + ArtworkSettings.username + "/"
                + ArtworkSettings.password + "/" + movie.id + "." + movie.extension});
        startActivity(intent);
    }
}
