// Stand-in for Audience Network (ad service, not rebuilt): test devices change nothing here.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
