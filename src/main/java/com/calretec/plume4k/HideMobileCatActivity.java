package com.calretec.plume4k;

/** The hidden-category screen on phones: the phone layout and the catalogue Home keeps in AppStore. */
public class HideMobileCatActivity extends HideCatActivity {
    @Override
    protected boolean mobile() {
        return true;
    }
}
