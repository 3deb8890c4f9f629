/*
 * Plays a live channel with android.media.MediaPlayer. Each play call throws away the previous
 * player, builds a new one and prepares it asynchronously, starting it once it is prepared. The
 * surface callbacks and play meet through the holder field: whichever comes second attaches the
 * display, so the order of surface creation and play does not matter. Track lists are read from
 * the player's track info, selection passes the index straight back, and onDestroy releases the
 * player.
 */
package com.calretec.plume4k.LiveTv;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.toptvflix.a55838eae5e69.R;

import java.io.IOException;
import java.util.Vector;

import model.AudioTrack;
import model.SubtitleTrack;

/** Live TV through the Android player ("liveandroidplayer1"): android.media.MediaPlayer on the preview surface. */
public class TvBoxIjkNormalTvPlayerActivity extends LivePlayerActivity implements SurfaceHolder.Callback {
    /**
     * Null until the first play and again after onDestroy; each play replaces it.
     */
    public MediaPlayer player;
    /**
     * The live surface while it exists; null before surfaceCreated and after surfaceDestroyed.
     */
    public SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for surface events so the display can still be attached when the surface
        // appears after play was called.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void play(String url) {
        // A MediaPlayer holds native resources, so the previous one is released before switching
        // channels, which keeps two streams from playing at once.
        if (player != null) player.release();
        player = new MediaPlayer();
        // prepareAsync returns at once, so playback starts only here, when preparation completes,
        // and that is also when the loading view goes.
        player.setOnPreparedListener(prepared -> {
            loading.setVisibility(View.GONE);
            prepared.start();
        });
        player.setOnErrorListener((failed, what, extra) -> {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, R.string.live_playback_failed, Toast.LENGTH_LONG).show();
            // Returning true marks the error as handled, so the player does not go on to call a
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(this, Uri.parse(url));
            // If the surface is not created yet, surfaceCreated attaches it later.
            if (holder != null) player.setDisplay(holder);
            player.prepareAsync();
        } catch (IOException | RuntimeException failure) {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, R.string.live_playback_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** Track ids are the player's own track indexes. */
    @Override
    protected Vector<AudioTrack> audioTracks() {
        Vector<AudioTrack> found = new Vector<>();
        // No player yet gives an empty list, not null.
        if (player == null) return found;
        MediaPlayer.TrackInfo[] all = player.getTrackInfo();
        for (int i = 0; i < all.length; i++) {
            // Ids are positions in the full track list, which mixes video, audio and text, so an
            // id can differ from the number in the label; for example [video, audio eng, audio
            // fra] gives ids 1 and 2, labelled Track 1 and Track 2.
            if (all[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                found.add(new AudioTrack(i, "Track " + (found.size() + 1) + " - [" + all[i].getLanguage() + "]"));
            }
        }
        return found;
    }

    @Override
    protected void selectAudio(int id) {
        player.selectTrack(id);
    }

    @Override
    protected Vector<SubtitleTrack> subtitleTracks() {
        Vector<SubtitleTrack> found = new Vector<>();
        if (player == null) return found;
        MediaPlayer.TrackInfo[] all = player.getTrackInfo();
        for (int i = 0; i < all.length; i++) {
            int type = all[i].getTrackType();
            // Both timed-text and subtitle track types count as subtitles.
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                found.add(new SubtitleTrack(i, "Track " + (found.size() + 1) + " - [" + all[i].getLanguage() + "]"));
            }
        }
        return found;
    }

    @Override
    protected void selectSubtitle(int id) {
        player.selectTrack(id);
    }

    @Override
    public void surfaceCreated(SurfaceHolder created) {
        // Kept so that a player created later by play can use it.
        holder = created;
        if (player != null) player.setDisplay(created);
    }

    @Override
    public void surfaceChanged(SurfaceHolder changed, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder destroyed) {
        // The player is detached because the surface is no longer valid once this callback
        // returns.
        holder = null;
        if (player != null) player.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; nulling it makes audioTracks and subtitleTracks return
        // empty lists afterwards.
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
