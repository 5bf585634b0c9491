/*
 * Exercises the stores and helpers the screens rely on. These are the watch history database, the
 * beacon and favorite stores, the preference wrappers, the endless scroll listener, the request
 * and network helpers, permission requests, the reward dialog and the custom fonts. Each test
 * builds what it needs on the Robolectric application and the shared test server. Where a view or
 * dialog needs a host, a WatchHistoryActivity is built just for that. Where persistence is the
 * point, values are read back through fresh instances.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import belrino.videostatus2018.oldhindisong.VideoListAdapter;
import cz.msebera.android.httpclient.Header;
import videostatus.Oldvideostatus.Activity.WatchHistoryActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.EndlessScrollListener2;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.support.RequestHandler;
import videostatus.Oldvideostatus.support.ResponseCallback;
import videostatus.Oldvideostatus.utils.BoldTextView;
import videostatus.Oldvideostatus.utils.PermissionHelper;
import videostatus.Oldvideostatus.utils.RewardDialog;
import videostatus.Oldvideostatus.utils.TextViewCustom;

/** The stores and helpers the screens rest on. */
public class StoresAndHelpersTest extends AppTestBase {

    /**
     * The Robolectric application that the stores, preferences and system services are opened on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyKeepsOneRowAVideoNewestFirstWithPlaceholdersEveryInterval() {
        VideoDatabaseHelper store = new VideoDatabaseHelper(app);
        // Id 1 is saved twice, but history keeps one row per id. The order 4, 3, 2, 1 shows the
        // second save leaves 1 where its first save put it.
        for (String id : new String[]{"1", "2", "3", "1", "4"}) {
            store.saveWatched(SavedVideosTest.video(id, "Song " + id));
        }
        List<String> ids = new ArrayList<>();
        store.getWatched().forEach(v -> ids.add(v.getId()));
        assertEquals(List.of("4", "3", "2", "1"), ids);
        // Deleting 3 leaves 4, 2 and 1.
        store.deleteWatched("3");
        assertEquals(3, store.getWatched().size());

        // An ads_thresold of 3, with the key spelled as it stands, makes getWatched put a row with
        // a null id in every third slot. Three videos give 4 rows with the null at index 2; four
        // videos give 6 rows with nulls at 2 and 5.
        app.getSharedPreferences("videostatus", 0).edit().putString("ads_thresold", "3").commit();
        // This list is read before the fifth save, so the two lists hold one and two placeholders.
        ArrayList<ModelVideo> withPlaceholders = store.getWatched();
        store.saveWatched(SavedVideosTest.video("5", "Song 5"));
        ArrayList<ModelVideo> more = new VideoDatabaseHelper(app).getWatched();
        assertEquals(4, withPlaceholders.size());
        assertNull(withPlaceholders.get(2).getId());
        assertEquals(6, more.size());
        assertNull(more.get(2).getId());
        assertNull(more.get(5).getId());
    }

    @Test
    public void upgradeAddsOnlyTheColumnsATableLacks() throws Exception {
        // Marks the file as version 2, then clears the helper's static database so the next helper
        // reopens the file and runs its upgrade.
        SQLiteDatabase older = new VideoDatabaseHelper(app).getWritableDatabase();
        older.setVersion(2);
        older.close();
        setStatic(VideoDatabaseHelper.class, "database", null);
        VideoDatabaseHelper upgraded = new VideoDatabaseHelper(app);
        upgraded.saveWatched(SavedVideosTest.video("1", "Song 1"));
        // The save and the read both succeed only if the upgrade left the columns they use.
        assertEquals("1", upgraded.getWatched().get(0).getId());
    }

    @Test
    public void beaconsJoinRepeatsAndDeleteAllCopies() {
        BeaconStore beacons = new BeaconStore(app).open();
        // An unknown id reads as an empty string, not null.
        assertEquals("", beacons.findBeacon("7"));
        beacons.insertBeacon("7");
        beacons.insertBeacon("7");
        beacons.insertBeacon("8");
        // findBeacon joins every stored copy of an id, so two inserts of 7 read as 77.
        // readAllBeacons joins all rows, which gives 778 here.
        assertEquals("77", beacons.findBeacon("7"));
        assertEquals("778", beacons.readAllBeacons());
        // deleteBeacon removes every copy of 7 and returns true; a second call finds none and
        // returns false.
        assertTrue(beacons.deleteBeacon("7"));
        assertFalse(beacons.deleteBeacon("7"));
        assertEquals("8", beacons.readAllBeacons());
    }

    @Test
    public void favoritesAreNullUntilSavedAndKeepRepeats() {
        FavoritesStore favorites = new FavoritesStore();
        // Before anything is saved, the favorites list is null rather than empty.
        assertNull(favorites.getFavorites(app));
        favorites.addFavorite(app, SavedVideosTest.video("1", "Song 1"));
        // Both add methods append, so the same video saved twice gives two entries. A new store
        // reads both back, which shows they persist.
        favorites.addVideoToFavorites(app, SavedVideosTest.video("1", "Song 1"));
        ArrayList<ModelVideo> saved = new FavoritesStore().getFavorites(app);
        assertEquals(2, saved.size());
        assertEquals("videos/Song 1.mp4", saved.get(1).getVideoUrl());
    }

    @Test
    public void preferencesAnswerTheirDefaultsUntilSet() {
        // Until set, ADS reads 1, RewardCounter reads 0 and JSONSPLASH reads an empty string.
        assertEquals(1, AppPrefs.getInt(SharedInt.ADS));
        assertEquals(0, AppPrefs.getInt(SharedInt.RewardCounter));
        assertEquals("", AppPrefs.getString(SharedString.JSONSPLASH));
        AppPrefs.setString(SharedString.JSONSPLASH, "x");
        assertEquals("x", AppPrefs.getString(SharedString.JSONSPLASH));

        PrefsHelper prefs = new PrefsHelper(app);
        assertFalse(prefs.getBoolean(prefs.notificationKey, false));
        prefs.putBoolean(prefs.notificationKey, true);
        // A fresh PrefsHelper reads the true just written, so the value persists across instances.
        assertTrue(new PrefsHelper(app).getBoolean(prefs.notificationKey, false));
        // An unset adsThreshold returns the default the caller passes in.
        assertEquals("none", prefs.getString(prefs.adsThreshold, "none"));
    }

    @Test
    public void scrollListenerAsksForTheNextPageAndAfterResetForPageTwo() {
        Activity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstList);
        ArrayList<ModelVideo> videos = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            videos.add(SavedVideosTest.video(String.valueOf(i), "Song " + i));
        }
        list.setAdapter(new VideoListAdapter(activity, videos));
        List<Integer> pages = new ArrayList<>();
        // The anonymous subclass records each page number it is asked to load instead of loading
        // it.
        EndlessScrollListener2 listener = new EndlessScrollListener2((LinearLayoutManager) list.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        };
        list.addOnScrollListener(listener);
        waitFor(() -> list.getChildCount() > 0);
        // Scrolling to the last of 30 rows is expected to request page 2.
        list.scrollToPosition(29);
        waitFor(() -> !pages.isEmpty());
        // One more item and a small scroll after that request leave the recorded pages unchanged.
        videos.add(SavedVideosTest.video("30", "Song 30"));
        list.getAdapter().notifyDataSetChanged();
        list.scrollBy(0, 5);
        waitFor(() -> true);
        assertEquals(List.of(2), pages);
        // resetState starts the count again from the first page, so the next scroll asks for page
        // 2 again.
        listener.resetState();
        list.scrollBy(0, 5);
        waitFor(() -> pages.size() == 2);
        assertEquals(List.of(2, 2), pages);
    }

    @Test
    public void requestsHandBackTheBodyOrTheFailure() throws Throwable {
        List<String> answers = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                answers.add(statusCode + " " + response);
            }

            @Override
            public void onFailure(byte[] responseBody) {
                answers.add("failed");
            }
        };
        // The test server answers /promoted with 200 and a JSON body. onSuccess receives the
        // status and the body as text.
        RequestHandler.getInstance().sendRequest(server.baseUrl() + "/promoted", callback);
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0).startsWith("200 {\"Data\": [{\"appImage\": \"apps/Old Songs Radio.png\""));
        // An address the server does not serve ends in onFailure.
        RequestHandler.getInstance().sendRequest(server.baseUrl() + "/nothing", callback);
        waitFor(() -> answers.size() == 2);
        assertEquals("failed", answers.get(1));

        assertTrue(NetworkHelper.getInstance().isNetworkAvailable(app));
        // Clearing the active network makes isNetworkAvailable return false and show the No
        // Network toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkHelper.getInstance().isNetworkAvailable(app));
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreAskedWithCodesTwoAndSeven() {
        Activity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        PermissionHelper permissions = new PermissionHelper(activity);
        assertFalse(permissions.hasWritePermission());
        permissions.requestWritePermission();
        // requestWritePermission asks with request code 2, and requestReadPermission with code 7.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(permissions.hasReadPermission());
        permissions.requestReadPermission();
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is seen by the same helper, so hasWritePermission checks at call time.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(permissions.hasWritePermission());
    }

    @Test
    public void rewardDialogTellsTheRewardAndReportsOnce() {
        // Committed before the dialog is built, because the dialog's text shows the count of 5
        // taken from old_reward.
        MainAppAds.prefs.edit().putString("old_reward", "5").commit();
        Activity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        List<Object> results = new ArrayList<>();
        RewardDialog dialog = new RewardDialog(activity).setListener(r -> results.add(r[0]));
        dialog.show();
        assertEquals("Watch a short video and you will get 5 free Video download",
                ((TextView) dialog.findViewById(R.id.watchtext)).getText().toString());
        // Tapping watch closes the dialog. A second show and tap add no second result, and the
        // single result reported is 0.
        click(dialog.findViewById(R.id.watchVideo));
        assertFalse(dialog.isShowing());
        dialog.show();
        click(dialog.findViewById(R.id.watchVideo));
        assertEquals(List.of(0), results);

        RewardDialog cancelled = new RewardDialog(activity).setListener(r -> results.add(r[0]));
        cancelled.show();
        // Cancel closes the dialog without calling the listener, leaving one result in all.
        click(cancelled.findViewById(R.id.cancel));
        assertEquals(1, results.size());
    }

    @Test
    public void textViewsUseTheirFonts() {
        Activity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        // Each typeface's family name is expected to end with the font file that class loads.
        assertTrue(shadowOf(new TextViewCustom(activity).getTypeface()).getFontDescription().getFamilyName().endsWith("SF-UI-Text-Medium.otf"));
        assertTrue(shadowOf(new BoldTextView(activity).getTypeface()).getFontDescription().getFamilyName().endsWith("SF-UI-Text-Bold.otf"));
    }
}
