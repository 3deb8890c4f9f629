package com.calretec.plume4k;

import android.app.Activity;

/** The settings screen. Home starts it; its own issue fills it. */
public class SettingActivity extends Activity {}
