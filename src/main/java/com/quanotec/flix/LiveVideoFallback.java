/*
 * Lets a live TV player carry on an HTTP(S) H.265 stream in VLC after ExoPlayer's renderer fails
 * on it. It also routes the engine's player calls to whichever player is active. addListener
 * creates a session per live player, and handleError starts VLC and sets uri, which makes that
 * session active. While it is active, the static query and control methods answer from VLC, and
 * its events reach the same Player.Listener. close clears uri, so beforeLoad for another stream,
 * stop and release hand control back to ExoPlayer.
 */
package com.quanotec.flix;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.IdentityHashMap;
import java.util.Map;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/** Switches live HEVC playback to VLC software decoding after ExoPlayer's video decoder fails. */
final class LiveVideoFallback {
    private static final String TAG = "FlixLiveVideo";
    /**
     * Keyed by player identity, with one entry per live TV player from addListener until release,
     * active or not.
     */
    private static final Map<ExoPlayer, LiveVideoFallback> sessions = new IdentityHashMap<>();

    private final ModernEngine engine;
    private final Player.Listener listener;
    /**
     * Keeps VLC's output window the size of the surface while the fallback owns it.
     */
    private final View.OnLayoutChangeListener surfaceLayout = (view, left, top, right,
                                                               bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            resizeVideoOutput(right - left, bottom - top);
    private Uri uri;
    private LibVLC library;
    private MediaPlayer vlc;
    private boolean playRequested;
    private boolean firstVideoOutput;
    /**
     * Holds the Player state last sent to listener, and updateState notifies only on change.
     */
    private int playbackState;

    private LiveVideoFallback(ModernEngine engine, Player.Listener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    static void addListener(ModernEngine engine, Player.Listener listener, boolean liveTv) {
        engine.player.addListener(listener);
        // Only live TV players get a session, so handleError declines errors from any other
        // player.
        if (liveTv) sessions.put(engine.player, new LiveVideoFallback(engine, listener));
    }

    static boolean beforeLoad(ModernEngine engine, String uri) {
        LiveVideoFallback fallback = active(engine.player);
        if (fallback == null) return false;
        // true means VLC already plays this exact stream.
        if (fallback.uri.equals(Uri.parse(uri))) return true;
        // A different stream: release VLC and hand the surface back to ExoPlayer.
        fallback.close();
        engine.player.setVideoSurfaceView(engine.surface);
        return false;
    }

    static boolean handleError(ModernEngine engine, PlaybackException error) {
        LiveVideoFallback fallback = sessions.get(engine.player);
        // Only a renderer error on an unencrypted H.265 format, with a decoder-init, decoding,
        // unsupported-format or exceeds-capabilities code, qualifies.
        if (fallback == null || !(error instanceof ExoPlaybackException)
                || ((ExoPlaybackException) error).type != ExoPlaybackException.TYPE_RENDERER
                || ((ExoPlaybackException) error).rendererFormat == null
                || ((ExoPlaybackException) error).rendererFormat.drmInitData != null
                || !MimeTypes.VIDEO_H265.equals(((ExoPlaybackException) error).rendererFormat.sampleMimeType)
                || (error.errorCode != PlaybackException.ERROR_CODE_DECODER_INIT_FAILED
                && error.errorCode != PlaybackException.ERROR_CODE_DECODING_FAILED
                && error.errorCode != PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
                && error.errorCode != PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES)) {
            return false;
        }
        // A repeat error while VLC already runs counts as handled and starts nothing new.
        if (fallback.uri != null) return true;
        MediaItem item = engine.player.getCurrentMediaItem();
        if (item == null || item.localConfiguration == null) return false;
        Uri uri = item.localConfiguration.uri;
        // Items with any scheme other than http or https stay with ExoPlayer.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) return false;

        // Setting uri activates the session before setup, and a setup failure is undone by close
        // in the catch, which clears uri again.
        fallback.uri = uri;
        fallback.playbackState = Player.STATE_BUFFERING;
        // Copying play-when-ready keeps a paused player paused after the switch.
        fallback.playRequested = engine.player.getPlayWhenReady();
        try {
            // Detach ExoPlayer from the surface first so VLC renders into it alone.
            engine.player.clearVideoSurfaceView(engine.surface);
            fallback.library = new LibVLC(engine.activity.getApplicationContext());
            MediaPlayer player = new MediaPlayer(fallback.library);
            fallback.vlc = player;
            player.getVLCVout().setVideoView(engine.surface);
            player.getVLCVout().attachViews();
            engine.surface.addOnLayoutChangeListener(fallback.surfaceLayout);
            // Sizes the output now, since the layout listener fires only on later changes.
            fallback.resizeVideoOutput(engine.surface.getWidth(), engine.surface.getHeight());

            Media media = new Media(fallback.library, uri);
            try {
                media.setHWDecoderEnabled(false, false);
                media.addOption(":http-user-agent=drydenting");
                // Skip the loop filter and discardable frames to reduce software decoding work.
                media.addOption(":avcodec-skiploopfilter=4");
                media.addOption(":avcodec-skip-frame=1");
                player.setMedia(media);
            } finally {
                // The local Media reference is released whether or not setMedia succeeded.
                media.release();
            }
            player.setEventListener(event -> fallback.onEvent(player, event));
            engine.status.setText("");
            Log.i(TAG, "Using VLC software video decoding for live HEVC");
            if (fallback.playRequested) player.play();
            return true;
        } catch (RuntimeException | LinkageError ex) {
            Log.w(TAG, "Unable to start VLC software decoding: " + ex.getClass().getSimpleName());
            // Partly built VLC objects are released and ExoPlayer gets the surface back, and false
            // leaves the error unhandled here.
            fallback.close();
            engine.player.setVideoSurfaceView(engine.surface);
            return false;
        }
    }

    static void release(ExoPlayer player) {
        // The finally block guarantees ExoPlayer is released even if closing VLC throws.
        LiveVideoFallback fallback = sessions.remove(player);
        try {
            if (fallback != null) fallback.close();
        } finally {
            player.release();
        }
    }

    private void close() {
        engine.surface.removeOnLayoutChangeListener(surfaceLayout);
        // Clearing uri deactivates the session, so the static methods fall back to ExoPlayer.
        uri = null;
        playRequested = false;
        firstVideoOutput = false;
        MediaPlayer player = vlc;
        LibVLC instance = library;
        vlc = null;
        library = null;
        // When MediaPlayer construction failed, only the library needs releasing.
        if (player == null) {
            if (instance != null) instance.release();
            return;
        }
        try {
            // Events are cut off and views detached before the player is released, and the library
            // goes last because the player was built from it.
            player.setEventListener(null);
            player.getVLCVout().detachViews();
        } finally {
            try {
                player.release();
            } finally {
                if (instance != null) instance.release();
            }
        }
    }

    private void resizeVideoOutput(int width, int height) {
        if (vlc == null || width <= 0 || height <= 0) return;
        vlc.getVLCVout().setWindowSize(width, height);
    }

    private void onEvent(MediaPlayer player, MediaPlayer.Event event) {
        // Ignores events from a player that close has already dropped or replaced.
        if (vlc != player) return;
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                // Below 100 percent reports buffering and 100 reports ready, but only while play
                // is requested, so a paused stream keeps its state.
                if (playRequested) updateState(event.getBuffering() < 100
                        ? Player.STATE_BUFFERING : Player.STATE_READY);
                break;
            case MediaPlayer.Event.Playing:
                updateState(Player.STATE_READY);
                break;
            case MediaPlayer.Event.EndReached:
                playRequested = false;
                updateState(Player.STATE_ENDED);
                break;
            case MediaPlayer.Event.EncounteredError:
                playRequested = false;
                updateState(Player.STATE_IDLE);
                Log.w(TAG, "VLC software video playback failed");
                Toast.makeText(engine.activity,
                        "Live playback error. Try another channel.", Toast.LENGTH_LONG).show();
                break;
            case MediaPlayer.Event.Vout:
                // The first video output is reported as the first rendered frame once per
                // fallback, and close resets the flag.
                if (!firstVideoOutput && event.getVoutCount() > 0) {
                    firstVideoOutput = true;
                    Log.i(TAG, "VLC opened a software-decoded video output");
                    listener.onRenderedFirstFrame();
                }
                break;
            default:
                break;
        }
    }

    private void updateState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        listener.onPlaybackStateChanged(state);
    }

