/* Stand-in for Google Mobile Ads: NativeAdOptions. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    final VideoOptions videoOptions;
    final boolean requestMultipleImages;

    private NativeAdOptions(VideoOptions videoOptions, boolean requestMultipleImages) {
        this.videoOptions = videoOptions;
        this.requestMultipleImages = requestMultipleImages;
    }

    public static class Builder {
        private VideoOptions videoOptions;
        private boolean requestMultipleImages;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions, requestMultipleImages);
        }
    }
}
