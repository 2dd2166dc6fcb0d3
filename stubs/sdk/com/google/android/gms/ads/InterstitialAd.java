/*
 * Stand-in for Google Mobile Ads' interstitial ad (not the real SDK): it shows no ads.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
