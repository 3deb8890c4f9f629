package com.quanotec.flix;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.decoder.ffmpeg.FfmpegLibrary;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;

/**
 * Keeps platform audio decoders ahead of FFmpeg, but makes the MediaCodec audio renderer decline
 * MPEG Layer II when FFmpeg can decode it, so the FFmpeg renderer takes that format.
 */
public final class LiveAudioRenderersFactory extends DefaultRenderersFactory {
    public LiveAudioRenderersFactory(Context context) {
        super(context);
        // Enable extension renderers, placed after the platform ones.
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON);
    }

    @Override
    protected void buildAudioRenderers(
            Context context,
            int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            AudioSink audioSink,
            Handler eventHandler,
            AudioRendererEventListener eventListener,
            ArrayList<Renderer> out) {
        // Only renderers added by the super call below are examined. Entries already in out are
        // kept as they are.
        int before = out.size();
        super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector,
                enableDecoderFallback, audioSink, eventHandler, eventListener, out);
        for (int i = before; i < out.size(); i++) {
            if (!(out.get(i) instanceof MediaCodecAudioRenderer)) continue;
            // Replaced in the same slot, so platform renderers still come before the extension
            // ones. The replacement takes the same selector, fallback flag, handler, listener and
            // sink.
            out.set(i, new MediaCodecAudioRenderer(context,
                    getCodecAdapterFactory(), mediaCodecSelector, enableDecoderFallback, eventHandler,
                    eventListener, audioSink) {
                @Override
                protected int supportsFormat(MediaCodecSelector mediaCodecSelector, Format format)
                        throws MediaCodecUtil.DecoderQueryException {
                    // Declines only clear (unencrypted) MPEG Layer II, and only when FFmpeg
                    // reports support. Without FFmpeg the platform decoder still handles it.
                    if (format.cryptoType == C.CRYPTO_TYPE_NONE && MimeTypes.AUDIO_MPEG_L2.equals(format.sampleMimeType)
                            && FfmpegLibrary.supportsFormat(format.sampleMimeType)) {
                        // Reporting an unsupported subtype makes the player try the next renderer
                        // for this track.
                        return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE);
                    }
                    return super.supportsFormat(mediaCodecSelector, format);
                }
            });
        }
    }
}
