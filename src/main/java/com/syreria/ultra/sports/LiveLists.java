/*
 * Holds shared helpers for the live channel and category lists. logoModel wraps http and https
 * logo URLs in a Glide model that carries fixed request headers, and passes any other string
 * through unchanged. channelText and categoryTitle apply a common 13sp text size. categoryTitle
 * also lets category names wrap and gives their rows a 40dp minimum height.
 */
package com.syreria.ultra.sports;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public final class LiveLists {
    private static final int LIST_TEXT_SIZE_SP = 13;

    /**
     * A single headers object is shared by every remote logo request, and its map is built once
     * when the class loads.
     */
    private static final Headers LOGO_HEADERS = new Headers() {
        private final Map<String, String> headers = logoHeaders();

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }
    };

    private LiveLists() {
    }

    public static Object logoModel(String url) {
        return isRemoteLogo(url) ? new GlideUrl(url, LOGO_HEADERS) : url;
    }

    static boolean isRemoteLogo(String url) {
        return url.regionMatches(true, 0, "https://", 0, 8)
                || url.regionMatches(true, 0, "http://", 0, 7);
    }

    private static Map<String, String> logoHeaders() {
        Map<String, String> values = new HashMap<>();
        values.put("User-Agent", "TopTv Flix");
        values.put("Accept", "image/*");
        return Collections.unmodifiableMap(values);
    }

    public static void channelText(TextView channel, TextView epg) {
        channel.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE_SP);
        epg.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE_SP);
    }

    public static void categoryTitle(TextView title) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, LIST_TEXT_SIZE_SP);
        title.setSingleLine(false);
        title.setHorizontallyScrolling(false);
        title.setEllipsize(null);
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The layout changes below run only inside a LinearLayout, and the cast of the layout
        // params relies on that parent.
        if (!(title.getParent() instanceof LinearLayout)) return;
        LinearLayout row = (LinearLayout) title.getParent();
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // A zero width with weight 1 makes the title fill the space left in the row, so long names
        // wrap onto more lines instead of widening the row.
        titleParams.width = 0;
        titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParams.weight = 1f;
        title.setLayoutParams(titleParams);
        int targetHeight = 40;
        fitRowHeight(row, targetHeight);
        // The row's own parent is given the same minimum height, so the enclosing item also stays
        // at least 40dp tall.
        if (row.getParent() instanceof LinearLayout) {
            fitRowHeight((LinearLayout) row.getParent(), targetHeight);
        }
    }

    private static void fitRowHeight(LinearLayout row, int targetDp) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Converts dp to pixels, so 40dp on a screen with density 2.0 becomes 80px. WRAP_CONTENT
        // below lets the row grow past this minimum when the title wraps.
        int targetHeight = Math.round(targetDp * row.getResources().getDisplayMetrics().density);
        row.setMinimumHeight(targetHeight);
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            row.setLayoutParams(params);
        }
    }
}
