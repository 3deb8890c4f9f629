package com.calretec.plume4k;

import android.app.Activity;

/** The phone live player (ExoPlayer). Home starts it; its own issue fills it. */
public class ExoMobileChannelsActivity extends Activity {
    public static int lastChannelIndex;
}
