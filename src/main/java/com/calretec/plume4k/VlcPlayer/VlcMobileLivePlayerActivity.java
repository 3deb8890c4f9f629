package com.calretec.plume4k.VlcPlayer;

import android.app.Activity;

/** The phone live player (VLC). Home starts it; its own issue fills it. */
public class VlcMobileLivePlayerActivity extends Activity {}
