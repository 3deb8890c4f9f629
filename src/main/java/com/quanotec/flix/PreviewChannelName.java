/*
 * Shows a channel name in white, centred and ellipsized. When the name view and the preview share
 * a RelativeLayout parent and the preview has an id, it also places the name directly below the
 * preview, spanning the same width.
 */
package com.quanotec.flix;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Shows the channel name centered below the preview view when both share a RelativeLayout. */
public final class PreviewChannelName {
    public static void show(TextView channelName, View preview, String name) {
        // If either view is null, nothing is done, not even setting the text.
        if (channelName == null || preview == null) return;
        channelName.setText(name);
        channelName.setGravity(Gravity.CENTER);
        channelName.setTextColor(Color.WHITE);
        channelName.setEllipsize(TextUtils.TruncateAt.END);
        channelName.setVisibility(View.VISIBLE);
        // Styling always applies, but repositioning needs a shared parent, because RelativeLayout
        // rules can refer only to siblings.
        if (channelName.getParent() != preview.getParent()) return;
        ViewGroup.LayoutParams params = channelName.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) return;
        RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) params;
        int id = preview.getId();
        if (id == View.NO_ID) return;
        relative.addRule(RelativeLayout.ALIGN_LEFT, id);
        relative.addRule(RelativeLayout.ALIGN_RIGHT, id);
        // Anchoring to the parent's right or end edge would conflict with ALIGN_RIGHT to the
        // preview, so those rules are removed.
        relative.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relative.removeRule(RelativeLayout.ALIGN_PARENT_END);
        relative.addRule(RelativeLayout.BELOW, id);
        // Setting the params again makes the parent lay out with the changed rules.
        channelName.setLayoutParams(relative);
    }
}
