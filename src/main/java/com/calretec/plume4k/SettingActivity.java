/*
 * Builds a seven-item settings menu whose positions map one-to-one onto the cases in open. Four
 * items swap a fragment into the container, one starts the subscription screen, and two open
 * dialogs that write SharedPreferences. On creation the stored portal password is loaded into
 * ArtworkSettings.portalPassword, so the password dialog compares against the current stored
 * value, and the first item is opened so the container starts filled.
 */
package com.calretec.plume4k;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.screen.AppInfoFragment;
import app.screen.ArtworkSettings;
import app.screen.ChangeBackgroundFragment;
import app.screen.LogoutFragment;
import app.screen.PasswordFragment;
import com.toptvflix.a55838eae5e69.R;

/**
 * Settings: a menu on the left; background, app info, account and the hidden-category password
 * show as fragments beside it, the subscription opens its screen, and the live player and portal
 * password are chosen in dialogs and kept in the preferences their readers use.
 */
public class SettingActivity extends AppCompatActivity {
    public static int counter;
    public ListView menuList;

    /**
     * Stored values for the live player choice, in the same order as the exo, android and VLC
     * labels in the dialog; the index chosen in the dialog picks from here.
     */
    static final String[] LIVE_PLAYERS = {"liveexoplayer1", "liveandroidplayer1", "livevlcplayer1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Falls back to "0000" when no password has been saved.
        ArtworkSettings.portalPassword = getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("portalpass", "0000");
        menuList = findViewById(R.id.setting_menu);
        // The order of these labels must match the case numbers in open.
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Arrays.asList(
                getString(R.string.setting_change_background), getString(R.string.setting_app_info),
                getString(R.string.setting_account), getString(R.string.setting_hide_categories),
                getString(R.string.setting_subscription), getString(R.string.setting_live_player),
                getString(R.string.setting_portal_password))));
        menuList.setOnItemClickListener((parent, view, position, id) -> open(position));
        // Opens the first item so a fragment shows from the start.
        open(0);
    }

    public void open(int item) {
        // Positions outside 0 to 6 do nothing.
        switch (item) {
            case 0: show(new ChangeBackgroundFragment()); break;
            case 1: show(new AppInfoFragment()); break;
            case 2: show(new LogoutFragment()); break;
            case 3: show(new PasswordFragment()); break;
            case 4: startActivity(new Intent(this, SubscriptionActivity.class)); break;
            case 5: choosePlayer("liveplayerPreferences1", "liveappplayer1", LIVE_PLAYERS); break;
            case 6: changePortalPassword(); break;
        }
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment was shown, so switching items does not stack fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_container, fragment).commit();
    }

    /** Moves the focus back to the menu (the background grid's left column calls it). */
    public void focusMenu() {
        menuList.requestFocus();
    }

    private void choosePlayer(String file, String key, String[] values) {
        SharedPreferences preferences = getSharedPreferences(file, Context.MODE_PRIVATE);
        // With nothing stored, values[0] is assumed and the first item is checked; a stored value
        // not in the array gives -1, which leaves no item checked.
        int current = Arrays.asList(values).indexOf(preferences.getString(key, values[0]));
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(new String[]{getString(R.string.setting_player_exo),
                        getString(R.string.setting_player_android), getString(R.string.setting_player_vlc)}, current,
                        (dialog, which) -> {
                            // Stores the value at the same index as the tapped label; apply writes
                            // it in the background.
                            preferences.edit().putString(key, values[which]).apply();
                            dialog.dismiss();
                        })
                .show();
    }

    /** The new portal password is kept only when the current one is given. */
    private void changePortalPassword() {
        EditText current = new EditText(this);
        EditText next = new EditText(this);
        current.setHint(R.string.setting_current_password);
        next.setHint(R.string.setting_new_password);
        // Number password input brings up a numeric keypad and masks the digits.
        current.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        next.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(current);
        fields.addView(next);
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_portal_password)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only the new password is trimmed; the current one is compared exactly as
                    // typed.
                    String password = next.getText().toString().trim();
                    // Checked first, so a wrong current password is reported even when the new
                    // field is empty.
                    if (!current.getText().toString().equals(ArtworkSettings.portalPassword)) {
                        Toast.makeText(this, R.string.please_enter_correct_password, Toast.LENGTH_LONG).show();
                    } else if (password.isEmpty()) {
                        Toast.makeText(this, R.string.field_cannot_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // Saved under the same "Preferences" key that onCreate reads, and also set
                        // in ArtworkSettings so the change takes effect without reopening the
                        // screen.
                        getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("portalpass", password).apply();
                        ArtworkSettings.portalPassword = password;
                        Toast.makeText(this, R.string.setting_password_changed, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
