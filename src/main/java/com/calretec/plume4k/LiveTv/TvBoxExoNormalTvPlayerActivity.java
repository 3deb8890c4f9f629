package com.calretec.plume4k.LiveTv;

import android.app.Activity;

/** The TV and tablet live player (ExoPlayer). Home starts it; its own issue fills it. */
public class TvBoxExoNormalTvPlayerActivity extends Activity {}
