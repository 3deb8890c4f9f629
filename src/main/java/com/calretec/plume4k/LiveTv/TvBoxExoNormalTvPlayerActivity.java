package com.calretec.plume4k.LiveTv;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.quanotec.flix.FlixPlayback;
import com.toptvflix.a55838eae5e69.R;

import java.util.ArrayList;
import java.util.Vector;

import model.AudioTrack;
import model.SubtitleTrack;

/**
 * Live TV through ExoPlayer: FlixPlayback plays the channel with Media3 into this screen's own
 * SurfaceView (live mode), and tells the state back to the listeners kept here. Media3 chooses the
 * tracks itself here, so the track buttons are hidden.
 */
public class TvBoxExoNormalTvPlayerActivity extends LivePlayerActivity {
    // FlixPlayback tells player states and the first frame to these, by name
    public final ArrayList<Player.Listener> listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.live_audio).setVisibility(View.GONE);
        findViewById(R.id.live_subtitles).setVisibility(View.GONE);
        FlixPlayback.bind(this, this);
        listeners.add(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                loading.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void play(String url) {
        if (!FlixPlayback.load(this, MediaItem.fromUri(url).localConfiguration)) {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, R.string.live_playback_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Vector<AudioTrack> audioTracks() {
        return null;
    }

    @Override
    protected void selectAudio(int id) {
    }

    @Override
    protected Vector<SubtitleTrack> subtitleTracks() {
        return null;
    }

    @Override
    protected void selectSubtitle(int id) {
    }
}