    private static LiveVideoFallback active(ExoPlayer player) {
        LiveVideoFallback fallback = sessions.get(player);
        return fallback == null || fallback.uri == null ? null : fallback;
    }

    static int state(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        return fallback == null ? player.getPlaybackState() : fallback.playbackState;
    }

    /**
     * When no fallback is active this keeps the caller's value rather than querying ExoPlayer.
     */
    static int reportedState(ExoPlayer player, int actual) {
        LiveVideoFallback fallback = active(player);
        return fallback == null ? actual : fallback.playbackState;
    }

    static boolean playing(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        return fallback == null ? player.getPlayWhenReady() : fallback.playRequested;
    }

    static long position(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        return fallback == null ? player.getCurrentPosition() : Math.max(0, fallback.vlc.getTime());
    }

    static long buffered(ExoPlayer player) {
        // Under VLC the buffered position equals the play position, so no buffer ahead is
        // reported.
        return active(player) == null ? player.getBufferedPosition() : position(player);
    }

    static long duration(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        return fallback == null ? player.getDuration() : Math.max(0, fallback.vlc.getLength());
    }

    static void play(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        if (fallback == null) player.play();
        else if (!fallback.playRequested) {
            fallback.playRequested = true;
            // Repeated play calls do nothing while VLC is already requested to play.
            fallback.vlc.play();
        }
    }

    static void pause(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        if (fallback == null) player.pause();
        else if (fallback.playRequested) {
            fallback.playRequested = false;
            // Pause stops VLC rather than pausing it and reports idle, and a later play starts the
            // stream again.
            fallback.vlc.stop();
            fallback.updateState(Player.STATE_IDLE);
        }
    }

    static void prepare(ExoPlayer player) {
        // VLC needs no prepare, so this does nothing while the fallback is active.
        if (active(player) == null) player.prepare();
    }

    static void stop(ExoPlayer player) {
        LiveVideoFallback fallback = active(player);
        if (fallback == null) player.stop();
        else {
            // VLC is torn down and the surface returned before ExoPlayer stops.
            fallback.close();
            player.setVideoSurfaceView(fallback.engine.surface);
            player.stop();
        }
    }

    static void seek(ExoPlayer player, long position) {
        LiveVideoFallback fallback = active(player);
        if (fallback == null) player.seekTo(position);
        else if (fallback.vlc.isSeekable()) fallback.vlc.setTime(position);
    }
}
