package app.ads;

import android.app.Activity;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Refreshes the UMP consent state, then shows the consent form when UMP says one is required.
 * Failures leave the last known state in place.
 */
public class ConsentManager {
    public static void showConsentForm(Activity activity) {
        ConsentManager2.getInstance(activity).consentInformation.requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> { }),
                requestError -> { });
    }
}
