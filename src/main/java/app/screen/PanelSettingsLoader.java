package app.screen;

import com.calretec.plume4k.SplashActivity;
import com.quanotec.flix.PanelSettings;

/** Configures the panel from its settings JSON, hands the key and host on, then logs in with the stored login. */
public class PanelSettingsLoader {
    public final SplashActivity activity;

    public PanelSettingsLoader(SplashActivity activity) {
        this.activity = activity;
    }

    public void load(String json) {
        try {
            PanelSettings.configure(json);
            activity.xorKey = PanelSettings.key();
            ArtworkSettings.host = PanelSettings.host();
            ArtworkSettings.baseHost = PanelSettings.host();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SplashActivity.autoLogin(activity);
    }
}
