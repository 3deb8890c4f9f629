package com.calretec.plume4k;

/** The movies section on phones: MoviesOneActivity in the phone layout. */
public class MoviesMobileActivity extends MoviesOneActivity {
    @Override
    protected boolean mobile() {
        return true;
    }
}
