/*
 * Checks the three home lists against the stub server and against ScriptedServer answers. It
 * covers row contents, the ad row that NativeAdAdapter inserts, taps that open LoadVideoActivity
 * with the chosen ModelVideo, paging on scroll up to the last page, the retry and server-error
 * views, and the back-to-top button. Lists are reached through the bottom navigation and the
 * fragment tags 1, 2 and 3.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;

/** The Lyrical, Trending and Special lists in the home screen. */
public class ListsTest extends AppTestBase {

    private MainActivity main;
    private View tab;

    /**
     * Tab 0 keeps the first tab. The tag follows the menu item: ic_linechart maps to 3, ic_newspa
     * to 2 and anything else to 1. The list is returned once its first page has arrived.
     */
    private RecyclerView openList(int tab) {
        main = openHome();
        if (tab != 0) {
            ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        }
        String tag = tab == R.id.ic_linechart ? "3" : tab == R.id.ic_newspa ? "2" : "1";
        this.tab = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        RecyclerView list = this.tab.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return rowText(list, position, R.id.txtVideoTitle);
    }

    @SuppressWarnings("unchecked")
    private Intent tapToPlayer(RecyclerView list, int position) {
        tapRow(list, position);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = nextStarted(main);
        assertEquals(LoadVideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String id(Intent player) {
        return ((ModelVideo) player.getSerializableExtra("array")).getId();
    }

    @Test
    public void lyricalShowsPageOneWithAnAdRowAndOpensThePlayer() {
        AudienceNetworkAds.setFillForTest(true);
        RecyclerView list = openList(0);
        // Page one's 10 rows plus one ad at position 8 give 10 + 10 / 8 = 11 positions.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Lag Ja Gale", title(list, 0));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoofday).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoofday).getVisibility());
        // Position 8 is the ad row, which has no title view, so rowText returns null.
        assertNull(title(list, 8));
        // Position 9 is list row 9 - 10 / 9 = 8, the ninth video, which is id 109 below.
        assertEquals("Aaj Phir Jeene Ki Tamanna", title(list, 9));

        Intent player = tapToPlayer(list, 0);
        assertEquals("101", id(player));
        assertEquals("thumbs/Lag Ja Gale.jpg", ((ModelVideo) player.getSerializableExtra("array")).getImgurl());
        // modelarray carries the whole list, not just the chosen video.
        assertEquals("101", ((ModelVideo) ((ArrayList<?>) player.getSerializableExtra("modelarray")).get(0)).getId());
        tapRow(list, 8);
        assertNull(nextStarted(main));
        assertEquals("109", id(tapToPlayer(list, 9)));
    }

    @Test
    public void everySecondTapGoesThroughTheAdWhenAdsAreOn() {
        RecyclerView list = openList(0);
        // Ads are turned on only after the list has loaded. The first tap starts the player
        // directly; the second goes through the LoadingDialog and leaves ADS at 2.
        MainAppAds.prefs.edit().putBoolean("old_ad_status", true).commit();
        assertEquals("101", id(tapToPlayer(list, 0)));
        tapRow(list, 1);
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals("102", id(tapToPlayer(list, 1)));
        assertEquals(2, AppPrefs.getInt(SharedInt.ADS));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUpToTotalPages() {
        RecyclerView list = openList(0);
        // The row count goes from 10 to 20, then to 23, and stays at 23 on a further scroll
        // because no pages are left. Each check adds the ad rows, for example 23 + 23 / 8 = 25.
        for (int expected : new int[]{20, 23, 23}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 10);
            // The 500 ms floor keeps the wait going even once the count matches, so that an extra
            // page load would still show up in the assert.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> list.getAdapter().getItemCount() == expected + expected / 8 && System.currentTimeMillis() > end);
            assertEquals(expected + expected / 8, list.getAdapter().getItemCount());
        }
        // Position 24 is list row 24 - 25 / 9 = 22, the last of the 23.
        assertEquals("Dum Maro Dum", title(list, 24));
    }

    @Test
    public void retryReloadsTheFailedPageAndServerErrorReloadsPageOne() throws Exception {
        ScriptedServer scripted = new ScriptedServer();
        try {
            // Page two carries an extra entry without the song fields.
            String pageTwo = ScriptedServer.listPage(2, 11).replace("}]}", "}, {\"x\": \"1\"}]}");
            // Each path's answers are served in order. /list/old gives ten songs and then one;
            // page 2 gives 503 and then pageTwo.
            scripted.answer("/list/old", ScriptedServer.listPage(2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ScriptedServer.listPage(2, 1))
                    .answer("/list/old?page=2", "503", pageTwo);
            // Points the lists at the scripted server; each list's name is appended to this base.
            MainAppAds.prefs.edit().putString("old_video", scripted.url() + "/list/").commit();
            RecyclerView list = openList(0);
            View retry = tab.findViewById(R.id.tryagain);
            View serverError = tab.findViewById(R.id.servernotrespond);
            list.scrollToPosition(10);
            list.scrollBy(0, 10);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            click(retry);
            waitFor(() -> serverError.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, retry.getVisibility());
            assertEquals("Song 11", title(list, 11));
            assertEquals(12, list.getAdapter().getItemCount());

            click(serverError);
            // Song 11 was still added, giving 11 rows plus an ad, 12 in all, and the server-error
            // view replaced retry. Tapping it reloads page one, whose second answer adds one song:
            // 12 + 12 / 8 = 13.
            waitFor(() -> list.getAdapter().getItemCount() == 13);
            assertEquals(View.GONE, serverError.getVisibility());
            // /list/old is requested twice: once for the first load and once for this reload.
            assertEquals(2, scripted.requests.stream().filter("/list/old"::equals).count());
            list.scrollToPosition(12);
            list.scrollBy(0, 10);
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            // With both pages loaded, scrolling to the end requests no third page.
            assertTrue(scripted.requests.stream().noneMatch(r -> r.endsWith("?page=3")));
        } finally {
            scripted.stop();
        }
    }

    @Test
    public void anUnreadablePageShowsRetryOnEachList() throws Exception {
        ScriptedServer scripted = new ScriptedServer();
        try {
            // Each list's first answer is HTML that cannot be read as a page, and the retry's
            // ?page=1 request is answered with one song.
            for (String name : new String[]{"old", "oldtrending", "popular"}) {
                scripted.answer("/list/" + name, "<html>busy</html>")
                        .answer("/list/" + name + "?page=1", ScriptedServer.listPage(1, 1));
            }
            MainAppAds.prefs.edit().putString("old_video", scripted.url() + "/list/").commit();
            main = openHome();
            for (String tag : new String[]{"1", "3", "2"}) {
                View tab = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
                View retry = tab.findViewById(R.id.tryagain);
                waitFor(() -> retry.getVisibility() == View.VISIBLE);
                click(retry);
                RecyclerView list = tab.findViewById(R.id.popular_recycler_view);
                // One song and no ad row: 1 + 1 / 8 = 1.
                waitFor(() -> list.getAdapter().getItemCount() == 1);
            }
        } finally {
            scripted.stop();
        }
    }

    @Test
    public void backToTopShowsAfterRowThreeAndScrollsUp() {
        RecyclerView list = openList(0);
        View top = tab.findViewById(R.id.homelottie);
        assertEquals(View.GONE, top.getVisibility());
        // Scrolling past row three shows the back-to-top button.
        list.scrollToPosition(6);
        list.scrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        click(top);
        // Two seconds of looper time let the scroll to the top finish and the button hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void trendingAndSpecialShowTheirOwnLists() {
        RecyclerView trending = openList(R.id.ic_linechart);
        assertEquals("Pyar Hua Iqrar Hua", title(trending, 0));
        assertEquals("103", id(tapToPlayer(trending, 0)));
        RecyclerView special = openList(R.id.ic_newspa);
        assertEquals("Lag Ja Gale", title(special, 0));
        // The Special list has 7 rows, fewer than eight, so no ad row is added.
        assertEquals(7, special.getAdapter().getItemCount());
    }
}
