package com.calretec.plume4k;

import com.quanotec.flix.ApiChoice;

import h1.q_2;
import h1.t_2;

public class ActivationErrorListener implements q_2.a_2 {
    public final SplashActivity activity;

    public ActivationErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(t_2 error) {
        ApiChoice.failed(this);
    }
}
