/*
 * Inflates the password form, keeps its input field and wires the submit button to
 * PasswordCheckClickListener. It also records whether the device is a tablet, along with the
 * display's metrics.
 */
package app.screen;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.toptvflix.a55838eae5e69.R;

/** Asks the portal password before the hidden-category screen (PasswordCheckClickListener). */
public class PasswordFragment extends Fragment {
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isTablet comes from a resource boolean, so its value follows whichever resource
        // qualifier matches the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // getActivity is non-null here because onCreateView runs only while the fragment is
        // attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        passwordInput = view.findViewById(R.id.password_input);
        // The listener gets the fragment itself, so it can read passwordInput when the button is
        // pressed.
        view.findViewById(R.id.password_submit).setOnClickListener(new PasswordCheckClickListener(this));
        return view;
    }
}
