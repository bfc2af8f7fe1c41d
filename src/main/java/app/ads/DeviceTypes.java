package app.ads;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;

import com.jallelia.prasarbharati.DDApp;

import androidx.core.content.ContextCompat;

/**
 * Detects TV-like devices. Results are cached in static fields for the life of the process.
 */
public abstract class DeviceTypes {

    // Known TV boxes, identified by SDK level and device name
    public static final boolean isHisiliconBox = Build.VERSION.SDK_INT == Build.VERSION_CODES.N && Build.DEVICE.equals("Hi3798MV200");
    public static final boolean isMediaTekBox = Build.VERSION.SDK_INT == Build.VERSION_CODES.N && Build.DEVICE.equals("cvt_mt5886_eu_1g");
    public static final boolean isRealtekBox = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.DEVICE.equals("RealtekATV");
    public static final boolean isDeviceOverride = false;

    // Cache the results to avoid repeated calculations
    public static Boolean cachedIsTv = null;
    public static Boolean cachedIsFireTv = null;

    public static boolean isFireTv() {
        if (cachedIsFireTv != null) {
            return cachedIsFireTv;
        }
        // Uses the application's PackageManager, so DDApp must be initialised before the first
        // call.
        PackageManager packageManager = DDApp.getInstance().getPackageManager();
        return cachedIsFireTv = packageManager.hasSystemFeature("amazon.hardware.fire_tv");
    }

    /**
     * The context only matters on the first call. Later calls return the cached value whatever
     * context is passed.
     */
    public static boolean isTvDevice(Context context) {
        // If already computed, return the cached result
        if (cachedIsTv != null) {
            return cachedIsTv;
        }

        PackageManager packageManager = DDApp.getInstance().getPackageManager();
        UiModeManager uiModeManager = ContextCompat.getSystemService(context, UiModeManager.class);
        // Check if it's a TV mode (Android TV)
        boolean isTvFromUIMode = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        // Any one of these four signals is enough to count as TV.
        boolean isTv = isTvFromUIMode || isFireTv() || packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.hardware.type.television");

        // Handle devices where the battery level is 0
        boolean isNoBattery = false;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            try {
                // Capacity is a percentage. A reading of exactly 0 is taken to mean the device has
                // no battery.
                int batteryAvailable = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                isNoBattery = batteryAvailable == 0;

                // Heuristic for TV boxes: no touchscreen, but USB host and ethernet present.
                if (!isTv && isNoBattery) {
                    // Further checks for certain devices that lack battery features
                    isTv = !packageManager.hasSystemFeature("android.hardware.touchscreen") &&
                            packageManager.hasSystemFeature("android.hardware.usb.host") &&
                            packageManager.hasSystemFeature("android.hardware.ethernet");
                }
            }catch (Exception e){
                // If the battery query throws, isTv keeps the result of the checks above.
                e.printStackTrace();
            }
        }else{
            // With no BatteryManager, the hardware heuristic runs without any battery test.
            if (!isTv) {
                // Further checks for certain devices that lack battery features
                isTv = !packageManager.hasSystemFeature("android.hardware.touchscreen") &&
                        packageManager.hasSystemFeature("android.hardware.usb.host") &&
                        packageManager.hasSystemFeature("android.hardware.ethernet");
            }
        }

        // Cache the result for future use
        cachedIsTv = isTv;
        return isTv;
    }
}
