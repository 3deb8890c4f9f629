package com.calretec.plume4k.VlcPlayer;

import com.calretec.plume4k.LiveTv.TvBoxVlcNormalTvPlayerActivity;

/** The phone twin of the VLC live screen: phone layout, phone catalogue. */
public class VlcMobileLivePlayerActivity extends TvBoxVlcNormalTvPlayerActivity {
    @Override
    protected boolean mobile() {
        return true;
    }
}
