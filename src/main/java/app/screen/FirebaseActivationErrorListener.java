package app.screen;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calretec.plume4k.SplashActivity;

/** The activation API from Firebase failed too: back to the login form. */
public class FirebaseActivationErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public FirebaseActivationErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SplashActivity.showLoginForm(activity);
    }
}
