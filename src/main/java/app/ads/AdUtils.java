/*
 * Static helpers for the ad code: getters that return fixed ad unit ID strings, a click-tracking
 * hook, and opening a link in another app through a view intent. Link opening is skipped on TV
 * devices and reports a toast when the text is not a valid URL.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.Toast;

public abstract class AdUtils {

    /**
     * The body is empty, so calls from the interstitial click callbacks have no effect.
     */
    public static void trackAdClick(String adId) {
    }

    public static String getInterstitial0AdUnitId() {
        return "YOUR_INTERSTITIAL0_AD_UNIT_ID";
    }
    public static String getInterstitial1AdUnitId() {
        return "YOUR_INTERSTITIAL1_AD_UNIT_ID";
    }
    public static String getAppOpen0AdUnitId() {
        return "YOUR_APPOPEN0_AD_UNIT_ID";
    }
    public static String getBanner1AdUnitId() {
        return "YOUR_BANNER1_AD_UNIT_ID";
    }
    /**
     * Returns the same string as getBanner1AdUnitId.
     */
    public static String getBanner1AdUnitIdSecondary() {
        return "YOUR_BANNER1_AD_UNIT_ID";
    }
    public static String getBanner2AdUnitId() {
        return "YOUR_BANNER2_AD_UNIT_ID";
    }
    public static String getBanner3AdUnitId() {
        return "YOUR_BANNER3_AD_UNIT_ID";
    }

    /**
     * Forwards to openLink only when both the link and the context are non-null; otherwise it does
     * nothing.
     */
    public static void openLinkSafely(String link, Context context) {
        if (context != null && link != null) {
            openLink(link, context);
        }
    }

    public static void openLink(String link, Context context){
        // On TV devices the method returns without opening anything or showing a message.
        if (DeviceTypes.isTvDevice(context)) {
            // links are not opened on TV devices
        } else {
            if (URLUtil.isValidUrl(link) || link == null) {
                // Failures from parsing or from startActivity, such as no app handling the intent,
                // are printed and not rethrown.
                try {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Shown as a long toast when the text fails the URL check.
                Toast.makeText(context, "This is not a valid link", Toast.LENGTH_LONG).show();
            }
        }
    }

}
