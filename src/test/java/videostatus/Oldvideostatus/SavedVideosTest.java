/*
 * Checks the saved-downloads and watch-history screens that the Download tab leads to. Tests seed
 * the app's video database and, for downloads, real files on external storage. They then open a
 * screen either through the home screen's Download tab or directly, and check ordering, deletion,
 * the empty message and the player intent a tap starts. One test holds the screens' background
 * work in a list to show that loaded rows reach the adapter only when the main looper runs.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videostatus.Oldvideostatus.Activity.DownloadVideoActivity;
import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.Activity.WatchHistoryActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;

/** The downloads and watch-history screens behind the Download tab. */
public class SavedVideosTest extends AppTestBase {

    /**
     * Builds a video whose image and video paths are derived from its title, so a row's title can
     * be matched to the title given here.
     */
    static ModelVideo video(String id, String title) {
        ModelVideo video = new ModelVideo();
        video.setId(id);
        video.setImgurl("thumbs/" + title + ".jpg");
        video.setVideoUrl("videos/" + title + ".mp4");
        return video;
    }

    /** Opens the Download tab and taps the entry with the given id; returns the screen it starts. */
    private static <T extends AppCompatActivity> T fromDownloadTab(int entry, Class<T> screen) {
        // Selecting the Download tab shows the fragment tagged "4", where the entry view is
        // clicked; started intents are then skipped until one names the wanted screen, which is
        // built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_player);
        click(main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(entry));
        Intent started;
        do {
            started = nextStarted(main);
        } while (!started.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        return rowText(list, position, R.id.txtVideoTitle);
    }

    /**
     * Taps the row's delete control, then the confirm button of the dialog it raises.
     */
    private static void confirmDelete(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete_linear));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void downloadsListFilesStillThereDeletesAndOpensThePlayer() throws Exception {
        VideoDatabaseHelper store = new VideoDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        store.saveDownloaded(video("101", "Lag Ja Gale"));
        store.saveDownloaded(video("102", "Mere Sapno Ki Rani"));
        store.saveDownloaded(video("103", "Pyar Hua Iqrar Hua"));
        File kept = PlayerTest.downloadedFile("Lag Ja Gale-101.mp4");
        // Only ids 101 and 103 get files, so 102 has a database entry but nothing on disk.
        PlayerTest.downloadedFile("Pyar Hua Iqrar Hua-103.mp4");

        DownloadVideoActivity downloads = fromDownloadTab(R.id.openDownloads, DownloadVideoActivity.class);
        RecyclerView list = downloads.findViewById(R.id.lstList);
        // The list holds just the two videos whose files exist, newest saved first, so 103 comes
        // before 101.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Pyar Hua Iqrar Hua", title(list, 0));
        assertEquals("Lag Ja Gale", title(list, 1));

        // With this flag on, a tap first shows the loading dialog and starts the player only
        // afterwards, so the test waits for the start.
        MainAppAds.prefs.edit().putBoolean("old_ad_status", true).commit();
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumbVideo));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitFor(() -> shadowOf(downloads).peekNextStartedActivity() != null);
        Intent player = nextStarted(downloads);
        assertEquals(LoadVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("101", ((ModelVideo) player.getSerializableExtra("array")).getId());
        // The shared ADS count is expected to read 2 once this player has started.
        assertEquals(2, AppPrefs.getInt(SharedInt.ADS));
        // The second tap's player intent is read right away, without the wait the first tap
        // needed.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumbVideo));
        assertEquals("103", ((ModelVideo) nextStarted(downloads).getSerializableExtra("array")).getId());

        // Deleting row 1, video 101, removes its file from disk as well as the row.
        confirmDelete(list, 1);
        assertFalse(kept.exists());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        confirmDelete(list, 0);
        TextView message = downloads.findViewById(R.id.txtMessageFragmentDownload);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("You have not Download any video", message.getText().toString());
        // After both deletes, 103 is also gone from the database.
        assertTrue(store.getDownloaded().stream().noneMatch(v -> v.getId().equals("103")));
    }

    @Test
    public void bothListsChangeOnlyOnTheMainThread() throws Exception {
        VideoDatabaseHelper store = new VideoDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        store.saveDownloaded(video("101", "Lag Ja Gale"));
        PlayerTest.downloadedFile("Lag Ja Gale-101.mp4");
        store.saveWatched(video("101", "Lag Ja Gale"));
        List<Runnable> background = new ArrayList<>();
        // The override collects AsyncTask background runnables instead of running them, so each
        // screen's load can be run by hand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        for (Class<? extends AppCompatActivity> screen : List.of(DownloadVideoActivity.class, WatchHistoryActivity.class)) {
            RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lstList);
            // Each screen queues one load; after it runs, the adapter still has no rows until the
            // main looper delivers the result.
            background.remove(0).run();
            assertEquals(0, list.getAdapter().getItemCount());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void historyListsNewestFirstDeletesAndOpensThroughTheAd() {
        VideoDatabaseHelper store = new VideoDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        store.saveWatched(video("101", "Lag Ja Gale"));
        store.saveWatched(video("102", "Mere Sapno Ki Rani"));

        WatchHistoryActivity history = fromDownloadTab(R.id.openHistory, WatchHistoryActivity.class);
        assertEquals("Watch History", ((TextView) history.findViewById(R.id.history)).getText().toString());
        RecyclerView list = history.findViewById(R.id.lstList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The history lists the last-watched video first, so 102, saved second, is row 0.
        assertEquals("Mere Sapno Ki Rani", title(list, 0));

        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumbVideo));
        // The history starts the player at once, with no loading dialog in between.
        assertEquals("102", ((ModelVideo) nextStarted(history).getSerializableExtra("array")).getId());

        confirmDelete(list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        confirmDelete(list, 0);
        TextView message = history.findViewById(R.id.txtMessageFragmentDownload);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("You have not watched any video", message.getText().toString());
        // After both deletes, the watch history in the database is empty.
        assertTrue(store.getWatched().isEmpty());
    }
}
