/*
 * A Volley string request whose form body is built from the SplashActivity's params map when
 * Volley asks for it, so the body holds whatever params contains at that moment. It also sends a
 * fixed form-encoded content type and a fixed User-Agent header.
 */
package com.calretec.plume4k;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ParamsRequest extends StringRequest {
    public final SplashActivity activity;

    public ParamsRequest(SplashActivity activity, int method, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "Streambox Player");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Returning null means Volley sends no body. Otherwise a fresh copy is returned, so later
        // changes to activity.params don't alter the map handed to Volley.
        if (activity.params == null) return null;
        Map<String, String> out = new HashMap<>();
        for (String key : activity.params.keySet()) {
            out.put(key, activity.params.get(key));
        }
        return out;
    }
}
