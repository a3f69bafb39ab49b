// Stand-in for the FairBid SDK (not served): the app never starts the SDK, so no request is filled and no listener is called.
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class Rewarded {
    public static void request(String placementId) {
    }

    public static void disableAutoRequesting(String placementId) {
    }

    public static void setRewardedListener(RewardedListener listener) {
    }

    public static boolean isAvailable(String placementId) {
        return false;
    }

    public static void show(String placementId, Activity activity) {
    }
}
