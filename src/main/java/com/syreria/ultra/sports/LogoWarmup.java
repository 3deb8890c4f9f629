/*
 * Prefetches logos for list items seven positions before and after the current position. Category
 * warmup hands names to CategoryUi.preloadLive on the main thread. Channel warmup loads remote
 * icon URLs through Glide at low priority into a WarmTarget. The recent map skips any URL tried
 * within the last 45 seconds, and the channelRequests counter allows at most 10 channel requests
 * in flight. Each slot is released exactly once, either on an early exit or when the target
 * finishes.
 */
package com.syreria.ultra.sports;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanotec.flix.CategoryUi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import model.CategoryItem;
import model.ChannelItem;

public final class LogoWarmup {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int LOOK_AHEAD = 7;
    private static final int MAX_CHANNEL_REQUESTS = 10;
    private static final long RETRY_INTERVAL = 45_000L;
    /**
     * Maps a logo URL to the elapsedRealtime of its last warmup attempt, keeping the 256 most
     * recently used URLs.
     */
    private static final LruCache<String, Long> recent = new LruCache<>(256);
    /**
     * The number of channel warmups that have taken a slot and not yet released it.
     */
    private static int channelRequests;

    private LogoWarmup() { }

    public static void categories(List<CategoryItem> items, int position) {
        MAIN.post(() -> {
            category(items, position + LOOK_AHEAD);
            category(items, position - LOOK_AHEAD);
        });
    }

    private static void category(List<CategoryItem> items, int index) {
        if (index < 0 || index >= items.size()) return;
        CategoryUi.preloadLive(items.get(index).name);
    }

    public static void channels(List<ChannelItem> items, int position, ImageView attached) {
        if (channelRequests >= MAX_CHANNEL_REQUESTS) return;
        ViewGroup.LayoutParams params = attached.getLayoutParams();
        // 96 pixels is used when there are no layout params or the size is not a fixed positive
        // value, such as MATCH_PARENT or WRAP_CONTENT.
        int width = params != null && params.width > 0 ? params.width : 96;
        int height = params != null && params.height > 0 ? params.height : 96;
        channel(items, position + LOOK_AHEAD, attached, width, height);
        channel(items, position - LOOK_AHEAD, attached, width, height);
    }

    private static void channel(List<ChannelItem> items, int index, ImageView attached, int width, int height) {
        // The cap is checked again because the first of the two calls from channels may have taken
        // the last slot.
        if (index < 0 || index >= items.size() || channelRequests >= MAX_CHANNEL_REQUESTS) return;
        String logo = items.get(index).icon;
        if (logo == null || !LiveLists.isRemoteLogo(logo)) return;
        long now = SystemClock.elapsedRealtime();
        Long previous = recent.get(logo);
        // A URL tried at 10,000 ms and again at 40,000 ms is skipped, since 30,000 is under
        // 45,000. At 60,000 ms it is loaded again.
        if (previous != null && now - previous < RETRY_INTERVAL) return;
        recent.put(logo, now);
        channelRequests++;
        MAIN.post(() -> {
            // A detached view cancels the warmup: the URL is forgotten so it can be retried at
            // once, and the slot is given back.
            if (!attached.isAttachedToWindow()) {
                recent.remove(logo);
                channelRequests--;
                return;
            }
            RequestManager manager;
            try {
                manager = Glide.with(attached.getContext());
            } catch (IllegalArgumentException destroyed) {
                channelRequests--;
                return;
            }
            WarmTarget target = new WarmTarget(manager, width, height);
            try {
                RequestBuilder<Drawable> request = manager.load(LiveLists.logoModel(logo));
                request.priority(Priority.LOW);
                request.into(target);
            } catch (RuntimeException failure) {
                target.finish();
            }
        });
    }

    private static final class WarmTarget extends BaseTarget<Drawable> {
        private final RequestManager manager;
        private final int width;
        private final int height;
        /**
         * Glide may call several of the callbacks below on one target, and this flag keeps
         * channelRequests from being decremented more than once.
         */
        private boolean finished;

        WarmTarget(RequestManager manager, int width, int height) {
            this.manager = manager;
            this.width = width;
            this.height = height;
        }

        /**
         * Reporting a fixed size lets Glide start loading without waiting for a view to be laid
         * out.
         */
        @Override
        public void getSize(SizeReadyCallback callback) {
            callback.onSizeReady(width, height);
        }

        @Override
        public void removeCallback(SizeReadyCallback callback) { }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (Log.isLoggable(LogoDiskCache.TAG, Log.DEBUG)) {
                Log.d(LogoDiskCache.TAG, "channel logo preloaded");
            }
            finish();
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            finish();
        }

        @Override
        public void onLoadCleared(Drawable drawable) {
            finish();
        }

        @Override
        public void onDestroy() {
            finish();
        }

        private void finish() {
            if (finished) return;
            finished = true;
            channelRequests--;
            // Release the target through its request manager on the main thread.
            MAIN.post(() -> manager.clear(this));
        }
    }
}
