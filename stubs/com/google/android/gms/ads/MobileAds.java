// Stand-in for the Google Mobile Ads SDK (not served): initialisation completes at once, its
// listener called on the main thread as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** No request reaches a server, so the configuration changes nothing. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
