/*
 * Stand-in for Google Mobile Ads' banner view (not the real SDK): it shows no ads.
 */
package com.google.android.gms.ads;

public class AdView {

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
