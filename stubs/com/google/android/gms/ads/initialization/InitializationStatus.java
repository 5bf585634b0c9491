// Stand-in for AdMob (ad service, not rebuilt).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
