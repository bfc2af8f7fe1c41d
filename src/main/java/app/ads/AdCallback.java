package app.ads;

/** Told once when an interstitial's turn is over: it failed to load, was dismissed or failed to show. */
public interface AdCallback {
    void onAdFinished();
}
