/*
 * Builds a Media3 ExoPlayer in a host FrameLayout, stacked from bottom to top: a video SurfaceView
 * (its own or one the caller supplies), a text subtitle view, a bitmap subtitle view and a centred
 * status line. A player listener drives these overlays: size changes set the aspect and re-run
 * layout, cues rewrite the subtitles, and errors go first to LiveVideoFallback and otherwise show
 * in status. load, resize, tracks and info then act on the player, so they assume it is non-null
 * and must come before release, which hands the player to LiveVideoFallback and nulls it. field
 * and call are reflection helpers.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Media3 playback engine with its own subtitle and status overlays.
 */
public final class ModernEngine {
    public final Activity activity;
    public final FrameLayout host;
    public final SurfaceView surface;
    public final TextView subtitles, status;
    public final ImageView imageSubtitle;
    /**
     * Becomes null after release.
     */
    public ExoPlayer player;

    /**
     * Width over height of the video, kept at 16:9 until the first size report.
     */
    private float aspect = 16f / 9f;
    /**
     * Toggled by resize: true stretches the surface to the whole host, false letterboxes it to
     * aspect.
     */
    private boolean fill;
    /**
     * True when the caller supplied the surface; layout then leaves it alone and the live
     * renderers factory is used.
     */
    private final boolean nativeSurface;
    /**
     * Re-runs layout whenever the host changes size, so the surface follows rotation and
     * resizing; removed from the host at release.
     */
    private final View.OnLayoutChangeListener relayout =
        (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layout();

    /**
     * Defaults to lowLatency false and a surface created here.
     */
    public ModernEngine(final Activity a, FrameLayout hostView, String userAgent) {
        this(a, hostView, userAgent, false);
    }

    public ModernEngine(final Activity a, FrameLayout hostView, String userAgent, boolean lowLatency) {
        this(a, hostView, userAgent, lowLatency, null);
    }

    /**
     * removeAllViews clears the host first, and the add order below fixes the drawing order, with
     * later views on top. A supplied surface is not added to the host, because its placement
     * belongs to the caller.
     */
    public ModernEngine(final Activity a, FrameLayout hostView, String userAgent, boolean lowLatency,
                        SurfaceView provided) {
        activity = a;
        host = hostView;
        nativeSurface = provided != null;
        host.removeAllViews();
        host.setBackgroundColor(Color.BLACK);
        host.setKeepScreenOn(true);

        surface = provided != null ? provided : new SurfaceView(a);
        if (provided == null) {
            // The media-overlay Z order lets this surface draw above a plain SurfaceView in the
            // same window.
            surface.setZOrderMediaOverlay(true);
            host.addView(surface, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        }

        subtitles = new TextView(a);
        subtitles.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses sp, so the size follows the user's font scale.
        subtitles.setTextSize(23);
        subtitles.setGravity(Gravity.CENTER);
        subtitles.setShadowLayer(4f, 2f, 2f, Color.BLACK);
        FrameLayout.LayoutParams subtitleLayout = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // LayoutParams margins are in pixels, so this lifts the text 48 px above the bottom edge.
        subtitleLayout.bottomMargin = 48;
        host.addView(subtitles, subtitleLayout);

        imageSubtitle = new ImageView(a);
        imageSubtitle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Bitmap subtitles get a fixed 200 px band at the bottom, scaled to fit inside it.
        host.addView(imageSubtitle, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, 200, Gravity.BOTTOM));

        status = new TextView(a);
        status.setTextColor(Color.WHITE);
        status.setTextSize(16);
        status.setGravity(Gravity.CENTER);
        host.addView(status, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));

        // A null or empty user agent falls back to a fixed default.
        String normalizedAgent = userAgent != null && !userAgent.isEmpty()
            ? userAgent : "TopTv Flix";
        // Connect times out after 15 s and reads after 20 s; cross-protocol redirects let an http
        // address move to https and back.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
            .setUserAgent(normalizedAgent)
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(20000)
            .setAllowCrossProtocolRedirects(true);
        // DefaultDataSource sends network URIs to the HTTP factory and can also open local file,
        // asset and content URIs.
        DefaultDataSource.Factory dataSourceFactory =
            new DefaultDataSource.Factory(a, httpFactory);
        DefaultMediaSourceFactory sourceFactory =
            new DefaultMediaSourceFactory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(4));
        // Buffer between 15 s and 50 s. Playback starts after 250 ms of media in low-latency mode
        // or 500 ms otherwise, and resumes after a rebuffer at 1000 or 1500 ms. Time thresholds
        // take priority over byte limits.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                lowLatency ? 15000 : 15000,
                lowLatency ? 50000 : 50000,
                lowLatency ? 250 : 500,
                lowLatency ? 1000 : 1500)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build();

        // Decoder fallback lets the player try another decoder when the preferred one fails to
        // initialise.
        DefaultRenderersFactory renderers = nativeSurface
                ? new LiveAudioRenderersFactory(a)
                : new DefaultRenderersFactory(a);
        player = new ExoPlayer.Builder(a)
            .setRenderersFactory(renderers.setEnableDecoderFallback(true))
            .setMediaSourceFactory(sourceFactory)
            .setLoadControl(loadControl)
            .build();
        LiveBounds.attach(a, surface);
        player.setVideoSurfaceView(surface);
        // Passing true makes the player request and respond to audio focus itself.
        player.setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build(), true);

        player.addListener(new Player.Listener() {
            // A height of 0 is skipped to avoid dividing by zero. Example: 720×576 with a pixel
            // ratio of 1.4545 gives 1047.3 / 576 ≈ 1.818.
            @Override public void onVideoSizeChanged(VideoSize videoSize) {
                if (videoSize.height > 0) {
                    aspect = videoSize.width
                        * videoSize.pixelWidthHeightRatio / videoSize.height;
                    layout();
                }
            }
            @Override public void onPlaybackStateChanged(int state) {
                // The status text is cleared in every state except idle, and the player goes idle
                // after an error, so an error message stays visible.
                if (state != Player.STATE_IDLE) status.setText("");
            }
            @Override public void onPlayerError(PlaybackException error) {
                // When the fallback reports the error as handled, neither the toast nor the status
                // message appears.
                if (LiveVideoFallback.handleError(ModernEngine.this, error)) return;
                if (nativeSurface) {
                    Toast.makeText(a, "Live playback error: " + error.getErrorCodeName(),
                        Toast.LENGTH_LONG).show();
                }
                status.setText("Playback error: " + error.getErrorCodeName()
                    + "\nCheck the stream or try another channel.");
            }
            // Each cue group replaces everything: the image is cleared first, text cues join with
            // newlines, and when several cues carry bitmaps the last one wins. An empty group
            // clears both views.
            @Override public void onCues(CueGroup cueGroup) {
                StringBuilder text = new StringBuilder();
                imageSubtitle.setImageDrawable(null);
                for (Cue cue : cueGroup.cues) {
                    if (cue.text != null) {
                        if (text.length() > 0) text.append('\n');
                        text.append(cue.text);
                    }
                    if (cue.bitmap != null) imageSubtitle.setImageBitmap(cue.bitmap);
                }
                subtitles.setText(text);
            }
        });
        host.addOnLayoutChangeListener(relayout);
    }

    /**
     * If LiveVideoFallback.beforeLoad returns true, it has taken the address and nothing here
     * runs. Otherwise the overlays are cleared before the new item is prepared and played.
     */
    public void load(String address) {
        if (LiveVideoFallback.beforeLoad(this, address)) return;
        status.setText("");
        subtitles.setText("");
        imageSubtitle.setImageDrawable(null);
        player.setMediaItem(MediaItem.fromUri(address));
        player.prepare();
        player.play();
    }

    /**
     * Fit example: a 1920×1200 host (1.6) with aspect 1.778 is not wider than the video, so the
     * surface becomes 1920 × round(1920/1.778) = 1080. A 2560×1080 host (2.37) is wider, giving
     * 1920×1080.
     */
    public void layout() {
        // Fill/fit resizing only applies to this engine's own SurfaceView.
        if (nativeSurface) return;
        int maxWidth = host.getWidth(), maxHeight = host.getHeight();
        // The host has no size before its first layout; the listener calls again once it does.
        if (maxWidth <= 0 || maxHeight <= 0) return;
        int width, height;
        if (fill) {
            width = maxWidth;
            height = maxHeight;
        } else if ((float) maxWidth / maxHeight > aspect) {
            height = maxHeight;
            width = Math.round(height * aspect);
        } else {
            width = maxWidth;
            height = Math.round(width / aspect);
        }
        surface.setLayoutParams(new FrameLayout.LayoutParams(
            width, height, Gravity.CENTER));
    }

    public void resize() {
        fill = !fill;
        layout();
    }

    /**
     * The null check makes repeated calls do nothing.
     */
    public void release() {
        if (player != null) {
            LiveVideoFallback.release(player);
            player = null;
        }
        host.setKeepScreenOn(false);
        host.removeOnLayoutChangeListener(relayout);
    }

    /**
     * Builds labels and actions in step, so the dialog index picks the matching action:
     * "Subtitles: off" first, then each supported track, then "Video: automatic".
     */
    public void tracks() {
        // Offers the supported audio, subtitle and video tracks of the current stream.
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();

        labels.add("Subtitles: off");
        actions.add(() -> player.setTrackSelectionParameters(
            player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()));

        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            int type = group.getType();
            if (type != C.TRACK_TYPE_AUDIO && type != C.TRACK_TYPE_TEXT
                    && type != C.TRACK_TYPE_VIDEO) continue;
            for (int index = 0; index < group.length; index++) {
                if (!group.isTrackSupported(index)) continue;
                Format format = group.getTrackFormat(index);
                String category;
                if (type == C.TRACK_TYPE_AUDIO) category = "Audio";
                else if (type == C.TRACK_TYPE_TEXT) category = "Subtitles";
                else category = "Video";

                String name;
                // The name falls back from label to language to height (for example "720p") to a
                // 1-based "Track n".
                if (format.label != null) name = format.label;
                else if (format.language != null) name = format.language;
                else if (format.height > 0) name = format.height + "p";
                else name = "Track " + (index + 1);

                String selected = group.isTrackSelected(index) ? " ✓" : "";
                labels.add(category + ": " + name + selected);

                // index changes on every pass, so each lambda captures its own copy.
                final int trackIndex = index;
                // The track's type is turned back on, and setOverrideForType replaces any earlier
                // override for that type with this single track.
                actions.add(() -> player.setTrackSelectionParameters(
                    player.getTrackSelectionParameters().buildUpon()
                        .setTrackTypeDisabled(type, false)
                        .setOverrideForType(new TrackSelectionOverride(
                            group.getMediaTrackGroup(), Arrays.asList(trackIndex)))
                        .build()));
            }
        }

        // Clears only the video overrides; audio and subtitle choices stay as they are.
        labels.add("Video: automatic");
        actions.add(() -> player.setTrackSelectionParameters(
            player.getTrackSelectionParameters().buildUpon()
                .clearOverridesOfType(C.TRACK_TYPE_VIDEO).build()));

        new AlertDialog.Builder(activity,
                android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Audio, subtitles & quality")
            .setItems(labels.toArray(new String[0]),
                (dialog, which) -> actions.get(which).run())
            .setNegativeButton("Close", null)
            .show();
    }

    /**
     * Before any video format is known, or after release, only the library label is returned.
     */
    public String info() {
        Format video = player == null ? null : player.getVideoFormat();
        return video == null ? "Media3 1.11.1"
            : video.width + " × " + video.height
            + " · Media3 1.11.1";
    }

    /**
     * Walks from the runtime class up through its superclasses. getDeclaredField also finds
     * private fields, and a subclass field shadows a superclass field of the same name.
     * NoSuchFieldException is thrown only when no class declares the field.
     */
    static Object field(Object object, String name) throws Exception {
        Class<?> cls = object.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) { cls = cls.getSuperclass(); }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * getMethod finds only public no-argument methods, inherited ones included. setAccessible lets
     * invoke work even when the declaring class is not public.
     */
    static Object call(Object object, String name) throws Exception {
        Method method = object.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(object);
    }
}
