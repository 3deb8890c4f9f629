/*
 * Categories are built once in onCreate from LiveArrangement and CategoryLocks; a category click
 * fills channels, and a channel click runs select, which starts play in the subclass and asks the
 * server for the short EPG. showEpg then fills the EPG list and the playing row's current title
 * and progress. Subclasses supply play, the track lists and track choice, while mobile picks
 * layout and catalogue source. playing guards late EPG replies, and fullScreen changes what keys
 * and the preview click do and whether applyAspect acts. enterFullScreen saves the preview layout
 * that exitFullScreen restores, and their guards keep the two alternating.
 */
package com.calretec.plume4k.LiveTv;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotec.flix.LiveBounds;
import com.quanotec.flix.PreviewChannelName;
import com.syreria.ultra.sports.LogoWarmup;
import com.toptvflix.a55838eae5e69.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import app.adapter.AspectRatioAdapter;
import app.adapter.AudioTrackAdapter;
import app.adapter.ChannelCategoryAdapter;
import app.adapter.ChannelListAdapter;
import app.adapter.ShortEpgAdapter;
import app.adapter.SubtitleTrackAdapter;
import app.adapter.TvShortEpgAdapter;
import app.screen.AppStore;
import app.screen.ApiRequest;
import app.screen.ArtworkSettings;
import data.LiveArrangement;
import data.FavoriteStore;
import model.AspectRatioItem;
import model.AudioTrack;
import model.CategoryItem;
import model.ChannelItem;
import model.EpgEntry;
import model.SubtitleTrack;
import screen.CategoryLocks;
import screen.FavoriteLists;

/**
 * What the six live TV screens share: categories (locked ones ask the portal password), their
 * channels with numbers and logos, favourites and history, the chosen channel's name and short EPG,
 * full screen with next and previous channel, tracks and picture shape. Each player engine plays the
 * channel in its subclass; the TV screens and their phone twins differ by layout and by where Home
 * left the catalogue (the database for TV and tablet, AppStore for phones).
 */
public abstract class LivePlayerActivity extends AppCompatActivity {
    // Read by LiveBounds and FlixPlayback by name
    public SurfaceView surfaceView;
    /**
     * True between enterFullScreen and exitFullScreen; onKeyDown, the preview click and
     * applyAspect all branch on it.
     */
    public boolean fullScreen;
    public ListView channelList;
    public View previewFrame;

    public ListView categoryList, epgList;
    public TextView channelName;
    public ProgressBar loading;
    public View buttons;
    public final Vector<CategoryItem> categories = new Vector<>();
    public final Vector<ChannelItem> channels = new Vector<>();
    public final Vector<EpgEntry> epg = new Vector<>();
    public final Vector<AspectRatioItem> aspects = new Vector<>();
    /**
     * The channel last passed to select; showEpg discards replies for any other channel, and
     * clicking it again goes full screen.
     */
    public ChannelItem playing;
    /**
     * The shape last chosen; null until the user picks one, in which case entering full screen
     * keeps the plain fill.
     */
    public AspectRatioItem aspect;
    public ChannelCategoryAdapter categoryAdapter;
    public ChannelListAdapter channelAdapter;
    public ArrayAdapter<EpgEntry> epgAdapter;
    public FavoriteStore favoriteStore;
    public RequestQueue requestQueue;
    /**
     * Names of locked categories opened with the password during this activity's life; they are
     * kept only in memory.
     */
    private final Set<String> unlocked = new HashSet<>();
    /**
     * The preview layouts saved by enterFullScreen and put back by exitFullScreen; null until the
     * first full screen.
     */
    private ViewGroup.LayoutParams previewParams, frameParams;

    /** Phone screens say true: phone layout, and the catalogue that Home keeps in AppStore. */
    protected boolean mobile() {
        // Read in onCreate, loadCategories and loadChannels, so an override must return the same
        // value for the activity's whole life.
        return false;
    }

    /**
     * Receives the stream address built by select; the subclass starts its own player engine with
     * it.
     */
    protected abstract void play(String url);

    /**
     * Returning null or an empty list makes chooseAudio show a toast instead of a dialog.
     */
    protected abstract Vector<AudioTrack> audioTracks();

    protected abstract void selectAudio(int id);

    /**
     * As with audio, null or empty makes chooseSubtitles show a toast.
     */
    protected abstract Vector<SubtitleTrack> subtitleTracks();

    protected abstract void selectSubtitle(int id);

    /**
     * Builds a fresh adapter over aspects each time the shape dialog opens; subclasses may supply
     * their own.
     */
    protected ArrayAdapter<AspectRatioItem> aspectAdapter() {
        return new AspectRatioAdapter(aspects, this);
    }

