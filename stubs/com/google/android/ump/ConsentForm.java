// Stand-in for Google's User Messaging Platform (not served): holds the dismissal listener of the
// consent form, which is never shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
