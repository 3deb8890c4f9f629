package com.quanotec.flix;

import com.calretec.plume4k.ActivationErrorListener;
import com.calretec.plume4k.PinActivationListener;
import com.calretec.plume4k.SplashActivity;

/**
 * Chooses the activation API: the panel first; when it fails, the address that Firebase gives, if any;
 * else the login form again. Answers reach only the login screen that asked and is still open.
 */
public final class ApiChoice {
    private static SplashActivity current;
    private static boolean viaFirebase;

    private ApiChoice() {}

    static void choose(SplashActivity activity) {
        current = activity;
        viaFirebase = false;
    }

    public static boolean allow(PinActivationListener listener) {
        return listener.activity == current;
    }

    public static void failed(PinActivationListener listener) {
        failed(listener.activity);
    }

    public static void failed(ActivationErrorListener listener) {
        failed(listener.activity);
    }

    private static void failed(SplashActivity activity) {
        if (activity != current) return;
        if (!viaFirebase && activity.firebaseUrl != null && !activity.firebaseUrl.isEmpty()) {
            viaFirebase = true;
            SplashActivity.restartRetry(activity);
        } else {
            SplashActivity.showLoginForm(activity);
        }
    }

    public static void destroy(SplashActivity activity) {
        if (current == activity) current = null;
    }
}
