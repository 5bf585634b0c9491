/*
 * Tests the start sequence: the remote settings that land in MainAppAds.prefs, the splash dialogs
 * for no network and for a newer store version, and the ripple tap that leads to MainActivity with
 * ads off or on. StartExample reuses launch and tapRipple to follow the same path. Each test
 * changes prefs or connectivity before calling launch, because the splash acts on them while it is
 * being built.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.Activity.SplashActivity;
import videostatus.Oldvideostatus.support.MainAppAds;

/** The start, from the launcher through MainAppAds and SplashActivity. */
public class StartTest extends AppTestBase {

    /**
     * Builds the splash from the manifest's launcher intent, so it receives the intent a launcher
     * would send.
     */
    static SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Sends a down and an up touch at (5, 5), then draws 100 frames on an off-screen 200 by 200
     * canvas. Drawing moves the ripple animation forward, and the tests expect the next activity
     * to start once it has played.
     */
    static void tapRipple(SplashActivity splash) {
        RippleView ripple = splash.findViewById(R.id.rippleView);
        long now = SystemClock.uptimeMillis();
        ripple.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
        }
    }

    @Test
    public void fetchFillsMyPrefAndRippleOpensMain() {
        // The fetched settings point the list and search addresses at the test server.
        assertEquals(server.baseUrl() + "/list/", MainAppAds.prefs.getString("old_video", ""));
        assertEquals(server.baseUrl() + "/search?term=", MainAppAds.prefs.getString("old_search", ""));
        assertEquals("3", MainAppAds.prefs.getString("old_reward", ""));
        assertEquals("11", MainAppAds.prefs.getString("playStoreVersionCode1", ""));
        // Asserting false while passing true as the default means a missing key also fails the
        // test.
        assertFalse(MainAppAds.prefs.getBoolean("old_ad_status", true));

        SplashActivity splash = launch();
        tapRipple(splash);
        // The ripple is expected to start MainActivity and finish the splash.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashOffersOnlyToClose() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network reads as offline. The splash checks this while being built, so the
        // dialog exists right after launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
        // The positive button, the only way out offered, finishes the splash.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerStoreVersionAsksForTheUpdate() {
        // Storing 12 as the store version makes the splash show the update dialog, whose positive
        // button opens the market address.
        MainAppAds.prefs.edit().putString("playStoreVersionCode1", "12").commit();
        SplashActivity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Version Available", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=belrino.videostatus2018.oldhindisong", nextStarted(splash).getData().toString());

        // With activity checks on, starting an intent that no activity handles throws. With only
        // an http handler installed, the market intent has nowhere to go, and the tap is expected
        // to open the web store address instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivityTest.installHandler(Intent.ACTION_VIEW, "http");
        SplashActivity noStore = launch();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("http://play.google.com/store/apps/details?id=belrino.videostatus2018.oldhindisong", nextStarted(noStore).getDataString());
    }

    @Test
    public void withAdsOnTheRippleGoesThroughTheSplashAd() {
        // With ads on, the ripple goes through the splash ad, so the next activity starts later;
        // the test waits for it instead of reading it at once.
        MainAppAds.prefs.edit().putBoolean("old_ad_status", true).commit();
        SplashActivity splash = launch();
        tapRipple(splash);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
