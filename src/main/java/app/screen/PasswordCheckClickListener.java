/*
 * Handles the submit click of PasswordFragment. It reads the fragment's passwordInput,
 * displayMetrics and isTablet, so these must be set before a click arrives. Blank input and a
 * wrong password each show a toast and stop. A match opens HideCatActivity on TV or tablet and
 * HideMobileCatActivity on a phone.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.calretec.plume4k.HideCatActivity;
import com.calretec.plume4k.HideMobileCatActivity;
import com.calretec.plume4k.HomeActivity;
import com.toptvflix.a55838eae5e69.R;

/**
 * Submit handler for PasswordFragment. It opens the hidden-category screen only when the input
 * equals ArtworkSettings.portalPassword.
 */
public class PasswordCheckClickListener implements View.OnClickListener {
    public final PasswordFragment fragment;

    public PasswordCheckClickListener(PasswordFragment passwordFragment) {
        this.fragment = passwordFragment;
    }

    @Override
    public void onClick(View view) {
        // Input that is empty or only whitespace, such as "   ", shows field_cannot_empty and
        // returns before any comparison.
        if (fragment.passwordInput.getText().toString().equals("") || fragment.passwordInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison uses the untrimmed text and is exact and case-sensitive, so " abc" does
        // not match "abc".
        String pw = fragment.passwordInput.getText().toString();
        if (pw.equals(ArtworkSettings.portalPassword)) {
            UiModeManager uiModeManager = (UiModeManager) fragment.getActivity().getSystemService(Context.UI_MODE_SERVICE);
            // fragment.displayMetrics must already be filled in, because its densityDpi is read
            // here.
            boolean isTV = HomeActivity.isTvMode(uiModeManager, fragment.displayMetrics.densityDpi);
            if (isTV) {
                fragment.startActivity(new Intent(fragment.getActivity(), HideCatActivity.class));
            } else {
                if (!fragment.isTablet) {
                    fragment.startActivity(new Intent(fragment.getActivity(), HideMobileCatActivity.class));
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(), HideCatActivity.class));
                }
            }
        } else {
            //on incorrect password
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.please_enter_correct_password), Toast.LENGTH_LONG).show();
            return;
        }
    }
}
