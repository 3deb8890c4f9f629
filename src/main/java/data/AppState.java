package data;

import android.content.Context;

/** The app-wide state object that Home creates once. */
public class AppState {
    public static AppState instance;

    public final Context context;

    public AppState(Context context) {
        this.context = context.getApplicationContext();
    }
}