    /** Sizes the full-screen picture to the chosen shape, centred; a ratio of 0 fills the screen. */
    protected void applyAspect(AspectRatioItem item) {
        // Outside full screen the preview layout is left alone; enterFullScreen calls this again
        // with the kept choice.
        if (!fullScreen) return;
        View root = (View) surfaceView.getParent();
        int width = root.getWidth(), height = root.getHeight();
        if (item.ratio > 0 && width > 0 && height > 0) {
            // Keeps the limiting side: a 1920x1080 root with 4:3 gives 1.78 > 1.33, so width =
            // round(1080 * 1.333) = 1440; a 1440x1080 root with 16:9 gives height = round(1440 /
            // 1.778) = 810.
            if ((float) width / height > item.ratio) width = Math.round(height * item.ratio);
            else height = Math.round(width / item.ratio);
        } else {
            // Fill's ratio of 0, or a root not yet measured, falls back to filling the parent.
            width = height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // These params replace the surface's own, which is why enterFullScreen saves the preview
        // params before anything calls this.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mobile chooses the layout here; every findViewById below expects these ids to exist in
        // both layouts.
        setContentView(mobile() ? R.layout.activity_live_mobile : R.layout.activity_live_tv);
        surfaceView = findViewById(R.id.live_surface);
        previewFrame = findViewById(R.id.live_preview_frame);
        channelList = findViewById(R.id.live_channels);
        categoryList = findViewById(R.id.live_categories);
        epgList = findViewById(R.id.live_epg);
        channelName = findViewById(R.id.live_channel_name);
        loading = findViewById(R.id.live_loading);
        buttons = findViewById(R.id.live_buttons);
        requestQueue = Volley.newRequestQueue(this);
        favoriteStore = new FavoriteStore(this);
        // The static list is refreshed from storage whenever the screen opens, so it matches what
        // toggleFavourite wrote last time.
        FavoriteLists.channelFavorites = favoriteStore.channels();
        // Must come before loadCategories, which reads CategoryLocks.categoryLocks to set each
        // category's lock.
        CategoryLocks.load(this);
        // Fill uses ratio 0, which applyAspect treats as filling the screen rather than a real
        // shape.
        aspects.add(new AspectRatioItem("Fill", 0f));
        aspects.add(new AspectRatioItem("16:9", 16f / 9f));
        aspects.add(new AspectRatioItem("4:3", 4f / 3f));

        // Fills categories before the adapter is made, so the first draw already shows them.
        loadCategories();
        categoryAdapter = new ChannelCategoryAdapter(this, categories, 1);
        categoryList.setAdapter(categoryAdapter);
        channelAdapter = new ChannelListAdapter(this, R.layout.activity_live_channel_row, channels);
        channelList.setAdapter(channelAdapter);
        // Phones and TVs get different EPG row adapters over the same epg list.
        epgAdapter = mobile() ? new ShortEpgAdapter(epg, this) : new TvShortEpgAdapter(epg, this);
        epgList.setAdapter(epgAdapter);

        categoryList.setOnItemClickListener((parent, view, position, id) -> openCategory(categories.get(position)));
        // Changing a lock in either direction needs the password; the new state is stored by
        // category name.
        categoryList.setOnItemLongClickListener((parent, view, position, id) -> {
            CategoryItem category = categories.get(position);
            askPassword(() -> {
                // Flips between 0 and 1; any other stored value is treated as locked and becomes
                // 0.
                category.locked = category.locked == 0 ? 1 : 0;
                CategoryLocks.set(this, category.name, category.locked);
                categoryAdapter.notifyDataSetChanged();
            });
            // Returning true consumes the long press so the ordinary click does not open the
            // category as well.
            return true;
        });
        channelList.setOnItemClickListener((parent, view, position, id) -> {
            // Identity comparison: clicking the channel already playing goes full screen instead
            // of restarting it.
            if (channels.get(position) == playing) enterFullScreen();
            else select(channels.get(position));
        });
        channelList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Long press toggles favourite status by channel name and consumes the event.
            toggleFavourite(channels.get(position));
            return true;
        });
        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) { }
            @Override public void onScroll(AbsListView view, int first, int visible, int total) {
                // Runs only once rows exist, passing the first visible index and the logo view of
                // the top row to LogoWarmup.
                if (view.getChildCount() > 0) {
                    LogoWarmup.channels(channels, first, (ImageView) view.getChildAt(0).findViewById(R.id.chan_logo));
                }
            }
        });
        categoryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) { }
            @Override public void onScroll(AbsListView view, int first, int visible, int total) {
                // A nonempty list passes its first visible index to LogoWarmup.
                if (total > 0) LogoWarmup.categories(categories, first);
            }
        });
        previewFrame.setOnClickListener(view -> {
            // The preview toggles full screen, but only enters it when a channel has been chosen.
            if (fullScreen) exitFullScreen();
            else if (playing != null) enterFullScreen();
        });
        findViewById(R.id.live_audio).setOnClickListener(view -> chooseAudio());
        findViewById(R.id.live_subtitles).setOnClickListener(view -> chooseSubtitles());
        findViewById(R.id.live_aspect).setOnClickListener(view -> chooseAspect());
    }

    private void loadCategories() {
        categories.clear();
        if (mobile()) {
            // Phones get two fixed pseudo categories at positions 1 and 2; openCategory and named
            // recognise them by id.
            categories.add(new CategoryItem("Favourite", "Favourite", "0", 1));
            categories.add(new CategoryItem("History", "History", "0", 2));
        }
        LiveArrangement.addCategories(this, categories, mobile());
        for (CategoryItem category : categories) {
            Integer locked = CategoryLocks.categoryLocks.get(category.name);
            // Locks are keyed by category name; a name with no stored lock counts as unlocked (0).
            category.locked = locked == null ? 0 : locked;
        }
        // Hidden categories are left out; the rest stand in the order the user gave them
        LiveArrangement.arrangeCategories(this, categories);
    }

    private Vector<ChannelItem> loadChannels(CategoryItem category) {
        // mobile decides whether LiveArrangement reads the database or AppStore's catalogue.
        return LiveArrangement.channels(this, category, mobile());
    }

    /** Favourite and History list, in their own order, the channels of every category with those names. */
    private Vector<ChannelItem> named(Vector<String> names) {
        // Keyed by channel name: the first category in list order that holds a name wins when
        // several categories share it.
        Map<String, ChannelItem> byName = new HashMap<>();
        for (CategoryItem category : categories) {
            // Skips the pseudo categories, since they have no channels of their own in the
            // catalogue.
            if ("Favourite".equals(category.id) || "History".equals(category.id)) continue;
            // Loads every category's channels each time Favourite or History is opened, so cost
            // grows with the whole catalogue.
            for (ChannelItem item : loadChannels(category)) {
                if (names.contains(item.name) && !byName.containsKey(item.name)) byName.put(item.name, item);
            }
        }
        Vector<ChannelItem> found = new Vector<>();
        // Walks the stored names, not the map, so the stored order is kept and names no longer in
        // the catalogue are dropped: names B, A with both present give B, A.
        for (String name : names) {
            if (byName.containsKey(name)) found.add(byName.get(name));
        }
        return found;
    }

    public void openCategory(CategoryItem category) {
        // A locked category opens only after the password; a right answer remembers it and calls
        // this again, which now passes.
        if (category.locked != 0 && !unlocked.contains(category.name)) {
            askPassword(() -> {
                unlocked.add(category.name);
                openCategory(category);
            });
            return;
        }
        channels.clear();
        // Pseudo categories are matched by id, so a real category whose id happens to equal one
        // would be treated the same way.
        if ("Favourite".equals(category.id)) channels.addAll(named(favoriteStore.channels()));
        else if ("History".equals(category.id)) channels.addAll(named(favoriteStore.history()));
        else channels.addAll(loadChannels(category));
        channelAdapter.notifyDataSetChanged();
    }

    private void askPassword(Runnable granted) {
        EditText input = new EditText(this);
        // Numeric keypad with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(R.string.live_locked_category)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Compared as text with ArtworkSettings.portalPassword; cancel or a wrong
                    // entry leaves the caller's action unrun.
                    if (input.getText().toString().equals(ArtworkSettings.portalPassword)) granted.run();
                    else Toast.makeText(this, R.string.live_wrong_password, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void toggleFavourite(ChannelItem item) {
        // Favourite status is keyed by name, so every channel sharing a name toggles together.
        boolean favourite = !FavoriteLists.channelFavorites.contains(item.name);
        favoriteStore.setChannel(item.name, favourite);
        // Rereads the list after the write so the static copy reflects the store.
        FavoriteLists.channelFavorites = favoriteStore.channels();
        Toast.makeText(this, favourite ? R.string.live_favourite_added : R.string.live_favourite_removed,
                Toast.LENGTH_SHORT).show();
        // Rows are redrawn so their favourite mark follows the change.
        channelAdapter.notifyDataSetChanged();
    }

    public void select(ChannelItem item) {
        playing = item;
        // Every selection is recorded for the History list, including stepping in full screen.
        favoriteStore.played(item.name);
        PreviewChannelName.show(channelName, surfaceView, item.num + "  " + item.name);
        loading.setVisibility(View.VISIBLE);
        // The old channel's guide is cleared at once, so it is never shown beside the new channel.
        epg.clear();
        epgAdapter.notifyDataSetChanged();
        // Address shape: baseUrl/live/username/password/streamId.ts, handed to the subclass's
        // player.
        play(ArtworkSettings.baseUrl + "/live/" + ArtworkSettings.username + "/" + ArtworkSettings.password
                + "/" + item.streamId + ".ts");
        requestEpg(item);
    }

    private void requestEpg(ChannelItem item) {
        requestQueue.add(ApiRequest.post(ArtworkSettings.apiPath, "get_short_epg", "stream_id", item.streamId,
                response -> showEpg(item, response), error -> showEpg(item, null)));
    }

    /** Titles come base64-encoded; times are shown from the start and stop timestamps (seconds). */
    private void showEpg(ChannelItem item, String response) {
        // Identity check drops replies for a channel that is no longer playing.
        if (item != playing) return;
        epg.clear();
        // Resets the row's title and progress so a failed reply does not leave stale values.
        item.epg = "";
        item.progress = 0;
        try {
            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Seconds, to match the server timestamps; times are shown by multiplying those by
            // 1000.
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < listings.length(); i++) {
                JSONObject listing = listings.getJSONObject(i);
                String title = new String(Base64.decode(listing.optString("title"), Base64.DEFAULT), StandardCharsets.UTF_8);
                long start = listing.optLong("start_timestamp"), stop = listing.optLong("stop_timestamp");
                epg.add(new EpgEntry(clock.format(start * 1000) + " - " + clock.format(stop * 1000), title));
                if (start <= now && now < stop) {
                    item.epg = title;
                    // stop is above now, which is at least start, so stop - start is at least 1;
                    // start 1000, stop 2800, now 1450 give 450 * 100 / 1800 = 25 percent.
                    item.progress = (int) ((now - start) * 100 / (stop - start));
                }
            }
        } catch (Exception noGuide) {
            // A null reply or bad JSON lands here; rows added before a failure stay, with this
            // placeholder row added after them.
            epg.add(new EpgEntry("", getString(R.string.live_no_epg)));
        }
        epgAdapter.notifyDataSetChanged();
        // The channel rows are redrawn because the playing item's epg and progress fields changed.
        channelAdapter.notifyDataSetChanged();
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        // Saved before being replaced; exitFullScreen restores exactly these.
        previewParams = surfaceView.getLayoutParams();
        frameParams = previewFrame.getLayoutParams();
        categoryList.setVisibility(View.GONE);
        channelList.setVisibility(View.GONE);
        epgList.setVisibility(View.GONE);
        channelName.setVisibility(View.GONE);
        buttons.setVisibility(View.GONE);
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewFrame.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reapplies a shape chosen earlier, now that fullScreen is true and applyAspect will act.
        if (aspect != null) applyAspect(aspect);
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        // Restores the saved preview params, undoing any sizing applyAspect did.
        surfaceView.setLayoutParams(previewParams);
        previewFrame.setLayoutParams(frameParams);
        categoryList.setVisibility(View.VISIBLE);
        channelList.setVisibility(View.VISIBLE);
        epgList.setVisibility(View.VISIBLE);
        channelName.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);
        // LiveBounds.preview is called once the panels are visible again.
        LiveBounds.preview(this);
    }

    /** Steps through the open channel list, wrapping at either end. */
    public void step(int by) {
        // Guards the modulo below against a size of 0.
        if (channels.isEmpty()) return;
        // Wraps both ways: size 5, index 4, by 1 gives (4 + 1 + 5) % 5 = 0; if playing is not in
        // the list, indexOf gives -1, so by 1 picks 0 and by -1 picks 3.
        int index = (channels.indexOf(playing) + by + channels.size()) % channels.size();
        select(channels.get(index));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in full screen: back leaves full screen instead of closing the screen, and up or
        // down change channel.
        if (fullScreen) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitFullScreen();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    step(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    step(-1);
                    return true;
                default:
                    break;
            }
        }
        // Outside full screen, and for any other key, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }

    private void chooseAudio() {
        Vector<AudioTrack> tracks = audioTracks();
        if (tracks == null || tracks.isEmpty()) {
            Toast.makeText(this, R.string.live_no_tracks, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(R.string.live_audio)
                .setAdapter(new AudioTrackAdapter(tracks, this), (dialog, which) -> selectAudio(tracks.get(which).id))
                .show();
    }

    private void chooseSubtitles() {
        Vector<SubtitleTrack> tracks = subtitleTracks();
        if (tracks == null || tracks.isEmpty()) {
            Toast.makeText(this, R.string.live_no_tracks, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(R.string.live_subtitles)
                .setAdapter(new SubtitleTrackAdapter(tracks, this), (dialog, which) -> selectSubtitle(tracks.get(which).id))
                .show();
    }

    private void chooseAspect() {
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(R.string.live_aspect)
                .setAdapter(aspectAdapter(), (dialog, which) -> {
                    // The choice is kept even outside full screen, where applyAspect does nothing,
                    // so enterFullScreen can apply it later.
                    aspect = aspects.get(which);
                    applyAspect(aspect);
                })
                .show();
    }
}
