/* Part of the stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is ever served. */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {

    private AdManagerInterstitialAd() {
    }

    /** Every load fails: no ad is served. */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // Fails synchronously; the SDK loads asynchronously and may deliver an ad.
        callback.onAdFailedToLoad(new LoadAdError());
    }
}
