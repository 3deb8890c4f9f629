/*
 * Switches the login form by the PIN field's current visibility. A visible PIN field is replaced
 * by the username and password layout, and the login type becomes "UP_TYPE". Otherwise the PIN
 * field comes back and the type becomes "PIN_TYPE".
 */
package app.screen;

import android.view.View;

import com.calretec.plume4k.SplashActivity;
import com.toptvflix.a55838eae5e69.R;

/** Switches the login form between the PIN field and the username and password fields, and keeps the choice. */
public class AlterButtonClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public AlterButtonClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both INVISIBLE and GONE count as not visible, so either state switches the form back to
        // PIN.
        if (activity.pinEditText.getVisibility() == View.VISIBLE) {
            activity.pinEditText.setVisibility(View.INVISIBLE);
            activity.upLayout.setVisibility(View.VISIBLE);
            // The button label always names the other mode, the one the next click switches to.
            activity.alterButton.setText(activity.getResources().getString(R.string.activate_with_pin));
            activity.setLoginType("UP_TYPE");
        } else {
            activity.pinEditText.setVisibility(View.VISIBLE);
            activity.upLayout.setVisibility(View.INVISIBLE);
            activity.alterButton.setText(activity.getResources().getString(R.string.activate_with_up));
            activity.setLoginType("PIN_TYPE");
        }
    }
}
