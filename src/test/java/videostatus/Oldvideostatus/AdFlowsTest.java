/*
 * Checks the MainAppAds calls that lead to an intent, each run from a fresh WatchHistoryActivity.
 * The cases are: ads switched off through the old_ad_status setting, neither ad network filling,
 * and both filling. In every case the target intent must be started once the main looper is idle.
 * The tests also check whether the calling screen finishes, whether a LoadingDialog shows first
 * and then closes, and the value left under SharedInt.ADS.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BiConsumer;

import videostatus.Oldvideostatus.Activity.WatchHistoryActivity;
import videostatus.Oldvideostatus.support.MainAppAds;

/** MainAppAds' ways to an intent, with ads off, with no fill, and with an ad shown. */
public class AdFlowsTest extends AppTestBase {

    /**
     * A bare action intent; run checks only that this action is the next one started.
     */
    private final Intent target = new Intent("target");

    /** Runs the flow from a fresh screen; returns that screen once the intent has started. */
    private Activity run(BiConsumer<Intent, Activity> flow, boolean dialogFirst) {
        Activity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        flow.accept(target, activity);
        // With ads on, the LoadingDialog is already showing when the flow call returns, before any
        // looper work runs.
        if (dialogFirst) {
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Runs the posted steps that lead to the start, such as ad callbacks and dialog dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("target", nextStarted(activity).getAction());
        return activity;
    }

    @Test
    public void adsOffStartAtOnceAndFinishWhereNamed() {
        MainAppAds.prefs.edit().putBoolean("old_ad_status", false).commit();
        assertFalse(run(MainAppAds::showAd, false).isFinishing());
        assertFalse(run(MainAppAds::showAdMobAd, false).isFinishing());
        assertFalse(run(MainAppAds::showFacebookAd, false).isFinishing());
        // Only showSplashAd and the ThenFinish calls finish the calling screen.
        assertTrue(run(MainAppAds::showSplashAd, false).isFinishing());
        assertTrue(run(MainAppAds::showAdMobAdThenFinish, false).isFinishing());
        assertTrue(run(MainAppAds::showFacebookAdThenFinish, false).isFinishing());
    }

    @Test
    public void noFillOnBothNetworksClosesTheDialogAndStarts() {
        MainAppAds.prefs.edit().putBoolean("old_ad_status", true).commit();
        assertFalse(run(MainAppAds::showAdMobAd, true).isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no fill, the AdMob calls leave ADS at 2, while the Facebook calls and showSplashAd
        // leave it at 1.
        assertEquals(2, AppPrefs.getInt(SharedInt.ADS));
        assertFalse(run(MainAppAds::showFacebookAd, true).isFinishing());
        assertEquals(1, AppPrefs.getInt(SharedInt.ADS));
        assertTrue(run(MainAppAds::showAdMobAdThenFinish, true).isFinishing());
        assertEquals(2, AppPrefs.getInt(SharedInt.ADS));
        assertTrue(run(MainAppAds::showFacebookAdThenFinish, true).isFinishing());
        assertEquals(1, AppPrefs.getInt(SharedInt.ADS));
        assertTrue(run(MainAppAds::showSplashAd, true).isFinishing());
        assertEquals(1, AppPrefs.getInt(SharedInt.ADS));
    }

    @Test
    public void aShownAdStartsWhenClosedAndShowAdAlternates() {
        MainAppAds.prefs.edit().putBoolean("old_ad_status", true).commit();
        MobileAds.setFillForTest(true);
        AudienceNetworkAds.setFillForTest(true);
        run(MainAppAds::showAd, true);
        assertEquals(2, AppPrefs.getInt(SharedInt.ADS));
        run(MainAppAds::showAd, true);
        // Two showAd calls in a row leave ADS at 2 and then at 1. Those are the values the AdMob
        // and the Facebook calls leave, so showAd takes turns between the two networks.
        assertEquals(1, AppPrefs.getInt(SharedInt.ADS));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(run(MainAppAds::showSplashAd, true).isFinishing());
    }
}
