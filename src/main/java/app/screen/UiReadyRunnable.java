package app.screen;

import com.calretec.plume4k.HomeActivity;

/** Home's start is over: the connecting indicator goes. */
public class UiReadyRunnable implements Runnable {

    public final HomeActivity activity;

    public UiReadyRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        activity.hideConnectingIndicator();
    }
}
