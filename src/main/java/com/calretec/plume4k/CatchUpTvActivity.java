/*
 * Builds the category list once, keeping only AppStore live categories with at least one archived
 * channel. A category click lists those channels, a channel click asks the server for its
 * programme table, and a programme click plays that programme's timeshift address. programmes and
 * programmeUrls are filled in step, so a row's position also picks its address. selected holds the
 * latest channel asked for, so a late reply for an earlier channel is dropped. FlixPlayback.bind
 * runs after surfaceView is found, and a buffering listener drives the spinner.
 */
package com.calretec.plume4k;

import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotec.flix.FlixPlayback;
import com.toptvflix.a55838eae5e69.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import app.adapter.ChannelCategoryAdapter;
import app.adapter.ChannelListAdapter;
import app.adapter.ShortEpgAdapter;
import app.screen.AppStore;
import app.screen.ApiRequest;
import app.screen.ArtworkSettings;
import model.CategoryItem;
import model.ChannelItem;
import model.EpgEntry;
import model.LiveCategory;

/**
 * Catch-up TV: the live categories and channels that have an archive (as Home left them in
 * AppStore), the chosen channel's past programmes from the server (get_simple_data_table), and a
 * chosen programme played from the server's timeshift address through the live playback path.
 */
public class CatchUpTvActivity extends AppCompatActivity {
    // Read by FlixPlayback: the live surface, and the listeners told the player's states
    public SurfaceView surfaceView;
    /**
     * Holds the listeners told of the player's states; onCreate adds the one that shows the
     * spinner while buffering.
     */
    public final ArrayList<Player.Listener> listeners = new ArrayList<>();

