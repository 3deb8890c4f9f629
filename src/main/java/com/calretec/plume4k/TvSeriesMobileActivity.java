package com.calretec.plume4k;

/** The series section on phones: TvSeriesOneActivity in the phone layout. */
public class TvSeriesMobileActivity extends TvSeriesOneActivity {
    @Override
    protected boolean mobile() {
        return true;
    }
}
