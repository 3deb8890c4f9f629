package com.calretec.plume4k.LiveTv;

import android.app.Activity;

/** The TV and tablet live player (Android player). Home starts it; its own issue fills it. */
public class TvBoxIjkNormalTvPlayerActivity extends Activity {}
