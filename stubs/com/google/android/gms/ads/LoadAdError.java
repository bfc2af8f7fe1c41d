// Stand-in for the Google Mobile Ads SDK (not served): the error every ad load answers with
// (no fill, code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
