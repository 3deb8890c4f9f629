/*
 * Drives a two-level browser: a category list beside a grid that shows either the chosen
 * category's series or, once a series is picked, a panel of seasons and episodes. Categories and
 * series come from AppStore in memory. Picking a series posts get_series_info through a Volley
 * queue, and showSeasons parses the reply into the seasons map keyed by season number. The shown
 * vectors are shared with their adapters and refilled in place, chosen keeps the series whose
 * title goes to the player, and Back closes the episode panel before leaving the screen.
 */
package com.calretec.plume4k;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.toptvflix.a55838eae5e69.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import app.adapter.CategoryGridAdapter;
import app.adapter.MovieListAdapter;
import app.screen.AppStore;
import app.screen.ApiRequest;
import app.screen.ArtworkSettings;
import model.Movie;
import model.SeriesCategory;

/**
 * The series section on TV and tablet: the series categories Home loaded (AppStore.seriesCategories),
 * the covers of the chosen category's series (AppStore.seriesCache), then the chosen series' seasons
 * and episodes from get_series_info. An episode plays in VodPlayerActivity with the episodes after it,
 * for auto-next. The phone twin differs by layout.
 */
public class TvSeriesOneActivity extends AppCompatActivity {
    public ListView categoryList, seasonList;
    public GridView seriesGrid, episodeGrid;
    public View episodesPanel;
    public final Vector<CharSequence> categoryNames = new Vector<>();
    public final Vector<Movie> series = new Vector<>();
    public final Vector<CharSequence> seasonNames = new Vector<>();
    public final Vector<Movie> episodes = new Vector<>();
    /**
     * Maps each season number to its episodes; TreeMap keeps the keys ascending, so seasonNames,
     * the list positions and firstKey all follow one order, and keys "2", "1" and "10" end up as
     * 1, 2, 10.
     */
    public final TreeMap<Integer, Vector<Movie>> seasons = new TreeMap<>();
    /**
     * Set when a series is tapped, before its reply arrives; play reads its title.
     */
    public Movie chosen;
    public CategoryGridAdapter categoryAdapter, seasonAdapter;
    public MovieListAdapter seriesAdapter, episodeAdapter;
    /**
     * One Volley queue serves all of this screen's get_series_info requests.
     */
    public RequestQueue requestQueue;

