// Stand-in for AdMob (ad service, not rebuilt). No ad is ever fetched: every load answers "no
// fill" (onAdFailedToLoad(3)) on the main thread, unless a test calls setFillForTest(true), after
// which loads deliver an ad that is shown and closed (or rewarded and completed) at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static boolean fill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void setFillForTest(boolean deliverAds) {
        fill = deliverAds;
    }

    public static boolean fills() {
        return fill;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
