/*
 * Drives LoadVideoActivity's download and share buttons against the stub server with Robolectric's
 * DownloadManager shadow, then plays the system's part by creating the file and broadcasting
 * completion. The first download goes through at once and sets SharedInt.page to 1. After that,
 * the RewardDialog gates downloads, and SharedInt.RewardCounter counts the downloads that pass. An
 * existing file, no network and no storage permission each stop a download with their own message.
 * DownloadService stays in the foreground until a completion arrives.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.utils.DownloadService;
import videostatus.Oldvideostatus.utils.RewardDialog;

/** Downloading from the player, and the system reporting the download complete. */
public class DownloadTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Permission is granted before the activity is built so that the player starts with it;
     * playerIntent comes from tapping the first Lyrical row, video 101.
     */
    private LoadVideoActivity open(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(LoadVideoActivity.class, playerIntent()).setup().get();
    }

    /**
     * Returns the latest toast, which is an earlier one if this tap shows none.
     */
    private String tap(LoadVideoActivity player, int button) {
        click(player.findViewById(button));
        return ShadowToast.getTextOfLatestToast();
    }

    private DownloadManager downloads() {
        return app.getSystemService(DownloadManager.class);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text matches exactly. It is used to
     * find the snackbar message, which has no id to look up.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstDownloadIsFreeAndCompletesThroughTheReceiver() throws Exception {
        LoadVideoActivity player = open(true);
        assertEquals("Video Share after Download", tap(player, R.id.imgDownloadVideoDetails));
        // A download starts DownloadService alongside the DownloadManager request.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        // The app records the request id in the DownloadIDS preferences; -1 means it is missing.
        long id = app.getSharedPreferences("DownloadIDS", 0).getLong("savedDownloadIds", -1);
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        // The file is named title-id.mp4 under the Old Video Status folder, and the URL's spaces
        // are percent-encoded.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Old Video Status/Lag Ja Gale-101.mp4"));
        assertEquals(server.baseUrl() + "/videos/Lag%20Ja%20Gale.mp4", shadowOf(request).getUri().toString());
        // While the download is pending, video 101 has a beacon entry and is also in favorites.
        assertEquals("101", new BeaconStore(app).open().findBeacon("101"));
        assertEquals("101", new FavoritesStore().getFavorites(app).get(0).getId());
        assertEquals(1, AppPrefs.getInt(SharedInt.page));

        for (int button : new int[]{R.id.imgDownloadVideoDetails, R.id.imgShareAction}) {
            assertEquals("Please wait until video download.", tap(player, button));
        }

        // The system's part: the file arrives and the download is reported complete.
        new File(shadowOf(request).getDestination().getPath()).getParentFile().mkdirs();
        // Creates the destination file and marks the request successful, as DownloadManager would,
        // before broadcasting completion.
        new File(shadowOf(request).getDestination().getPath()).createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("101", new VideoDatabaseHelper(app).getDownloaded().get(0).getId());
        // After completion, the beacon for 101 reads as empty, the video is in the downloaded
        // table, and another tap finds the file.
        assertEquals("", new BeaconStore(app).open().findBeacon("101"));
        assertEquals("Already Downloaded", tap(player, R.id.imgDownloadVideoDetails));
    }

    @Test
    public void laterDownloadsPassTheRewardGate() {
        // page 1 means the first download has happened, so the tap opens the RewardDialog instead
        // of downloading.
        AppPrefs.setInt(SharedInt.page, 1);
        LoadVideoActivity player = open(true);
        click(player.findViewById(R.id.imgDownloadVideoDetails));
        RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch a short video and you will get 3 free Video download",
                ((TextView) reward.findViewById(R.id.watchtext)).getText().toString());
        // With no ad fill, the watch button closes the dialog, starts no download and leaves
        // RewardCounter at 0.
        click(reward.findViewById(R.id.watchVideo));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertEquals(0, AppPrefs.getInt(SharedInt.RewardCounter));

        // With fill, the rewarded ad runs once the looper idles, after which the download starts
        // and RewardCounter becomes 1.
        MobileAds.setFillForTest(true);
        click(player.findViewById(R.id.imgDownloadVideoDetails));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.watchVideo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals(1, AppPrefs.getInt(SharedInt.RewardCounter));
    }

    @Test
    public void withNoRewardCountEveryLaterDownloadAsksForTheReward() {
        // An empty old_reward setting grants no downloads, so even with RewardCounter at 1 the
        // share button shows the RewardDialog.
        MainAppAds.prefs.edit().putString("old_reward", "").commit();
        AppPrefs.setInt(SharedInt.page, 1);
        AppPrefs.setInt(SharedInt.RewardCounter, 1);
        LoadVideoActivity player = open(true);
        click(player.findViewById(R.id.imgShareAction));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void betweenRewardsADownloadStartsAndCounts() {
        AppPrefs.setInt(SharedInt.page, 1);
        // With the default reward setting, RewardCounter 1 is still within the rewarded downloads,
        // so the download starts and the counter moves to 2.
        AppPrefs.setInt(SharedInt.RewardCounter, 1);
        LoadVideoActivity player = open(true);
        assertEquals("Video Share after Download", tap(player, R.id.imgDownloadVideoDetails));
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals(2, AppPrefs.getInt(SharedInt.RewardCounter));
    }

    @Test
    public void fileThereOfflineAndNoPermissionEachSaySo() throws Exception {
        File file = PlayerTest.downloadedFile("Lag Ja Gale-101.mp4");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = playerIntent();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadVideoActivity player = Robolectric.buildActivity(LoadVideoActivity.class, intent).setup().get();
        // The download button checks for the file before the network, while the share button
        // reports the missing network.
        assertEquals("Already Downloaded", tap(player, R.id.imgDownloadVideoDetails));
        assertEquals("There is no Internet Connectivity", tap(player, R.id.imgShareAction));

        file.delete();
        LoadVideoActivity offline = Robolectric.buildActivity(LoadVideoActivity.class, intent).setup().get();
        assertEquals("There is no Internet Connectivity", tap(offline, R.id.imgDownloadVideoDetails));

        // Permission is denied and the network restored, so storage permission is the only block
        // left; it is reported in a snackbar, not a toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(cm).setActiveNetworkInfo(online);
        LoadVideoActivity denied = open(false);
        click(denied.findViewById(R.id.imgDownloadVideoDetails));
        assertTrue(shows(denied.getWindow().getDecorView(), denied.getString(R.string.message_no_storage_permission_snackbar)));
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void serviceRunsInTheForegroundUntilNothingIsPending() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        assertEquals("App is running in background", shadowOf(service).getLastForegroundNotification()
                .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        // A completion for id 99, which nothing started, stops the service and records no
        // download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(new VideoDatabaseHelper(app).getDownloaded().isEmpty());

        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT at O, the service's notification uses the lockscreen channel; the finally
        // block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            DownloadService onOreo = Robolectric.setupService(DownloadService.class);
            assertEquals("lockscreen", shadowOf(onOreo).getLastForegroundNotification().getChannelId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
