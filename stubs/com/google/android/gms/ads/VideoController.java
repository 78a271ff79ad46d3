package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController: the stand-in native ads have no video.
 */
public class VideoController {

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }
}
