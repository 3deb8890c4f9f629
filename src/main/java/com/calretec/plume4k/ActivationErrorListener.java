/*
 * Passes a failed activation request to ApiChoice.failed, with this listener as the argument; the
 * SplashActivity is kept in a public field alongside it.
 */
package com.calretec.plume4k;

import com.quanotec.flix.ApiChoice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ActivationErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public ActivationErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiChoice.failed(this);
    }
}
