package com.calretec.plume4k;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.quanotec.flix.FlixPlayback;
import com.toptvflix.a55838eae5e69.R;

import java.util.ArrayList;

/**
 * The movie and episode player: FlixPlayback plays the item with Media3 over this screen's surface
 * (VOD mode), with its tool bar and the saved resume position, and tells player states back to the
 * listeners kept here. Extras: "urls" (the item, then for series the episodes after it),
 * "vodOrSeries" ("movie" or "series"), "series" (the series' name). When an episode ends with
 * auto-next on, the next one plays.
 */
public class VodPlayerActivity extends AppCompatActivity {
    // FlixPlayback reads the content type and tells player states and the first frame to these, by name
    public String contentType;
    public final ArrayList<Player.Listener> listeners = new ArrayList<>();
    public String[] urls;
    public int index;
    public View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        loading = findViewById(R.id.vod_loading);
        contentType = getIntent().getStringExtra("vodOrSeries");
        urls = getIntent().getStringArrayExtra("urls");
        FlixPlayback.bind(this, this);
        listeners.add(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                loading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                if (state == Player.STATE_ENDED && index + 1 < urls.length) {
                    index++;
                    play();
                }
            }
        });
        play();
    }

    public void play() {
        if (!FlixPlayback.load(this, MediaItem.fromUri(urls[index]).localConfiguration)) {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, R.string.vod_playback_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return FlixPlayback.key(this, keyCode) || super.onKeyDown(keyCode, event);
    }
}
