package com.calretec.plume4k;

import android.app.Activity;

/** The series section on phones. Home starts it; its own issue fills it. */
public class TvSeriesMobileActivity extends Activity {}
