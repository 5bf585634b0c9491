/*
 * Drives the home screen under Robolectric and checks its tab switching, its offline dialog, the
 * bottom bar's reaction to scrolling, each options-menu item and the two-step way out through the
 * exit screen. Each test builds the activity itself and runs the main looper so posted work lands.
 * It then reads back the fragments, dialogs and started intents. installHandler registers fake
 * apps in the shadow package manager, so menu items that need an outside handler can be checked
 * both with none present and with one installed.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import videostatus.Oldvideostatus.Activity.ExitActivity;
import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.Activity.SearchDataActivity;

/** The home tabs, the options menu and leaving. */
public class MainActivityTest extends AppTestBase {

    /**
     * Builds the activity through its setup lifecycle, then drains the main looper so work posted
     * during startup, such as the first fragment transactions, has run before a test looks at
     * views.
     */
    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Registers an app that handles ACTION_VIEW (or SENDTO) for the scheme: the host's part. */
    static void installHandler(String action, String scheme) {
        // Each scheme gets its own component, named after the scheme, and addActivityIfNotPresent
        // lets a test install the same scheme twice without adding a second entry.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName handler = new ComponentName("handler." + scheme, "handler.Activity");
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity are resolved with the default category, so a
        // filter without it would not match and the handler would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void tabsSwitchWithTheToolbarTitle() {
        MainActivity main = open();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // At launch only the tag "1" fragment is shown; the others are added but hidden.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("3").isHidden());

        // Row i of tabs pairs with ids[i], giving the fragment tag that should be visible and the
        // toolbar title; for example ic_linechart shows tag "3" under "Trending".
        String[][] tabs = {{"3", "Trending"}, {"2", "Special"}, {"4", "Download"}, {"1", "Lyrical"}};
        int[] ids = {R.id.ic_linechart, R.id.ic_newspa, R.id.ic_player, R.id.ic_cricket};
        for (int i = 0; i < ids.length; i++) {
            navigation.setSelectedItemId(ids[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i][1], toolbar.getTitle().toString());
            for (String tag : new String[]{"1", "2", "3", "4"}) {
                // The tag doubles as the failure message; each fragment must be hidden exactly
                // when it is not the one just selected.
                assertEquals(tag, !tag.equals(tabs[i][0]), main.getSupportFragmentManager().findFragmentByTag(tag).isHidden());
            }
        }
    }

    @Test
    public void aRecreatedHomeKeepsOneSetOfTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate takes the activity through destroy and restore; a count of four shows the
        // restored fragments are reused rather than joined by a fresh set.
        MainActivity main = controller.recreate().get();
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_linechart);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(!fragment.getTag().equals("3"), fragment.isHidden());
        }
    }

    @Test
    public void offlineHomeOffersOnlyToClose() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection at startup.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", shadowOf(dialog).getTitle().toString());
        // No tab fragments are added while offline, so the lookup by tag returns null.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("1"));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomBarHidesScrollingDownAndShowsScrollingUp() {
        MainActivity main = open();
        RecyclerView list = main.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        View bar = main.findViewById(R.id.navigation);
        // A finger moving from y 900 up to 300 scrolls the list down, which should slide the bar
        // off by its full height; the 0.5 tolerance allows for float rounding.
        drag(list, 900, 300);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        drag(list, 300, 900);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    /**
     * Sends a down event, ten evenly spaced moves and an up event at x 300, each move 10 ms after
     * the last; from 900 to 300, step 5 gives y = 900 + (-600 * 5 / 10) = 600. The final second of
     * idle time lets the bar's translation animation finish.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuOpensSearchMailShareAndPages() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = open();
        // Takes the intent started during launch out of the way, so the checks that follow see
        // only what each menu item starts.
        nextStarted(main);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        assertEquals(SearchDataActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.request_video));
        // With no mail app installed, the item starts nothing.
        assertNull(nextStarted(main));
        installHandler(Intent.ACTION_SENDTO, "mailto");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.request_video));
        // The started intent is a wrapper that holds the mail intent in EXTRA_INTENT, so the
        // subject is read from the inner intent.
        Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Request Video [Old Video Status]", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
        // Sharing starts nothing until the storage permission is granted.
        assertNull(nextStarted(main));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/app"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.more));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps", nextStarted(main).getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy));
        assertEquals("https://apps.example/privacy-policy.html", nextStarted(main).getDataString());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity main = open();
        nextStarted(main);
        // With checkActivities on, startActivity fails when no installed activity matches, and
        // that failure drives the app's fallback from the store link to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler(Intent.ACTION_VIEW, "http");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_app));
        // Only an http handler exists, so the market intent fails and the web address is opened
        // instead.
        assertEquals("http://play.google.com/store/apps/details?id=belrino.videostatus2018.oldhindisong", nextStarted(main).getDataString());
        installHandler(Intent.ACTION_VIEW, "market");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_app));
        // Once a market handler exists, the store link itself is opened.
        assertEquals("market://details?id=belrino.videostatus2018.oldhindisong", nextStarted(main).getDataString());
    }

    @Test
    public void backThanksThenLeavesThroughTheAdToExit() {
        MainActivity main = open();
        nextStarted(main);
        main.onBackPressed();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You", shadowOf(thanks).getTitle().toString());
        installHandler(Intent.ACTION_VIEW, "market");
        // The positive button of the thank-you dialog opens the store page and leaves the home
        // screen running.
        click(thanks.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=belrino.videostatus2018.oldhindisong", nextStarted(main).getDataString());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs queued main-looper tasks one at a time until the loading dialog is the newest
        // dialog, so it can be seen showing before the remaining work dismisses it.
        while (!(ShadowAlertDialog.getLatestDialog() instanceof LoadingDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // Draining the rest of the queue is expected to dismiss the loading dialog, start the exit
        // screen and finish the home screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        Intent exit = nextStarted(main);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The exit screen is built from the very intent the home screen started.
        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertTrue(exitActivity.findViewById(R.id.iv_Heart).getAnimation() != null);
        // After 1.5 s of looper time, the exit screen has finished on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(exitActivity.isFinishing());
    }
}
