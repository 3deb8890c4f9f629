/*
 * Checks the icon that CategoryUi puts at the start of category labels. A label with no server
 * artwork gets the section icon at once. A label that the server has artwork for gets that artwork
 * after a background fetch, which the test waits for by idling the main looper.
 */
package com.quanotec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screen.ArtworkSettings;

import com.toptvflix.a55838eae5e69.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class CategoryUiTest {

    /**
     * Sets the cat_name id and the text, and attaches the view to the layout before bind is
     * called.
     */
    private static TextView label(LinearLayout root, String name) {
        TextView view = new TextView(root.getContext());
        view.setId(R.id.cat_name);
        view.setText(name);
        root.addView(view);
        CategoryUi.bind(view, name);
        return view;
    }

    /**
     * Reads the start drawable and falls back to the left one when none is set relatively. It
     * returns 0 when there is neither, so a missing icon fails the width checks instead of
     * throwing.
     */
    private static int iconWidth(TextView view) {
        Drawable icon = view.getCompoundDrawablesRelative()[0];
        if (icon == null) icon = view.getCompoundDrawables()[0];
        return icon == null ? 0 : icon.getBounds().width();
    }

    @Test
    public void aLabelShowsItsServerIconOrElseItsSectionIcon() throws Exception {
        Stubs.startAll();
        // artworkStarted is static, so it is reset through reflection with a null instance.
        Field started = CategoryUi.class.getDeclaredField("artworkStarted");
        started.setAccessible(true);
        started.setBoolean(null, false); // the first bind of this session fetches the category artwork
        // The address and account go into ArtworkSettings before the first bind, so the fetch that
        // bind starts can use them.
        ArtworkSettings.baseUrl = "http://stream.example:8080";
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        TextView music = label(root, "Music");
        // The leading space and the capitals check that the label still matches the server's News
        // category.
        TextView news = label(root, " NEWS");
        // Live labels with no icon of their own show the live section icon, 16dp
        assertEquals(16, iconWidth(music));
        // News has an icon on the content server (get_live_categories): shown at 44dp once fetched
        for (int i = 0; i < 300 && iconWidth(news) != 44; i++) {
            // This runs at most 300 rounds of 50 ms, about 15 seconds. Each idle runs whatever the
            // fetch has posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(44, iconWidth(news));
        // The label keeps its icon address as a tag under the cat_name key.
        assertTrue(String.valueOf(news.getTag(R.id.cat_name)).endsWith("/images/cat-news.png"));
        assertEquals(16, iconWidth(music));
    }
}
