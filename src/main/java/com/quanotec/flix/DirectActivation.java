/*
 * Starts one PIN activation: it registers the login screen with ApiChoice, builds a POST to the
 * panel's login address whose answer goes to PinActivationListener and whose error goes to
 * ActivationErrorListener, and queues it with Volley.
 */
package com.quanotec.flix;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.calretec.plume4k.ActivationErrorListener;
import com.calretec.plume4k.ParamsRequest;
import com.calretec.plume4k.PinActivationListener;
import com.calretec.plume4k.SplashActivity;

/** Posts the login screen's encoded activation request (its params) to the panel's login address. */
public final class DirectActivation {
    private DirectActivation() {}

    public static void start(SplashActivity activity, String pin) {
        // This must come before the request, so that ApiChoice.allow accepts answers for this
        // screen and the Firebase fallback is open again.
        ApiChoice.choose(activity);
        ParamsRequest request;
        try {
            request = new ParamsRequest(activity, Request.Method.POST, PanelSettings.login(),
                    new PinActivationListener(activity, pin), new ActivationErrorListener(activity));
        } catch (IllegalStateException unconfigured) {
            // A request that cannot be built takes the same path as a failed one: Firebase retry,
            // else the login form.
            ApiChoice.failed(new ActivationErrorListener(activity));
            return;
        }
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        request.setShouldCache(false);
        Volley.newRequestQueue(activity).add(request);
    }
}
