package com.calretec.plume4k;

import android.app.Activity;

/** The catch-up TV screen. Home starts it; its own issue fills it. */
public class CatchUpTvActivity extends Activity {}
