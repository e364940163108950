/* Part of the stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is ever served. */
package com.google.android.gms.ads;

/**
 * Carries no response info, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
