// Stand-in for the ad network's NativeAdsManager, which no registry here serves: it asks no server
// and hands out stand-in ads that say so.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    /**
     * How long the stand-in takes to answer, as a network answer takes a moment.
     */
    private static final long ANSWER_DELAY_MS = 500;

    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int next;

    /**
     * Context and placementId are ignored; the real manager requests ads for that placement.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Makes the stand-in ads and reports them loaded on the main thread, where the network's
     * answer would arrive, a moment later.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeAd(i));
                }
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        }, ANSWER_DELAY_MS);
    }

    /**
     * The loaded ads in turn, starting again after the last; null before any are loaded.
     */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
