/*
 * Wraps one InterstitialAd built for an ad unit key and registers itself as that ad's listener. It
 * forwards load, failure and close events to a listener that can be replaced. Its package-private
 * methods are the ones AdManager uses to load, check and show the ad.
 */
package com.solvivel.callflashlight.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One ad placement's full-screen ad, handing its events to whichever listener the placement has
 * now.
 */
public class AdHolder extends AdListener {
    private final InterstitialAd ad;
    /**
     * May be null, in which case events are dropped. Replacing it reroutes all later events of the
     * same ad.
     */
    private AdListener listener;

    AdHolder(Context context, String key) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(key);
        // The holder stays the ad's only listener, so the forwarding target can change without
        // touching the ad itself.
        ad.setAdListener(this);
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    void load() {
        ad.loadAd(new AdRequest.Builder().build());
    }

    boolean isLoaded() {
        return ad.isLoaded();
    }

    void show() {
        ad.show();
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
