/*
 * Lazily created singleton around the User Messaging Platform consent information, used to ask
 * whether ads may be requested.
 */
package app.ads;

import com.google.android.ump.UserMessagingPlatform;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

public class ConsentManager2 {
    public final ConsentInformation consentInformation;
    public static ConsentManager2 instance;

    public ConsentManager2(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The first context creates the instance; later calls return it whatever context they pass.
     */
    public static ConsentManager2 getInstance(Context context) {
        if (instance == null){
            instance = new ConsentManager2(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
