/*
 * Resizes the video surface of live TV activities so it fills the width right of the channel list
 * at 16:9, pinned to the parent's top right. attach hooks layout listeners so every layout change
 * posts a new fit, and preview forces one on demand. fit reads the activity's fields by
 * reflection, choosing one set of field names when the class name contains Normal and another
 * otherwise. Any failure there ends the fit silently.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Sizes the live TV preview surface to the space right of the channel list at 16:9, and refits it
 * whenever the layout changes. Other activities are untouched.
 */
public final class LiveBounds {
    /**
     * Weak keys remember hooked surfaces without keeping them in memory once their views go away.
     */
    private static final Set<SurfaceView> attached =
            Collections.newSetFromMap(new WeakHashMap<>());

    public static void attach(Activity activity, SurfaceView video) {
        // add returns false for a surface already hooked, so repeated calls never stack listeners.
        if (!activity.getClass().getName().contains(".LiveTv.") || video == null || !attached.add(video)) {
            return;
        }
        View root = (View) video.getParent();
        // Removing the entry lets a later call retry once the surface has a parent.
        if (root == null) {
            attached.remove(video);
            return;
        }
        // The listeners post instead of fitting at once, so fit runs after the current layout
        // pass. The size change made by fit fires them again, and its equal-size check ends that
        // cycle.
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, orr, ob) ->
                video.post(() -> fit(activity, video)));
        video.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, orr, ob) ->
                video.post(() -> fit(activity, video)));
        video.post(() -> fit(activity, video));
    }

    // Fit the preview right away, then once more after the next layout pass.
    public static void preview(Activity activity) {
        try {
            boolean tvBox = activity.getClass().getName().contains("Normal");
            // A missing field or a value that is not a SurfaceView ends in the empty catch.
            SurfaceView video = (SurfaceView) activity.getClass()
                    .getField(tvBox ? "surfaceView" : "U0").get(activity);
            fit(activity, video);
            video.post(() -> fit(activity, video));
        } catch (Exception ignored) {
        }
    }

    private static void fit(Activity activity, SurfaceView video) {
        try {
            boolean tvBox = activity.getClass().getName().contains("Normal");
            // Nothing changes while the activity is finishing or while the boolean field read here
            // is true.
            if (activity.isFinishing() || activity.getClass().getField(tvBox ? "fullScreen" : "t0")
                    .getBoolean(activity)) return;
            View channelList = (View) activity.getClass().getField(tvBox ? "channelList" : "U").get(activity);
            View root = (View) video.getParent();
            // Zero widths mean the views are not laid out yet, and a later layout change posts
            // another fit.
            if (channelList == null || root == null || root.getWidth() == 0
                    || channelList.getWidth() == 0) return;

            int[] listLocation = new int[2], rootLocation = new int[2];
            channelList.getLocationInWindow(listLocation);
            root.getLocationInWindow(rootLocation);
            // left is the right edge of channelList, measured from root's left edge. For example,
            // channelList at x=0 and 600 wide inside a 1920-wide root give left=600 and
            // available=1320.
            int left = listLocation[0] + channelList.getWidth() - rootLocation[0];
            int available = root.getWidth() - left;
            // With under 100 pixels of free space the current size is kept.
            if (available < 100) return;

            ViewGroup.LayoutParams raw = video.getLayoutParams();
            // Width is the free space. Height is width * 9 / 16 capped at root's
            // height, so 1280 gives 720, or 600 when root is 600 tall.
            int width = available;
            // Math.max keeps the cap at least 1 while root still reports zero height.
            int height = Math.min(Math.max(1, root.getHeight()), Math.round(width * 9f / 16f));
            // The early return when both the requested and the measured size already match is what
            // stops the refit loop.
            if (raw.width == width && raw.height == height && video.getWidth() == width
                    && video.getHeight() == height) return;

            raw.width = width;
            raw.height = height;
            if (raw instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) raw;
                // All these placement rules are cleared so only the two added below position the
                // surface.
                for (int rule : new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LEFT_OF,
                        RelativeLayout.RIGHT_OF, RelativeLayout.START_OF,
                        RelativeLayout.END_OF, RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL,
                        RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_RIGHT,
                        RelativeLayout.ALIGN_START, RelativeLayout.ALIGN_END,
                        RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END,
                        RelativeLayout.ABOVE, RelativeLayout.BELOW,
                        RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_BOTTOM,
                        RelativeLayout.ALIGN_PARENT_BOTTOM}) {
                    p.removeRule(rule);
                }
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                p.leftMargin = p.rightMargin = p.topMargin = 0;
            }
            video.setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) raw));
            video.requestLayout();
            // The view held in this field gets the same width and height as the surface.
            Object frame = activity.getClass().getField(tvBox ? "previewFrame" : "s0").get(activity);
            if (frame instanceof View) {
                View ui = (View) frame;
                ViewGroup.LayoutParams size = ui.getLayoutParams();
                size.width = width;
                size.height = height;
                ui.setLayoutParams(size);
            }
            Log.i("FlixPreview", "previewWidth=" + width + " channelRight=" + left
                    + " parentWidth=" + root.getWidth());
        } catch (Exception ignored) {
        }
    }
}
