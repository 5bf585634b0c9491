// Stand-in for Audience Network (ad service, not rebuilt): the ad every listener callback names.
package com.facebook.ads;

public interface Ad {
}
