/*
 * Checks which playback failures LiveVideoFallback hands over to VLC. Each engine is built in a
 * plain activity, gets the fallback listener and a media item, and is then fed renderer exceptions
 * built from a format. Only an HEVC decoding failure with no DRM data, on a live engine playing an
 * http address, is taken. After that case the test checks beforeLoad and state for the same
 * address and for a new one.
 */
package com.quanotec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlaybackException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoFallbackTest {

    /**
     * The same live flag goes to both the engine and addListener. The media item is set but never
     * prepared, so the engine carries an address without playback starting.
     */
    private static ModernEngine engine(Activity activity, boolean live, String url) {
        ModernEngine engine = new ModernEngine(activity, new FrameLayout(activity), "test", live, new SurfaceView(activity));
        LiveVideoFallback.addListener(engine, new Player.Listener() { }, live);
        engine.player.setMediaItem(MediaItem.fromUri(url));
        return engine;
    }

    /**
     * The format carries the sample MIME type and, when given, DRM init data. The code argument
     * becomes the exception's error code.
     */
    private static ExoPlaybackException failure(String mime, DrmInitData drm, int code) {
        Format format = new Format.Builder().setSampleMimeType(mime).setDrmInitData(drm).build();
        return ExoPlaybackException.createForRenderer(new RuntimeException("decoder"), "video", 0, format,
                0, false, code);
    }

    @Test
    public void onlyAClearHevcDecoderFailureOfALiveHttpStreamMovesToVlc() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int decoding = PlaybackException.ERROR_CODE_DECODING_FAILED;

        ModernEngine other = engine(activity, true, "http://stream.example/live/u/p/1.ts");
        // H.264 is refused even with the decoding-failed code.
        assertFalse(LiveVideoFallback.handleError(other, failure(MimeTypes.VIDEO_H264, null, decoding)));
        // HEVC with a network error code instead of a decoding failure is refused too.
        assertFalse(LiveVideoFallback.handleError(other, failure(MimeTypes.VIDEO_H265, null,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)));
        // Any DrmInitData, even an empty one, keeps the failure on the engine.
        assertFalse(LiveVideoFallback.handleError(other, failure(MimeTypes.VIDEO_H265, new DrmInitData(), decoding)));
        // A non-live engine is refused even with a clear HEVC decoding failure.
        assertFalse(LiveVideoFallback.handleError(engine(activity, false, "http://stream.example/movie/u/p/1.mp4"),
                failure(MimeTypes.VIDEO_H265, null, decoding)));
        // A file address is refused; the only address taken here is an http one.
        assertFalse(LiveVideoFallback.handleError(engine(activity, true, "file:///sdcard/1.ts"),
                failure(MimeTypes.VIDEO_H265, null, decoding)));

        ModernEngine live = engine(activity, true, "http://stream.example/live/u/p/2.ts");
        assertTrue(LiveVideoFallback.handleError(live, failure(MimeTypes.VIDEO_H265, null, decoding)));
        // VLC now answers for the player, until another address is loaded.
        assertEquals(Player.STATE_BUFFERING, LiveVideoFallback.state(live.player));
        // The address already handed over reports true and a new address reports false. After the
        // new address, the state read through LiveVideoFallback is idle again.
        assertTrue(LiveVideoFallback.beforeLoad(live, "http://stream.example/live/u/p/2.ts"));
        assertFalse(LiveVideoFallback.beforeLoad(live, "http://stream.example/live/u/p/3.ts"));
        assertEquals(Player.STATE_IDLE, LiveVideoFallback.state(live.player));
    }
}
