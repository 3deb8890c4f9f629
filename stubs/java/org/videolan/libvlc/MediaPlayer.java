/*
 * Stand-in for LibVLC's MediaPlayer (see LibVLC.java). It CANNOT DECODE: play() fetches the
 * media's address on a worker thread, reads the MPEG-TS program table (PAT/PMT) to learn the audio
 * and subtitle streams, and reports Opening, Buffering, Playing, EndReached, EncounteredError and
 * Stopped on the main thread as VLC would. No Vout event is ever sent, because no picture is made.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int Vout = 0x112;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }

        /**
         * Always 0 in this stub, because nothing is decoded and no picture is made; LibVLC reports
         * how many video outputs are open.
         */
        public int getVoutCount() {
            return 0;
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Every method of this video output does nothing, so no view is ever attached or drawn into,
     * unlike LibVLC, which renders the picture into the attached surface.
     */
    private final IVLCVout vout = new IVLCVout() {
        @Override public void setVideoView(SurfaceView view) { }
        @Override public void attachViews() { }
        @Override public void detachViews() { }
        @Override public void setWindowSize(int width, int height) { }
    };
    private Media media;
    private EventListener listener;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;
    private volatile long startedAt = -1;
    private final List<TrackDescription> audio = new ArrayList<>();
    private final List<TrackDescription> spu = new ArrayList<>();
    private int audioTrack = -1, spuTrack = -1;
    private String aspectRatio;
    private float scale;

    /**
     * The library argument is ignored here, whereas LibVLC builds its native player from that
     * instance.
     */
    public MediaPlayer(LibVLC library) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        synchronized (this) {
            // The new stream's own program table gives its tracks.
            audio.clear();
            spu.clear();
        }
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (media == null || worker != null) return;
        Media playing = media;
        Thread thread = new Thread(() -> fetch(playing), "vlc-stand-in");
        worker = thread;
        thread.start();
    }

    public void stop() {
        Thread thread = worker;
        if (thread == null) return;
        worker = null;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
        startedAt = -1;
        post(thread, Event.Stopped, 0f);
    }

    public void release() {
        listener = null;
        stop();
    }

    public boolean isPlaying() {
        return worker != null && startedAt >= 0;
    }

    /**
     * Counts wall-clock milliseconds since the first 188-byte packet arrived, instead of the
     * playback position LibVLC reads from the decoded media.
     */
    public long getTime() {
        return startedAt < 0 ? 0 : SystemClock.elapsedRealtime() - startedAt;
    }

    /**
     * Fixed at 0 in this stub, and isSeekable is fixed at false; LibVLC gives the media's length
     * in milliseconds.
     */
    public long getLength() {
        return 0;
    }

    public boolean isSeekable() {
        return false;
    }

    /**
     * The time is ignored, so no seek ever happens here, unlike LibVLC.
     */
    public void setTime(long time) {
    }

    public synchronized TrackDescription[] getAudioTracks() {
        return tracks(audio);
    }

    public synchronized TrackDescription[] getSpuTracks() {
        return tracks(spu);
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Stores any index and returns true without checking it against the listed tracks; LibVLC
     * reports whether the track could be selected. setSpuTrack below does the same.
     */
    public boolean setAudioTrack(int index) {
        audioTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    /**
     * The aspect ratio and the scale are only stored and read back; since nothing is drawn, they
     * change no picture as they would in LibVLC.
     */
    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    private static TrackDescription[] tracks(List<TrackDescription> list) {
        if (list.isEmpty()) return null;
        List<TrackDescription> all = new ArrayList<>();
        all.add(new TrackDescription(-1, "Disable"));
        all.addAll(list);
        return all.toArray(new TrackDescription[0]);
    }

    private void post(Thread from, int type, float buffering) {
        Event event = new Event(type, buffering);
        MAIN.post(() -> {
            EventListener target = listener;
            // Events of a stopped run are dropped, except its own Stopped event.
            if (target != null && (worker == from || type == Event.Stopped)) target.onEvent(event);
        });
    }

    private void fetch(Media playing) {
        Thread self = Thread.currentThread();
        post(self, Event.Opening, 0f);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(playing.uri.toString()).openConnection();
            connection = http;
            for (String option : playing.options) {
                if (option.startsWith(":http-user-agent=")) {
                    http.setRequestProperty("User-Agent", option.substring(":http-user-agent=".length()));
                }
            }
            http.setConnectTimeout(15000);
            http.setReadTimeout(20000);
            if (http.getResponseCode() >= 400) throw new IOException("HTTP " + http.getResponseCode());
            post(self, Event.Buffering, 0f);
            byte[] packet = new byte[188];
            boolean started = false;
            int pmt = -1;
            try (InputStream in = http.getInputStream()) {
                while (worker == self && readFully(in, packet)) {
                    if (!started) {
                        started = true;
                        startedAt = SystemClock.elapsedRealtime();
                        post(self, Event.Buffering, 100f);
                        post(self, Event.Playing, 0f);
                    }
                    pmt = programTable(packet, pmt);
                }
            }
            if (worker != self) return;
            if (!started) {
                startedAt = SystemClock.elapsedRealtime();
                post(self, Event.Playing, 0f);
            }
            worker = null;
            startedAt = -1;
            post(null, Event.EndReached, 0f);
        } catch (IOException | RuntimeException failure) {
            if (worker != self) return;
            worker = null;
            startedAt = -1;
            post(null, Event.EncounteredError, 0f);
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            if (n < 0) return false;
            done += n;
        }
        return true;
    }

    /** Reads PAT and PMT sections that start in this packet; returns the PMT's PID once known. */
    private int programTable(byte[] p, int pmt) {
        if ((p[0] & 0xff) != 0x47 || (p[1] & 0x40) == 0) return pmt;
        int pid = ((p[1] & 0x1f) << 8) | (p[2] & 0xff);
        if (pid != 0 && pid != pmt) return pmt;
        int at = 4;
        if ((p[3] & 0x20) != 0) at += 1 + (p[4] & 0xff);
        if (at >= 188) return pmt;
        at += 1 + (p[at] & 0xff);
        if (at + 12 > 188) return pmt;
        int end = Math.min(188, at + 3 + (((p[at + 1] & 0x0f) << 8) | (p[at + 2] & 0xff)) - 4);
        if (pid == 0 && p[at] == 0) {
            for (int i = at + 8; i + 4 <= end; i += 4) {
                if (((p[i] & 0xff) << 8 | (p[i + 1] & 0xff)) != 0) return ((p[i + 2] & 0x1f) << 8) | (p[i + 3] & 0xff);
            }
            return pmt;
        }
        if (pid == pmt && p[at] == 2) {
            synchronized (this) {
                if (!audio.isEmpty() || !spu.isEmpty()) return pmt;
                int i = at + 12 + (((p[at + 10] & 0x0f) << 8) | (p[at + 11] & 0xff));
                while (i + 5 <= end) {
                    int type = p[i] & 0xff;
                    int es = ((p[i + 1] & 0x1f) << 8) | (p[i + 2] & 0xff);
                    int length = ((p[i + 3] & 0x0f) << 8) | (p[i + 4] & 0xff);
                    boolean isAudio = type == 0x03 || type == 0x04 || type == 0x0f || type == 0x11
                            || type == 0x81 || type == 0x87;
                    boolean isSpu = false;
                    String language = null;
                    for (int d = i + 5; d + 2 <= Math.min(end, i + 5 + length); d += 2 + (p[d + 1] & 0xff)) {
                        int tag = p[d] & 0xff;
                        if (tag == 0x6a || tag == 0x7a || tag == 0x7c) isAudio = true;
                        if (tag == 0x59 || tag == 0x56) isSpu = true;
                        if ((tag == 0x0a || tag == 0x59 || tag == 0x56) && (p[d + 1] & 0xff) >= 3 && language == null) {
                            language = new String(p, d + 2, 3, java.nio.charset.StandardCharsets.ISO_8859_1);
                        }
                    }
                    List<TrackDescription> list = isAudio ? audio : isSpu ? spu : null;
                    if (list != null) {
                        list.add(new TrackDescription(es, "Track " + (list.size() + 1)
                                + (language == null ? "" : " - [" + language + "]")));
                    }
                    i += 5 + length;
                }
            }
        }
        return pmt;
    }
}
