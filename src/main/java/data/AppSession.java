package data;

import android.content.Context;

/** The app-wide session object that Home creates once. */
public class AppSession {
    public static AppSession instance;

    public final Context context;

    public AppSession(Context context) {
        this.context = context.getApplicationContext();
    }
}
