/*
 * Plays a live channel through LibVLC. onCreate builds one LibVLC instance and one player for the
 * whole screen, binds the preview surface to the player's video output, and maps player events to
 * the loading view and an error message. Each play swaps a new Media into that same player, so
 * channel changes reuse it. Audio and subtitle lists come from VLC's own track descriptions, and
 * aspect choices go through VLC's scale and aspect ratio rather than resizing the view. onDestroy
 * releases the player before the LibVLC instance it was built from.
 */
package com.calretec.plume4k.LiveTv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.toptvflix.a55838eae5e69.R;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.Vector;

import app.adapter.VlcAspectRatioAdapter;
import model.AspectRatioItem;
import model.AudioTrack;
import model.SubtitleTrack;

/** Live TV through LibVLC, drawing into the preview surface; tracks and picture shape are VLC's own. */
public class TvBoxVlcNormalTvPlayerActivity extends LivePlayerActivity {
    /**
     * Created once in onCreate and released last in onDestroy; the player and every Media are
     * built from it.
     */
    public LibVLC libVLC;
    public MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        libVLC = new LibVLC(this);
        player = new MediaPlayer(libVLC);
        // The surface must be set before attachViews, which hands it to VLC's video output.
        player.getVLCVout().setVideoView(surfaceView);
        player.getVLCVout().attachViews();
        // VLC needs the window size to scale the video, and this listener keeps it in step with
        // the surface; for example, left 0, right 1920, top 0 and bottom 1080 give 1920 by 1080.
        surfaceView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                player.getVLCVout().setWindowSize(right - left, bottom - top));
        player.setEventListener(event -> {
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                // Reaching the end also clears the loading view, so it does not stay up when a
                // stream stops.
                case MediaPlayer.Event.EndReached:
                    loading.setVisibility(View.GONE);
                    break;
                case MediaPlayer.Event.EncounteredError:
                    loading.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.live_playback_failed, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void play(String url) {
        Media media = new Media(libVLC, Uri.parse(url));
        player.setMedia(media);
        // The player holds its own reference to the media, so this one can be released right after
        // setMedia.
        media.release();
        player.play();
    }

    @Override
    protected Vector<AudioTrack> audioTracks() {
        Vector<AudioTrack> found = new Vector<>();
        MediaPlayer.TrackDescription[] tracks = player.getAudioTracks();
        // VLC can return null while no tracks are known, which yields an empty list; ids are VLC's
        // own, and selectAudio passes them back unchanged.
        if (tracks != null) for (MediaPlayer.TrackDescription track : tracks) found.add(new AudioTrack(track.id, track.name));
        return found;
    }

    @Override
    protected void selectAudio(int id) {
        player.setAudioTrack(id);
    }

    @Override
    protected Vector<SubtitleTrack> subtitleTracks() {
        Vector<SubtitleTrack> found = new Vector<>();
        MediaPlayer.TrackDescription[] tracks = player.getSpuTracks();
        if (tracks != null) for (MediaPlayer.TrackDescription track : tracks) found.add(new SubtitleTrack(track.id, track.name));
        return found;
    }

    @Override
    protected void selectSubtitle(int id) {
        player.setSpuTrack(id);
    }

    @Override
    protected ArrayAdapter<AspectRatioItem> aspectAdapter() {
        return new VlcAspectRatioAdapter(aspects, this);
    }

    /** VLC shapes the picture inside the surface: "Fill" takes the surface's own shape. */
    @Override
    protected void applyAspect(AspectRatioItem item) {
        // A scale of 0 lets VLC fit the video to the window, so the aspect ratio alone decides the
        // shape.
        player.setScale(0);
        // For a positive ratio the item's title is passed as VLC's ratio string; otherwise the
        // surface's current size is used, so a 1920 by 1080 surface gives "1920:1080".
        player.setAspectRatio(item.ratio > 0 ? item.title : surfaceView.getWidth() + ":" + surfaceView.getHeight());
    }

    @Override
    protected void onDestroy() {
        // The player goes before the LibVLC instance it was created from.
        player.release();
        libVLC.release();
        super.onDestroy();
    }
}
