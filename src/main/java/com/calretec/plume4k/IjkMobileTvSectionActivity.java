package com.calretec.plume4k;

import android.app.Activity;

/** The phone live player (Android player). Home starts it; its own issue fills it. */
public class IjkMobileTvSectionActivity extends Activity {}
