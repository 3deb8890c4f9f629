package com.calretec.plume4k;

import com.calretec.plume4k.LiveTv.TvBoxExoNormalTvPlayerActivity;

/** The phone twin of the ExoPlayer live screen: phone layout, phone catalogue. */
public class ExoMobileChannelsActivity extends TvBoxExoNormalTvPlayerActivity {
    public static int lastChannelIndex;

    @Override
    protected boolean mobile() {
        return true;
    }
}
