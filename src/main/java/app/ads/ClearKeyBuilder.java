package app.ads;

import android.util.Base64;

import androidx.media3.common.util.Util;

/**
 * Builds the ClearKey license response that LocalMediaDrmCallback hands to the DRM, from the keyId
 * and key of the license URL as hex strings.
 */
public abstract class ClearKeyBuilder {

    public static String build(String keyId, String key) {
        return "{\"keys\":[{\"kty\":\"oct\",\"k\":\"" + toBase64Url(key) + "\",\"kid\":\"" + toBase64Url(keyId)
                + "\"}],\"type\":\"temporary\"}";
    }

    /**
     * ClearKey JSON carries key bytes as unpadded base64url, so "0f" gives "Dw".
     */
    public static String toBase64Url(String hex) {
        return Base64.encodeToString(Util.getBytesFromHexString(hex), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
