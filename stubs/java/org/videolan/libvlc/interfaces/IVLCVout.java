/*
 * Stand-in for LibVLC's video output interface (see LibVLC.java: this stand-in cannot decode, so
 * nothing is ever drawn into the view).
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView view);

    void attachViews();

    void detachViews();

    void setWindowSize(int width, int height);
}
