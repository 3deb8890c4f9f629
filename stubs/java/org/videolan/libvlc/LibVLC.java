/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all), whose demuxers and decoders are native
 * Android libraries that cannot load on the JVM. Only the members the app calls. This stand-in
 * CANNOT DECODE: it fetches the stream and reads its program table, and reports events as VLC
 * would, but it never draws a picture or plays a sound.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    final Context context;

    public LibVLC(Context context) {
        this.context = context;
    }

    public void release() {
    }
}
