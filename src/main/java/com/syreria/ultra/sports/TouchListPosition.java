package com.syreria.ultra.sports;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.a_2;
import androidx.leanback.widget.e_2;

/** Keeps the list's selected position on the first visible item while it is scrolled by touch. */
public final class TouchListPosition {
    private static final int IDLE = 0;
    private static final int FOCUS_SCROLL_ITEM = 1;

    /**
     * -1 means nothing is saved. Otherwise it holds X from before the touch scroll, to put back.
     */
    private int originalStrategy = -1;
    private boolean touchScroll;

    public void onMotion(MotionEvent event) {
        // Only a touch-down marks the scroll as touch-driven. It ends when scrolling goes idle or
        // a D-pad key arrives.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) touchScroll = true;
    }

    public void onStateChanged(int state) {
        if (state == IDLE) touchScroll = false;
    }

    public void onKey(a_2 list, KeyEvent event) {
        int code = event.getKeyCode();
        // KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER are consecutive codes.
        if (code < KeyEvent.KEYCODE_DPAD_UP || code > KeyEvent.KEYCODE_DPAD_CENTER) return;
        touchScroll = false;
        if (originalStrategy >= 0) {
            list.H0.X = originalStrategy;
            originalStrategy = -1;
        }
    }

    public void onScroll(a_2 list, int delta) {
        if (!touchScroll || delta == 0 || list.getScrollState() == IDLE) return;
        e_2 layout = list.H0;
        // X is saved once per touch scroll and replaced with FOCUS_SCROLL_ITEM until a D-pad key.
        if (originalStrategy < 0) {
            originalStrategy = layout.X;
            layout.X = FOCUS_SCROLL_ITEM;
        }
        int top = list.getPaddingTop();
        int bottom = list.getHeight() - list.getPaddingBottom();
        int first = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getBottom() <= top || child.getTop() >= bottom) continue;
            int position = list.J(child);
            if (position < 0) continue;
            // If D is already on screen, it is left alone.
            if (position == layout.D) return;
            if (first < 0 || position < first) first = position;
        }
        // Otherwise D moves to the lowest visible position.
        if (first >= 0) {
            layout.D = first;
            layout.E = 0;
            layout.H = 0;
        }
    }
}
