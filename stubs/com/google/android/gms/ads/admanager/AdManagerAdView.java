// Stand-in for the Google Mobile Ads SDK (not served): a banner view that is a plain, empty
// FrameLayout; no banner is ever served into it.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No fill; no caller sets an AdListener, so there is no one to tell. */
    public void loadAd(AdManagerAdRequest adRequest) {
    }
}
