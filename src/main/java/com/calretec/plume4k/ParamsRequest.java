package com.calretec.plume4k;

import h1.q_2;

import java.util.HashMap;
import java.util.Map;

public class ParamsRequest extends i1.k_2 {
    public final SplashActivity activity;

    public ParamsRequest(SplashActivity activity, int method, String url,
                         q_2.b_2 listener, q_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> A() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "Streambox Player");
        return headers;
    }

    @Override
    public Map<String, String> C() {
        if (activity.params == null) return null;
        Map<String, String> out = new HashMap<>();
        for (String key : activity.params.keySet()) {
            out.put(key, activity.params.get(key));
        }
        return out;
    }
}
