/*
 * Stand-in for LibVLC's Media (see LibVLC.java: this stand-in cannot decode). It keeps the address
 * and the options the app sets; MediaPlayer uses the user agent option when it fetches the stream.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    final Uri uri;
    final List<String> options = new ArrayList<>();
    boolean hardwareDecoding = true;

    public Media(LibVLC library, Uri uri) {
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hardwareDecoding = enabled;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
