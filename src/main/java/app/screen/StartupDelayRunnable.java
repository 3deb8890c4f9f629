package app.screen;

import com.calretec.plume4k.HomeActivity;

/** Runs a few seconds after Home starts: its worker thread takes the UI-ready step back to the UI thread. */
public class StartupDelayRunnable implements Runnable {

    public final HomeActivity activity;

    public StartupDelayRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        activity.workerThread = new Thread(activity.new UiThreadRunner());
        activity.workerThread.start();
    }
}
