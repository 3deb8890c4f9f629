package com.quanotec.flix;

/** Tells the live TV player screens from the others by their class names. */
final class PlaybackScreen {
    private PlaybackScreen() { }

    static boolean isLive(String className) {
        return className.contains(".LiveTv.") || className.endsWith("ExoMobileChannelsActivity")
                || className.endsWith("IjkMobileTvSectionActivity") || className.endsWith("VlcMobileLivePlayerActivity");
    }
}
