/*
 * Picture-in-picture helpers: a device support check and an aspect ratio built from a media
 * Format's size and rotation.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Rational;

import androidx.media3.common.Format;

public abstract class PipUtils {

    public static boolean isPipSupported(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Needs API 26 or newer and the picture-in-picture system feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public static boolean isRotated(Format videoTrackSize) {
        // Only exactly 90 or 270 degrees count as rotated.
        return videoTrackSize.rotationDegrees == 90 || videoTrackSize.rotationDegrees == 270;
    }

    /**
     * Example: width 1920, height 1080 and rotation 90 give a ratio of 1080/1920; rotation 0 gives
     * 1920/1080.
     */
    public static Rational getPipAspectRatio(Format videoTrackSize) {
        return isRotated(videoTrackSize)
                ? new Rational(videoTrackSize.height, videoTrackSize.width)
                : new Rational(videoTrackSize.width, videoTrackSize.height);
    }
}
