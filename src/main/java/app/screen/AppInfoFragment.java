/*
 * Shows a read-only info screen with the installed package's version name and version code, plus
 * two MAC identifiers from MacAddressUtils. onCreateView chooses one of three layouts (TV, tablet
 * or phone) and then fills the TextViews from PackageInfo. Each MAC line shows the
 * no_macid_available string when its lookup returns null or an empty string.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calretec.plume4k.HomeActivity;
import com.toptvflix.a55838eae5e69.R;

public class AppInfoFragment extends Fragment {
    public boolean isTablet;
    public DisplayMetrics displayMetrics;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tablet flag comes from a boolean resource, so resource qualifiers decide it. It is
        // only consulted when the device is not in TV mode.
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics from the default display. The only field read afterwards is
        // densityDpi, which isTvMode takes alongside the UiModeManager.
        getActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        UiModeManager uiModeManager = (UiModeManager) this.getActivity().getSystemService(Context.UI_MODE_SERVICE);
        boolean isTV = HomeActivity.isTvMode(uiModeManager, displayMetrics.densityDpi);
        View view;
        // The TV check comes first, so a device in TV mode gets the TV layout whatever isTablet
        // says.
        if (isTV) {
            view = inflater.inflate(R.layout.fragment_app_info_tv, container, false);
        } else {
            if (isTablet) {
                view = inflater.inflate(R.layout.fragment_app_info, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_app_info_mobile, container, false);
            }
        }

        try {
            // Flags 0 asks for no extra package data. If anything in this block throws, the
            // remaining text setup is skipped and the inflated view is returned as it is.
            PackageInfo pInfo = (getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0));
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            TextView appVersion = view.findViewById(R.id.app_version);
            TextView appVersionCode = view.findViewById(R.id.app_versioncode);
            TextView appVersionInfo = view.findViewById(R.id.appversioninfo);
            TextView appExpiry = view.findViewById(R.id.app_expiry);
            
            appVersion.setText(versionName+"");
            appVersionCode.setText(versionCode+"");
            // The prefix string and versionName are joined with no separator, so a version "2.1"
            // shows as the prefix followed directly by "2.1".
            appVersionInfo.setText(this.getResources().getString(R.string.current_application_version)+versionName);
            appExpiry.setText("");

            TextView appMacId1 = view.findViewById(R.id.app_mac1);
            TextView appMacId2 = view.findViewById(R.id.app_mac2);
            try {
                // getFirstMacId is called up to three times here. If this line throws, the catch
                // below runs and app_mac2 keeps its layout text.
                appMacId1.setText(MacAddressUtils.getFirstMacId(getActivity())!=null && !MacAddressUtils.getFirstMacId(getActivity()).isEmpty() ? MacAddressUtils.getFirstMacId(getActivity())+"" : getResources().getString(R.string.no_macid_available));
                appMacId2.setText(getActivity() != null && MacAddressUtils.getSecondMacId() != null && !MacAddressUtils.getSecondMacId().isEmpty() ? MacAddressUtils.getSecondMacId() + "" : getResources().getString(R.string.no_macid_available));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
        
        return view;
    }


}
