// Stand-in for the AdMob SDK (not served): every load answers no fill and nothing is shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
