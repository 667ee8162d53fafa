/* Stand-in for NiceVideoPlayer's NiceVideoPlayerManager: keeps the player set up last; release
 * drops it, and onBackPressd never consumes a back press since no player here enters full
 * screen or plays. */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        currentPlayer = player;
    }

    public void releaseNiceVideoPlayer() {
        currentPlayer = null;
    }

    /**
     * Whether the back press was used to leave a full-screen player; players here never go full
     * screen, so it is always left to the activity.
     */
    public boolean onBackPressd() {
        return false;
    }
}
