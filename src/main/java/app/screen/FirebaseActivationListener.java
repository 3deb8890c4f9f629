package app.screen;

import com.android.volley.Response;
import com.calretec.plume4k.PinActivationListener;
import com.calretec.plume4k.SplashActivity;

/** The answer of the activation API whose address Firebase gives: read as the panel's own answer. */
public class FirebaseActivationListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public FirebaseActivationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        new PinActivationListener(activity, activity.pinEditText.getText().toString()).onResponse(response);
    }
}
