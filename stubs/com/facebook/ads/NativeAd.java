// Stand-in for the ad network's NativeAd: plain text that says it is a stand-in ad.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {
    private final int number;

    NativeAd(int number) {
        this.number = number;
    }

    public String getAdvertiserName() {
        return "Stand-in ad " + number;
    }

    public String getAdBodyText() {
        return "A stand-in ad: no ad network is called.";
    }

    public String getAdSocialContext() {
        return "Stand-in";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Always false here, though a real ad can become invalidated.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * The network would track views and clicks here; the stand-in tracks nothing.
     */
    public void registerViewForInteraction(NativeAdLayout adLayout, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }
}
