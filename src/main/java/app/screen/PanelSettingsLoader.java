package app.screen;

import com.calretec.plume4k.SplashActivity;
import com.quanotec.flix.PanelSettings;

/** Configures the panel from its settings JSON and hands its key and streaming host on to the login screen. */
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
        }
    }
}
