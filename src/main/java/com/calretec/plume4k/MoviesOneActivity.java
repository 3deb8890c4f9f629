package com.calretec.plume4k;

import android.app.Activity;

/** The movies section on TV and tablet. Home starts it; its own issue fills it. */
public class MoviesOneActivity extends Activity {}
