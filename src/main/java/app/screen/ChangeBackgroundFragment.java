/*
 * Lets the user pick one of twelve wallpaper thumbnails and stores the chosen drawable name in the
 * "backgroundPref" preferences under "backgroundis". onCreateView inflates a TV, tablet or phone
 * layout, binds the thumbnails to this fragment as click listener and loads each preview with
 * Glide. For d-pad use, thumbnails 1, 5 and 9 hand focus to SettingActivity's menu on LEFT. Before
 * that they call disableImageFocus on the whole grid, then post a FocusRestoreRunnable 500 ms
 * later. onClick maps the clicked view id to a name and calls saveBackground.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.calretec.plume4k.HomeActivity;
import com.calretec.plume4k.SettingActivity;
import com.toptvflix.a55838eae5e69.R;

/**
 * CHANGE BACKGROUND FRAGMENT CLASS
 */
public class ChangeBackgroundFragment extends Fragment implements View.OnClickListener {
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    /**
     * Thumbnail N is bound to bg_mainN, loads drawable "back" + (110 + N) and saves that same
     * name. For example, N = 1 gives back111 and N = 12 gives back122.
     */
    public ImageView bgMainImageView1;
    public ImageView bgMainImageView2;
    public ImageView bgMainImageView3;
    public ImageView bgMainImageView4;
    public ImageView bgMainImageView5;
    public ImageView bgMainImageView6;
    public ImageView bgMainImageView7;
    public ImageView bgMainImageView8;
    public ImageView bgMainImageView9;
    public ImageView bgMainImageView10;
    public ImageView bgMainImageView11;
    public ImageView bgMainImageView12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        UiModeManager uiModeManager = (UiModeManager) this.getActivity().getSystemService(Context.UI_MODE_SERVICE);
        // As in the other settings screens, TV mode takes priority over the tablet flag when
        // choosing the layout.
        boolean isTV = HomeActivity.isTvMode(uiModeManager, displayMetrics.densityDpi);
        View view;
        if (isTV) {
            view = inflater.inflate(R.layout.fragment_change_background_tv, container, false);
        } else {
            if (isTablet) {
                view = inflater.inflate(R.layout.fragment_change_background, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_change_background_mobile, container, false);
            }
        }

