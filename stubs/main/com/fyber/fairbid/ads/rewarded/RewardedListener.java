// Stand-in for the FairBid SDK (not served): the app never starts the SDK, so no request is filled and no listener is called.
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public interface RewardedListener extends InterstitialListener {
    void onCompletion(String placementId, boolean userRewarded);
}
