package com.calretec.plume4k;

import com.calretec.plume4k.LiveTv.TvBoxIjkNormalTvPlayerActivity;

/** The phone twin of the Android-player live screen: phone layout, phone catalogue. */
public class IjkMobileTvSectionActivity extends TvBoxIjkNormalTvPlayerActivity {
    @Override
    protected boolean mobile() {
        return true;
    }
}
