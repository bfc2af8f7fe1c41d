/*
 * Application class that wires up app-wide services at process start. It initializes Mobile Ads on
 * a background thread, configures OneSignal push notifications, and sets up the Universal Image
 * Loader. It listens to both activity callbacks and the process lifecycle. onActivityStarted
 * tracks the activity to show ads on, and onStart (when the whole process comes to the foreground)
 * asks the inner AppOpenAdManager to show an app-open ad there. The manager keeps one loaded ad,
 * marks it expired after four hours, uses it for at most one showing, and starts a new load after
 * each dismissal, failed show, or missing ad.
 */
package com.jallelia.prasarbharati;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AdUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import java.util.Date;

public class DDApp extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Set only if still null, from getApplicationContext. Volatile so that threads other than the
     * main thread see the write.
     */
    public static volatile Context appContext;
    /**
     * Null until onCreate runs.
     */
    public static DDApp instance;
    /**
     * The last activity started while no ad was showing. It is null until the first activity
     * starts, and it is the target when onStart shows an ad.
     */
    public Activity currentActivity;
    public DDApp.AppOpenAdManager appOpenAdManager;

    public DDApp() {
        super();
    }

    public static DDApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // The process lifecycle observer fires onStart once when the app as a whole moves to the
        // foreground, not on every activity start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Created inside onCreate, before any activity starts, because onActivityStarted and
        // onStart dereference it.
        appOpenAdManager = new AppOpenAdManager();
        if(appContext == null){
            appContext = getApplicationContext();
        }
        instance = this;
        // MobileAds.initialize runs on a new thread so onCreate does not wait for it. Its
        // completion callback, onAdsInitialized, does nothing.
        new Thread(this::initAds).start();
        //onesignal
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");
        OneSignal.getNotifications().requestPermission(false, com.onesignal.Continue.none());
        //onesignal

        registerActivityLifecycleCallbacks(this);
        // The ImageLoader singleton must be initialized here, before any screen requests an image
        // through it.
        initImageLoader(getApplicationContext());

    }

    public static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    public final void initAds(){
        MobileAds.initialize(this, DDApp::onAdsInitialized);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // If no ad is loaded yet, showAd starts a load instead. So the first foregrounding usually
        // shows nothing, and a later one can show the ad loaded meanwhile.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    public static void initImageLoader(Context context) {
        // The configuration keeps only one size of each image in the memory cache, names
        // disk-cache files with Md5FileNameGenerator, and processes queued tasks LIFO, so the most
        // recently requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(5)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().handleSlowNetwork(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, a newly started activity does not replace the target, so
        // currentActivity keeps pointing at the last activity started before the ad.
        if(!appOpenAdManager.isShowingAd) currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    public class AppOpenAdManager {

        /**
         * Non-null only between a successful load and the end of its one showing, which is either
         * dismissal or a failed show.
         */
        public AppOpenAd appOpenAd = null;
        /**
         * Prevents a second load request while one is in flight. It is cleared by both load
         * outcomes.
         */
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        /**
         * Epoch milliseconds of the last successful load. It starts at 0 and drives the four-hour
         * expiry.
         */
        public long loadTime = 0;

        public final boolean isAdAvailable() {
            // Example: an ad loaded 3 hours ago is available, but one loaded 5 hours ago is not,
            // even though appOpenAd is still set.
            return appOpenAd != null && isLoadedWithinHours(4);
        }

        public final boolean canShowAd(){
            // Always false, so the canShowAd check in showAd never stops a show.
            return false;
        }

        public final void loadAd(Context context) {
            // Returning early avoids a duplicate request while a load is running, or while a fresh
            // ad is already held.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure only the flag is cleared. The next showAd that finds no
                            // ad starts a new attempt.
                            isLoadingAd = false;
                        }
                    };
            AppOpenAd.load(
                    context, adUnitId, request, loadCallback);
        }

        /**
         * Read once from AdUtils when the class is initialized, and used for every load.
         */
        public static final String adUnitId = AdUtils.getAppOpen0AdUnitId();

        public final void showAdIfAvailable(Activity activity) {
            // The empty callback means nothing follows a dismissal here beyond the manager's own
            // reload.
            showAd(activity, new DDApp.AdDismissCallback() {
                @Override
                public void onComplete() {

                }
            });
        }

        public final void showAd(Activity activity, DDApp.AdDismissCallback callback) {
            if (isShowingAd) {
                return;
            }
            // With no usable ad, the callback completes at once and a load starts. The load uses
            // currentActivity as its context, not the activity passed in.
            if (!isAdAvailable()) {
                callback.onComplete();
                loadAd(currentActivity);
                return;
            }
            if(canShowAd()) return;
            // Both dismissal and a failed show null the ad, so each ad is shown at most once. Both
            // also clear the showing flag, notify the caller, and preload the next ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            callback.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            callback.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
            // Set before show(), so repeated showAd calls return early and onActivityStarted
            // leaves currentActivity unchanged while the ad is up.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        public final boolean isLoadedWithinHours(long hours) {
            // Example with hours = 4: the limit is 3600000 × 4 = 14400000 ms. A load 3 hours ago
            // gives 10800000, which is under the limit, so true. A load 5 hours ago gives
            // 18000000, so false. With loadTime still 0, the difference is the whole epoch time,
            // so the result is false.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * hours));
        }
    }

    public interface AdDismissCallback {
        void onComplete();
    }
}