    public ListView categoryList, channelList, programmeList;
    public ProgressBar loading;
    /**
     * Categories that own at least one archived channel; each is renumbered from 1 in the order of
     * AppStore.liveCategoryCache.
     */
    public final Vector<CategoryItem> categories = new Vector<>();
    public final Vector<ChannelItem> channels = new Vector<>();
    /**
     * programmes and programmeUrls are parallel lists: entry i of one belongs to entry i of the
     * other, and both are cleared and filled together.
     */
    public final Vector<EpgEntry> programmes = new Vector<>();
    public final Vector<String> programmeUrls = new Vector<>();
    public ChannelCategoryAdapter categoryAdapter;
    public ChannelListAdapter channelAdapter;
    public ShortEpgAdapter programmeAdapter;
    /**
     * The channel whose programmes were last asked for; showProgrammes drops replies for any other
     * channel.
     */
    public ChannelItem selected;
    public RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catchup);
        surfaceView = findViewById(R.id.catchup_surface);
        categoryList = findViewById(R.id.catchup_categories);
        channelList = findViewById(R.id.catchup_channels);
        programmeList = findViewById(R.id.catchup_programmes);
        loading = findViewById(R.id.catchup_loading);
        requestQueue = Volley.newRequestQueue(this);

        for (LiveCategory category : AppStore.liveCategoryCache) {
            // archived scans the whole live stream cache for each category, so building this list
            // costs categories times streams.
            if (!archived(category.id).isEmpty()) {
                // categories.size() + 1 is read before the add, giving positions 1, 2, 3 in the
                // order kept.
                categories.add(new CategoryItem(category.id, category.name, "0", categories.size() + 1));
            }
        }
        categoryAdapter = new ChannelCategoryAdapter(this, categories, 1);
        categoryList.setAdapter(categoryAdapter);
        channelAdapter = new ChannelListAdapter(this, R.layout.activity_live_channel_row, channels);
        channelList.setAdapter(channelAdapter);
        programmeAdapter = new ShortEpgAdapter(programmes, this);
        programmeList.setAdapter(programmeAdapter);

        categoryList.setOnItemClickListener((parent, view, position, id) -> openCategory(categories.get(position)));
        channelList.setOnItemClickListener((parent, view, position, id) -> requestProgrammes(channels.get(position)));
        // Clicking programme row i plays programmeUrls[i], which holds only while both lists are
        // filled together.
        programmeList.setOnItemClickListener((parent, view, position, id) -> play(programmeUrls.get(position)));

        // The player is bound only after surfaceView has been found, because the field comment
        // says FlixPlayback reads it.
        FlixPlayback.bind(this, this);
        listeners.add(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // Any state other than buffering hides the spinner that play shows, including
                // ready, ended and idle.
                loading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The channels of a category that the server keeps an archive of (tv_archive). */
    public static Vector<ChannelItem> archived(String categoryId) {
        Vector<ChannelItem> found = new Vector<>();
        // Keeps a channel only when its categoryId matches and archive is exactly "1"; a null
        // categoryId in an item simply does not match.
        for (ChannelItem item : AppStore.liveStreamCache) {
            if (categoryId.equals(item.categoryId) && "1".equals(item.archive)) found.add(item);
        }
        return found;
    }

    public void openCategory(CategoryItem category) {
        // The list is replaced, not merged, so switching categories never mixes channels.
        channels.clear();
        channels.addAll(archived(category.id));
        channelAdapter.notifyDataSetChanged();
    }

    private void requestProgrammes(ChannelItem item) {
        // Set before the request goes out, so a slower reply for a channel clicked earlier fails
        // the check in showProgrammes.
        selected = item;
        programmes.clear();
        programmeUrls.clear();
        // Clearing and refreshing first empties the old channel's rows while the new reply is
        // pending.
        programmeAdapter.notifyDataSetChanged();
        // Failure calls showProgrammes with null, which makes the parse throw, so the empty list
        // and its toast cover both paths.
        requestQueue.add(ApiRequest.post(ArtworkSettings.apiPath, "get_simple_data_table", "stream_id", item.streamId,
                response -> showProgrammes(item, response), error -> showProgrammes(item, null)));
    }

    /**
     * The past programmes that the server keeps (has_archive), each with its timeshift address:
     * /timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/stream_id.ts, the start as the server gives it.
     * Titles come base64-encoded; times are shown from the timestamps (seconds).
     */
    private void showProgrammes(ChannelItem item, String response) {
        // Identity check: only the reply for the channel last clicked may fill the list.
        if (item != selected) return;
        try {
            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
            SimpleDateFormat shown = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat path = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
            for (int i = 0; i < listings.length(); i++) {
                JSONObject listing = listings.getJSONObject(i);
                // Programmes without an archive on the server get neither a row nor an address.
                if (listing.optInt("has_archive") != 1) continue;
                // Duration in whole minutes, rounded down: start 1000 and stop 4600 give 3600 / 60
                // = 60, and 5430 seconds would give 90.
                long start = listing.optLong("start_timestamp"), stop = listing.optLong("stop_timestamp");
                String title = new String(Base64.decode(listing.optString("title"), Base64.DEFAULT), StandardCharsets.UTF_8);
                // The start text in yyyy-MM-dd HH:mm:ss is reformatted to yyyy-MM-dd:HH-mm,
                // dropping seconds; if parse throws, the loop stops with this programme left out.
                String url = ArtworkSettings.baseUrl + "/timeshift/" + ArtworkSettings.username + "/"
                        + ArtworkSettings.password + "/" + (stop - start) / 60 + "/"
                        + path.format(server.parse(listing.getString("start"))) + "/" + item.streamId + ".ts";
                // The label comes from start_timestamp in the device's zone, while the address
                // uses the server's start text, so the two are formed independently.
                programmes.add(new EpgEntry(shown.format(start * 1000), title));
                // Added right after its row, so both lists stay the same length even when a later
                // listing throws.
                programmeUrls.add(url);
            }
        } catch (Exception noGuide) {
            noGuide.printStackTrace();
        }
        // The toast covers a failed request, a reply with no listings and a reply whose listings
        // have no archive.
        if (programmes.isEmpty()) Toast.makeText(this, R.string.catchup_no_programmes, Toast.LENGTH_SHORT).show();
        programmeAdapter.notifyDataSetChanged();
    }

    private void play(String url) {
        loading.setVisibility(View.VISIBLE);
        // Spinner comes on first; if FlixPlayback.load reports false it is hidden at once,
        // otherwise the buffering listener hides it later.
        if (!FlixPlayback.load(this, MediaItem.fromUri(url).localConfiguration)) {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, R.string.catchup_playback_failed, Toast.LENGTH_LONG).show();
        }
    }
}