    protected boolean mobile() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mobile() ? R.layout.activity_series_mobile : R.layout.activity_series);
        categoryList = findViewById(R.id.vod_categories);
        seriesGrid = findViewById(R.id.vod_items);
        episodesPanel = findViewById(R.id.series_episodes_panel);
        seasonList = findViewById(R.id.series_seasons);
        episodeGrid = findViewById(R.id.series_episodes);
        requestQueue = Volley.newRequestQueue(this);
        for (SeriesCategory category : AppStore.seriesCategories) categoryNames.add(category.name);
        categoryAdapter = new CategoryGridAdapter(this, categoryNames, mobile() ? 0 : 1);
        categoryList.setAdapter(categoryAdapter);
        seriesAdapter = new MovieListAdapter(this, R.layout.activity_movies_item, series);
        seriesGrid.setAdapter(seriesAdapter);
        seasonAdapter = new CategoryGridAdapter(this, seasonNames, 0);
        seasonList.setAdapter(seasonAdapter);
        episodeAdapter = new MovieListAdapter(this, R.layout.activity_movies_item, episodes);
        episodeGrid.setAdapter(episodeAdapter);
        categoryList.setOnItemClickListener((parent, view, position, id) -> openCategory(AppStore.seriesCategories.get(position)));
        seriesGrid.setOnItemClickListener((parent, view, position, id) -> openSeries(series.get(position)));
        // A season row's position indexes the sorted keys, the same order seasonNames was built
        // in; with seasons 1, 3 and 4, position 1 opens season 3.
        seasonList.setOnItemClickListener((parent, view, position, id) -> openSeason(new ArrayList<>(seasons.keySet()).get(position)));
        episodeGrid.setOnItemClickListener((parent, view, position, id) -> play(position));
        if (!AppStore.seriesCategories.isEmpty()) openCategory(AppStore.seriesCategories.get(0));
    }

    public void openCategory(SeriesCategory category) {
        series.clear();
        for (Movie item : AppStore.seriesCache) {
            if (category.id.equals(item.categoryId)) series.add(item);
        }
        seriesAdapter.notifyDataSetChanged();
        // Switching category always returns to the series grid.
        showEpisodes(false);
    }

    public void openSeries(Movie item) {
        chosen = item;
        // The reply is handled asynchronously, and showSeasons gets the series it was requested
        // for, so the logo fallback matches that series.
        requestQueue.add(ApiRequest.post(ArtworkSettings.seriesPath, "get_series_info", "series_id", item.id,
                response -> showSeasons(item, response), error -> Toast.makeText(this, R.string.vod_no_episodes, Toast.LENGTH_SHORT).show()));
    }

    /** get_series_info's "episodes" holds each season's episodes under its number. */
    public void showSeasons(Movie item, String response) {
        // Cleared first, so a failed parse leaves no seasons from a previous series and the empty
        // check below reports it.
        seasons.clear();
        try {
            JSONObject all = new JSONObject(response).getJSONObject("episodes");
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String season = keys.next();
                JSONArray list = all.getJSONArray(season);
                Vector<Movie> found = new Vector<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.getJSONObject(i);
                    JSONObject info = entry.optJSONObject("info");
                    Movie episode = new Movie();
                    episode.id = entry.optString("id");
                    episode.title = entry.optString("title");
                    episode.extension = entry.optString("container_extension");
                    // An episode with no info or no image of its own falls back to the series
                    // cover.
                    episode.logo = info == null ? item.logo : info.optString("movie_image", item.logo);
                    // The rating stays null when there is no info or no rating.
                    episode.rating = info == null ? null : info.optString("rating", null);
                    found.add(episode);
                }
                // Keys are parsed as integers so they sort numerically; a non-numeric key throws
                // and ends parsing, keeping only the seasons stored before it.
                seasons.put(Integer.parseInt(season), found);
            }
        } catch (Exception e) {
            // Any parsing failure is only logged; whatever was parsed before it still appears.
            e.printStackTrace();
        }
        // With no seasons, whether from an empty reply or a failed parse, the series grid stays
        // shown and only a message appears.
        if (seasons.isEmpty()) {
            Toast.makeText(this, R.string.vod_no_episodes, Toast.LENGTH_SHORT).show();
            return;
        }
        seasonNames.clear();
        for (Integer season : seasons.keySet()) seasonNames.add(getString(R.string.vod_season, String.valueOf(season)));
        seasonAdapter.notifyDataSetChanged();
        // The lowest-numbered season opens first.
        openSeason(seasons.firstKey());
        showEpisodes(true);
    }

    public void openSeason(int season) {
        episodes.clear();
        // Callers pass keys taken from seasons itself, so this lookup finds a list.
        episodes.addAll(seasons.get(season));
        episodeAdapter.notifyDataSetChanged();
    }

    private void showEpisodes(boolean show) {
        episodesPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        seriesGrid.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Plays the episode and hands the player the rest of its season, which auto-next goes through. */
    public void play(int position) {
        List<String> urls = new ArrayList<>();
        // Only the tapped episode and those after it in the season are passed; tapping position 2
        // of 5 episodes sends 3 URLs, with the tapped one first.
        for (int i = position; i < episodes.size(); i++) {
            Movie episode = episodes.get(i);
            // Same shape as the movie address but under /series/, with the episode's id and
            // container extension.
            urls.add(ArtworkSettings.baseUrl + "/series/" + ArtworkSettings.username + "/" + ArtworkSettings.password
                    + "/" + episode.id + "." + episode.extension);
        }
        Intent intent = new Intent(this, VodPlayerActivity.class);
        intent.putExtra("vodOrSeries", "series");
        intent.putExtra("series", chosen.title);
        intent.putExtra("urls", urls.toArray(new String[0]));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With the episode panel open, Back returns to the series grid instead of leaving the
        // screen.
        if (episodesPanel.getVisibility() == View.VISIBLE) {
            showEpisodes(false);
            return;
        }
        super.onBackPressed();
    }
}
