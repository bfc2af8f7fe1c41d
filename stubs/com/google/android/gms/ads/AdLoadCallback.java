// Stand-in for the Google Mobile Ads SDK (not served): load callback of full-screen ads. Only
// onAdFailedToLoad is ever called, as no ad loads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
