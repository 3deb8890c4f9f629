package app.screen;

import android.view.View;

import com.calretec.plume4k.HomeActivity;

/** Home's Movies tile grows a little while it has the focus. */
public class MoviesFocusListener implements View.OnFocusChangeListener {

    public final HomeActivity activity;

    public MoviesFocusListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.08f : 1f;
        v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
