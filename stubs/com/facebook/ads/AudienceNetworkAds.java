// Stand-in for Audience Network (ad service, not rebuilt). No ad is ever fetched: every load
// answers "no fill" on the main thread, unless a test calls setFillForTest(true), after which
// loads deliver an ad that shows and closes at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    static boolean fill;

    public static void initialize(Context context) {
    }

    public static void setFillForTest(boolean deliverAds) {
        fill = deliverAds;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
