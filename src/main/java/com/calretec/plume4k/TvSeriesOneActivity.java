package com.calretec.plume4k;

import android.app.Activity;

/** The series section on TV and tablet. Home starts it; its own issue fills it. */
public class TvSeriesOneActivity extends Activity {}
