/* Part of the stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is ever served. */
package com.google.ads.mediation.admob;

/** Names the network that a request's extras are meant for. */
public final class AdMobAdapter {
}
