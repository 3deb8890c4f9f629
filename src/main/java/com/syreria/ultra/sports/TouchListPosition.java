package com.syreria.ultra.sports;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.recyclerview.widget.RecyclerView;

/** Keeps the list's selected position on the first visible item while it is scrolled by touch. */
public final class TouchListPosition {
    /**
     * -1 means nothing is saved. Otherwise it holds the focus scroll strategy from before the touch scroll, to put back.
     */
    private int originalStrategy = -1;
    private boolean touchScroll;

    public void onMotion(MotionEvent event) {
        // Only a touch-down marks the scroll as touch-driven. It ends when scrolling goes idle or
        // a D-pad key arrives.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) touchScroll = true;
    }

    public void onStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) touchScroll = false;
    }

    public void onKey(BaseGridView list, KeyEvent event) {
        int code = event.getKeyCode();
        // KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER are consecutive codes.
        if (code < KeyEvent.KEYCODE_DPAD_UP || code > KeyEvent.KEYCODE_DPAD_CENTER) return;
        touchScroll = false;
        if (originalStrategy >= 0) {
            list.setFocusScrollStrategy(originalStrategy);
            originalStrategy = -1;
        }
    }

    public void onScroll(BaseGridView list, int delta) {
        if (!touchScroll || delta == 0 || list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) return;
        // The focus scroll strategy is saved once per touch scroll and replaced with FOCUS_SCROLL_ITEM until a D-pad key.
        if (originalStrategy < 0) {
            originalStrategy = list.getFocusScrollStrategy();
            list.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ITEM);
        }
        int top = list.getPaddingTop();
        int bottom = list.getHeight() - list.getPaddingBottom();
        int first = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getBottom() <= top || child.getTop() >= bottom) continue;
            int position = list.getChildAdapterPosition(child);
            if (position < 0) continue;
            // If the selection is already on screen, it is left alone.
            if (position == list.getSelectedPosition()) return;
            if (first < 0 || position < first) first = position;
        }
        // Otherwise the selection moves to the lowest visible position.
        if (first >= 0) list.setSelectedPosition(first);
    }
}
