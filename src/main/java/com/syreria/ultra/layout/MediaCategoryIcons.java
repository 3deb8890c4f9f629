/*
 * Gives a category label TextView a small start-side icon chosen from the view's resource entry
 * name and, for generic labels, from the class name of the hosting Activity. The icon is looked up
 * by name as a drawable, tinted with the label's text colours and sized in density-independent
 * units. Because drawables are cleared first, it can be called on every bind of a recycled view.
 */
package com.syreria.ultra.layout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/** Adds a small section icon to category labels. */
public final class MediaCategoryIcons {
    private MediaCategoryIcons() {}

    /**
     * With section "live" the drawable looked up is syreria_ultra_home_live; a missing one leaves
     * the label without an icon.
     */
    public static void resetAndShowFallback(TextView row) {
        // Clear any icon left over from a recycled view.
        row.setCompoundDrawables(null, null, null, null);
        // A null section means the label stays without an icon.
        String section = categorySection(row);
        if (section == null) return;

        Resources resources = row.getResources();
        // getIdentifier returns 0 when no drawable has that name.
        int id = resources.getIdentifier(
            "syreria_ultra_home_" + section,
            "drawable",
            row.getContext().getPackageName()
        );
        if (id == 0) return;
        Drawable source = row.getContext().getDrawable(id);
        if (source == null) return;
        // Mutating first keeps the tint from changing the shared state of other users of the same
        // drawable.
        Drawable icon = source.mutate();
        icon.setTintList(row.getTextColors());
        float density = resources.getDisplayMetrics().density;
        // 16dp square with 6dp padding; at density 2.0 that is 32 px and 12 px.
        int size = Math.round(16f * density);
        icon.setBounds(0, 0, size, size);
        row.setCompoundDrawablePadding(Math.round(6f * density));
        // Relative placement puts the icon on the left in left-to-right layouts and on the right
        // in right-to-left ones.
        row.setCompoundDrawablesRelative(icon, null, null, null);
    }

    private static String categorySection(TextView row) {
        if (row.getId() == View.NO_ID) return null;
        String name;
        try {
            name = row.getResources().getResourceEntryName(row.getId());
        } catch (Resources.NotFoundException ignored) {
            return null;
        }
        // cat_name rows are always the live section, whatever screen hosts them.
        if ("cat_name".equals(name)) return "live";
        if (!"label".equals(name)) return null;
        Context context = row.getContext();
        // Unwrap to the hosting Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String owner = context.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        // "series" is tested first, so a class name containing both series and movie yields
        // series.
        if (owner.contains("series")) return "series";
        if (owner.contains("movie") || owner.contains("vod")) return "movies";
        return null;
    }
}
