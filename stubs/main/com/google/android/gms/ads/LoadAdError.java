// Stand-in for the AdMob SDK (not served): every load answers no fill and nothing is shown.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
