/*
 * Wraps a context in one whose configuration copies the current one, with the locale set to
 * Locale.getDefault().
 */
package app.screen;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives each screen a base context in the device's locale. */
public class BaseContextWrapper extends ContextWrapper {

    public BaseContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        // The configuration is copied so that the resources' own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // The default locale is read at each call, so a change reaches only screens wrapped after
        // it.
        config.setLocale(Locale.getDefault());
        return new BaseContextWrapper(context.createConfigurationContext(config));
    }
}
