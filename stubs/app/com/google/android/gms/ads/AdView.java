/* Part of the stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner's place on the screen; loading fills nothing. */
public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Requests nothing and fills nothing, unlike the SDK's AdView, which loads a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