        //init views
        bgMainImageView1 = view.findViewById(R.id.bg_main1);
        bgMainImageView2 = view.findViewById(R.id.bg_main2);
        bgMainImageView3 = view.findViewById(R.id.bg_main3);
        bgMainImageView4 = view.findViewById(R.id.bg_main4);
        bgMainImageView5 = view.findViewById(R.id.bg_main5);
        bgMainImageView6 = view.findViewById(R.id.bg_main6);
        bgMainImageView7 = view.findViewById(R.id.bg_main7);
        bgMainImageView8 = view.findViewById(R.id.bg_main8);
        bgMainImageView9 = view.findViewById(R.id.bg_main9);
        bgMainImageView10 = view.findViewById(R.id.bg_main10);
        bgMainImageView11 = view.findViewById(R.id.bg_main11);
        bgMainImageView12 = view.findViewById(R.id.bg_main12);
        //events
        bgMainImageView1.setOnClickListener(this);
        bgMainImageView2.setOnClickListener(this);
        bgMainImageView3.setOnClickListener(this);
        bgMainImageView4.setOnClickListener(this);
        bgMainImageView5.setOnClickListener(this);
        bgMainImageView6.setOnClickListener(this);
        bgMainImageView7.setOnClickListener(this);
        bgMainImageView8.setOnClickListener(this);
        bgMainImageView9.setOnClickListener(this);
        bgMainImageView10.setOnClickListener(this);
        bgMainImageView11.setOnClickListener(this);
        bgMainImageView12.setOnClickListener(this);
        //enable focus after 500 ms
        try {
            // A Handler built with no arguments uses the current thread's Looper. onCreateView
            // runs on the main thread, so the runnable runs there 500 ms after the view is built.
            new Handler().postDelayed(new FocusRestoreRunnable(this), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only thumbnails 1, 5 and 9 hand focus back on DPAD_LEFT; the others keep default left
        // navigation. Checking ACTION_DOWN runs the handler once per press rather than again on
        // key up. getActivity() must be a SettingActivity or the cast throws.
        bgMainImageView1.setOnKeyListener((v, keyCode, event) -> {
            // Thumbnails lose focus and clicks before focusMenu() runs and get them back 500 ms later.
            // Returning false lets default key handling continue.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                //disable focus
                disableImageFocus(ChangeBackgroundFragment.this);
                //move to focus
                ((SettingActivity) getActivity()).focusMenu();
                // after 0.5 second enable focus
                enableFocusAfterDelay(ChangeBackgroundFragment.this);
            }
            return false;
        });
        // Same handling as thumbnail 1's listener. Keep the three listeners in step when changing
        // one.
        bgMainImageView5.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                //disable focus
                disableImageFocus(ChangeBackgroundFragment.this);
                //move to focus
                ((SettingActivity) getActivity()).focusMenu();
                // after 0.5 second enable focus
                enableFocusAfterDelay(ChangeBackgroundFragment.this);
            }
            return false;
        });
        // Third of the three thumbnails that pass focus back to the menu. Every other thumbnail
        // uses default d-pad navigation.
        bgMainImageView9.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                //disable focus
                disableImageFocus(ChangeBackgroundFragment.this);
                //move to focus
                ((SettingActivity) getActivity()).focusMenu();
                // after 0.5 second enable focus
                enableFocusAfterDelay(ChangeBackgroundFragment.this);
            }
            return false;
        });
        try {
            // skipMemoryCache(true) keeps decoded previews out of Glide's memory cache, while
            // DiskCacheStrategy.ALL stores them on disk, so reopening the screen reads from disk.
            // override(300, 169) decodes at about 16:9 (300 / 169 ≈ 1.78). If any call throws, the
            // loads after it in this block are skipped.
            Glide.with(getActivity()).load(R.drawable.back111).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView1);
            Glide.with(getActivity()).load(R.drawable.back112).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView2);
            Glide.with(getActivity()).load(R.drawable.back113).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView3);
            Glide.with(getActivity()).load(R.drawable.back114).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView4);
            Glide.with(getActivity()).load(R.drawable.back115).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView5);
            Glide.with(getActivity()).load(R.drawable.back116).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView6);
            Glide.with(getActivity()).load(R.drawable.back117).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView7);
            Glide.with(getActivity()).load(R.drawable.back118).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView8);
            Glide.with(getActivity()).load(R.drawable.back119).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView9);
            Glide.with(getActivity()).load(R.drawable.back120).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView10);
            Glide.with(getActivity()).load(R.drawable.back121).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView11);
            Glide.with(getActivity()).load(R.drawable.back122).skipMemoryCache(true).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .override(300, 169)
                    .into(bgMainImageView12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Writes the chosen name and then shows a toast. If getActivity() returns null (fragment
     * detached), the exception is caught and printed, nothing is saved and no toast appears.
     */
    public void saveBackground(String backgroundName) {
        try {
            //write
            int settingCounter = SettingActivity.counter;
            SharedPreferences preferences = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            // Stores the drawable's resource name, for example "back115" for thumbnail 5. Any
            // reader must use the same file "backgroundPref" and key "backgroundis".
            edit.putString("backgroundis", backgroundName);
            // commit() writes synchronously and blocks until the value is on disk, so it is stored
            // before the toast is shown.
            edit.commit();
            Toast.makeText(getActivity(), this.getResources().getString(R.string.you_have_changed_main_screen_wall), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disable raw image view focus
     */
    public static void disableImageFocus(ChangeBackgroundFragment fragment) {
        // Runs before focusMenu() so the grid cannot take focus back while focus moves to the
        // menu. If a field is still null because the view was never created, the NPE is caught:
        // earlier thumbnails stay disabled and later ones are left unchanged.
        try {
            fragment.bgMainImageView1.setFocusable(false);
            fragment.bgMainImageView1.setClickable(false);
            fragment.bgMainImageView2.setFocusable(false);
            fragment.bgMainImageView2.setClickable(false);
            fragment.bgMainImageView3.setFocusable(false);
            fragment.bgMainImageView3.setClickable(false);
            fragment.bgMainImageView4.setFocusable(false);
            fragment.bgMainImageView4.setClickable(false);
            fragment.bgMainImageView5.setFocusable(false);
            fragment.bgMainImageView5.setClickable(false);
            fragment.bgMainImageView6.setFocusable(false);
            fragment.bgMainImageView6.setClickable(false);
            fragment.bgMainImageView7.setFocusable(false);
            fragment.bgMainImageView7.setClickable(false);
            fragment.bgMainImageView8.setFocusable(false);
            fragment.bgMainImageView8.setClickable(false);
            fragment.bgMainImageView9.setFocusable(false);
            fragment.bgMainImageView9.setClickable(false);
            fragment.bgMainImageView10.setFocusable(false);
            fragment.bgMainImageView10.setClickable(false);
            fragment.bgMainImageView11.setFocusable(false);
            fragment.bgMainImageView11.setClickable(false);
            fragment.bgMainImageView12.setFocusable(false);
            fragment.bgMainImageView12.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable Focus after delay
     */
    public static void enableFocusAfterDelay(ChangeBackgroundFragment fragment) {
        // Handler for delayed execution
        try {
            // Uses the same 500 ms delay as onCreateView. Called from a key listener, it posts on
            // the main thread.
            new Handler().postDelayed(new FocusRestoreRunnable(fragment), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        try {
            // An id not listed here matches no case and nothing is saved. Any exception from
            // saveBackground is already caught inside it.
            switch (view.getId()) {
                case R.id.bg_main1:
                    saveBackground("back111");
                    break;
                case R.id.bg_main2:
                    saveBackground("back112");
                    break;
                case R.id.bg_main3:
                    saveBackground("back113");
                    break;
                case R.id.bg_main4:
                    saveBackground("back114");
                    break;
                case R.id.bg_main5:
                    saveBackground("back115");
                    break;
                case R.id.bg_main6:
                    saveBackground("back116");
                    break;
                case R.id.bg_main7:
                    saveBackground("back117");
                    break;
                case R.id.bg_main8:
                    saveBackground("back118");
                    break;
                case R.id.bg_main9:
                    saveBackground("back119");
                    break;
                case R.id.bg_main10:
                    saveBackground("back120");
                    break;
                case R.id.bg_main11:
                    saveBackground("back121");
                    break;
                case R.id.bg_main12:
                    saveBackground("back122");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
