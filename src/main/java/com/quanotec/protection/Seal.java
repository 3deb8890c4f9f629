package com.quanotec.protection;

import android.app.Activity;

/** The app's seal: a build repackaged under another application id does not run. */
public final class Seal {
    private static final String APPLICATION_ID = "com.toptvflix.a55838eae5e69";

    private Seal() {}

    public static void check(Activity activity) {
        if (!APPLICATION_ID.equals(activity.getPackageName())) activity.finish();
    }
}
