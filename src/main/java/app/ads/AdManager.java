/*
 * Wraps the Google Mobile Ads SDK for one activity: a lazily created singleton that starts the SDK
 * only when ConsentManager2 reports that ads may be requested, fills a given container with a
 * banner view, and loads interstitials one at a time. The fields interstitialAd and
 * interstitialLoading are shared by every load path and by the SDK callbacks: a load starts only
 * when both are clear, sets loading while in flight, and the ad reference is cleared again when
 * the ad is dismissed or fails to show. Each loaded interstitial is shown as soon as it arrives.
 * The callback variant also tells an AdCallback when the ad ends or fails to load.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {
    /**
     * Single shared instance, set on the first getInstance call.
     */
    public static AdManager instance;
    public ConsentManager2 consentManager;
    /**
     * Set once by initializeMobileAds so the SDK is initialized at most once, even if that method
     * is called again.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public AdManagerInterstitialAd interstitialAd;
    public Activity activity;
    /**
     * True from the start of an interstitial request until its load callback runs; used with
     * interstitialAd to block overlapping loads.
     */
    public boolean interstitialLoading;
    public long lastLoadTime = 0;
    public AdManagerAdView bannerAdView;

    /**
     * The activity passed here is kept and used for every banner view and interstitial load
     * request made by this instance.
     */
    public AdManager(Activity activity) {
        this.activity = activity;
        consentManager = ConsentManager2.getInstance(activity);

        // Initialize the Mobile Ads SDK only if we can request ads
        if (consentManager.canRequestAds()) {
            initializeMobileAds();
        }

        // Applied whether or not consent allowed initialization, so any later request carries
        // these test device IDs.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build());
    }

    /**
     * Only the first call's activity is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    public void loadLargeBanner(String unitId, LinearLayout container) {
        // On a TV device nothing happens and the container is left as it was.
        if (!DeviceTypes.isTvDevice(activity)) {
            bannerAdView = new AdManagerAdView(activity);
            bannerAdView.setAdUnitId(unitId);
            bannerAdView.setAdSize(AdSize.LARGE_BANNER);

            // Clearing first means the container holds only the new banner; bannerAdView keeps a
            // reference only to the latest view.
            container.removeAllViews();
            container.addView(bannerAdView);
            container.setVisibility(View.VISIBLE);

            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
    }
    /**
     * Same steps as loadLargeBanner, but with the standard banner size.
     */
    public void loadBanner(String unitId, LinearLayout container) {
        if (!DeviceTypes.isTvDevice(activity)) {
            bannerAdView = new AdManagerAdView(activity);
            bannerAdView.setAdUnitId(unitId);
            bannerAdView.setAdSize(AdSize.BANNER);

            container.removeAllViews();
            container.addView(bannerAdView);
            container.setVisibility(View.VISIBLE);

            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
    }

    public void preloadInterstitial(Activity activity) {
        // Preload the interstitial ad if possible
        loadInterstitialAd(activity);
    }

    public final void initializeMobileAds() {
        // getAndSet returns the previous value, so only the first call gets past this line.
        if (initialized.getAndSet(true)) return;
        // The completion listener does nothing, so no code waits for initialization to finish
        // before loading ads.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * The argument activity is used only to show the ad; the request itself uses the activity
     * stored in the constructor.
     */
    public void loadInterstitialAd(Activity activity) {

        // Returns without a request while one is in flight or an ad is already held, so at most
        // one interstitial exists at a time.
        if(interstitialLoading || interstitialAd != null) return;
        interstitialLoading = true;

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(
                this.activity, AdUtils.getInterstitial0AdUnitId(), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialLoading = false;

                        Log.i("FBAds", "onAdLoaded");

                        // interstitialAd is already set, so showInterstitial takes its show branch
                        // here rather than starting another load.
                        showInterstitial(activity);

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the reference after dismissal lets the next
                                // loadInterstitialAd call make a new request.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                AdUtils.trackAdClick("");
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("FBAds", loadAdError.getMessage());
                        // Resetting both fields lets a later call retry the load.
                        interstitialAd = null;
                        interstitialLoading = false;
                    }
                });
    }

    /**
     * Loads from the given unit ID and shows on arrival; if the guard returns early, the callback
     * is not invoked for this call.
     */
    public void loadInterstitialWithCallback(String adUnitId, Activity activity, AdCallback callback) {

        if(interstitialLoading || interstitialAd != null) return;
        interstitialLoading = true;

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(
                this.activity, adUnitId, adRequest, new InterstitialLoadCallback(this, activity, callback));
    }

    /**
     * Shows a held ad, or, when none is held and consent allows it, starts a load that shows the
     * ad once it arrives. The reference stays set after show until the full-screen callback clears
     * it.
     */
    public final void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else  if (consentManager.canRequestAds()) {
            loadInterstitialAd(activity);
        }
    }

    /**
     * Static nested class holding explicit references to the manager, the activity to show on and
     * the caller's callback, used instead of an anonymous class.
     */
    private static class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
        private final AdManager adManager;
        private final Activity activity;
        private final AdCallback callback;

        InterstitialLoadCallback(AdManager adManager, Activity activity, AdCallback callback) {
            this.adManager = adManager;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
            adManager.interstitialAd = ad;
            adManager.interstitialLoading = false;

            Log.i("FBAds", "onAdLoaded");

            adManager.showInterstitial(activity);

            // Passes this load callback so the content callback can reach the same manager and
            // AdCallback.
            ad.setFullScreenContentCallback(new InterstitialContentCallback(this));
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Log.i("FBAds", loadAdError.getMessage());
            adManager.interstitialAd = null;
            adManager.interstitialLoading = false;
            // The caller is notified on load failure too, so it gets one finish signal whether or
            // not an ad appears.
            callback.onAdFinished();
        }

        private static class InterstitialContentCallback extends FullScreenContentCallback {
            private final InterstitialLoadCallback loadCallback;

            InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Clears the ad so a new one can load, then reports completion to the caller.
                loadCallback.adManager.interstitialAd = null;
                loadCallback.callback.onAdFinished();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show is handled like a dismissal: the ad is dropped and the caller is
                // told it is finished.
                loadCallback.adManager.interstitialAd = null;
                loadCallback.callback.onAdFinished();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdUtils.trackAdClick("");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }
    }
}
