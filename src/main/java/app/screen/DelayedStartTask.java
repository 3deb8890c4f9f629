package app.screen;

import com.calretec.plume4k.SplashActivity;

/** Runs a few seconds after the login screen opens: logs in by itself with the stored login type and credentials. */
public class DelayedStartTask implements Runnable {
    public final SplashActivity activity;

    public DelayedStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.destroyed) SplashActivity.autoLogin(activity);
    }
}
