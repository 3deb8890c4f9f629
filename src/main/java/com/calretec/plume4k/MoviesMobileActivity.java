package com.calretec.plume4k;

import android.app.Activity;

/** The movies section on phones. Home starts it; its own issue fills it. */
public class MoviesMobileActivity extends Activity {}
