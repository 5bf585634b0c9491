/*
 * Opens the player screen under Robolectric from a list-row intent and checks what it shows and
 * how it records history. It also checks how playback falls back when the stream is unreachable,
 * full-screen rotation, back handling and the related-videos list. The controller field holds the
 * most recent activity controller, so a test can push configuration changes into the same activity
 * it opened. downloadedFile writes a small file where the app looks for saved videos, which makes
 * a video available locally without downloading it.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.utils.AppConstants;

/** The player screen opened from a list row. */
public class PlayerTest extends AppTestBase {

    /**
     * Reassigned by each open call, so it drives the newest player rather than an earlier one
     * opened in the same test.
     */
    private ActivityController<LoadVideoActivity> controller;

    private LoadVideoActivity open() {
        controller = Robolectric.buildActivity(LoadVideoActivity.class, playerIntent()).setup();
        return controller.get();
    }

    /**
     * Writes 1024 zero bytes into the "Old Video Status" folder on external storage and returns
     * the file; tests name it title-id.mp4, as in "Lag Ja Gale-101.mp4", and mkdirs lets a later
     * call reuse the existing folder.
     */
    static File downloadedFile(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Old Video Status");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }

    @Test
    public void showsTheVideoSavesHistoryAndPlaysFromTheServer() {
        LoadVideoActivity player = open();
        assertEquals("Lag Ja Gale", ((TextView) player.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        ImageView thumbnail = player.findViewById(R.id.imageViewThumbDetails);
        waitFor(() -> thumbnail.getDrawable() != null);
        // Opening the screen is enough to put its video, id "101", at the head of the watch
        // history.
        assertEquals("101", new VideoDatabaseHelper(player).getWatched().get(0).getId());

        VideoView video = player.findViewById(R.id.video_view);
        click(player.findViewById(R.id.imgPlayIco));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, thumbnail.getVisibility());
        waitFor(video::isPlaying);
    }

    @Test
    public void unreachableVideoBringsThumbnailBackAndAFileIsPlayedInstead() throws Exception {
        // Pointing "V_Prelink" at a path the test server does not serve makes the stream request
        // fail when play is pressed.
        MainAppAds.prefs.edit().putString("V_Prelink", server.baseUrl() + "/gone/").commit();
        LoadVideoActivity player = open();
        VideoView video = player.findViewById(R.id.video_view);
        View play = player.findViewById(R.id.imgPlayIco);
        click(play);
        // The play icon coming back shows that the failure has been handled; the thumbnail returns
        // and the video view is hidden again.
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertFalse(video.isPlaying());

        // With a saved file named after the title and id, the second player plays even though the
        // server path still fails.
        downloadedFile("Lag Ja Gale-101.mp4");
        LoadVideoActivity again = open();
        VideoView video2 = again.findViewById(R.id.video_view);
        click(again.findViewById(R.id.imgPlayIco));
        waitFor(video2::isPlaying);
    }

    @Test
    public void fullScreenToggleBackReturnsToPortraitThenCloses() {
        LoadVideoActivity player = open();
        VideoView video = player.findViewById(R.id.video_view);
        // Tapping the player's controls asks for landscape; changing the qualifiers and calling
        // configurationChange then act as the device rotating.
        click(video.getVideoControls());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(player.getSupportActionBar().isShowing());
        // In landscape the action bar is hidden and the header's height becomes -1, the value of
        // MATCH_PARENT.
        assertEquals(-1, player.findViewById(R.id.layoutHeaderContainer).getLayoutParams().height);

        // Back in landscape only requests portrait and keeps the screen open; a second back, once
        // portrait is applied, finishes it.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(player.getSupportActionBar().isShowing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void toolbarBackCloses() {
        LoadVideoActivity player = open();
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // Clicks every image child of the toolbar, which includes its navigation button, since
        // that button has no id to look up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) {
                click(toolbar.getChildAt(i));
            }
        }
        assertTrue(player.isFinishing());
    }

    @Test
    public void relatedRowShowsThePromotedAppThenVideosThatOpenInPlace() {
        LoadVideoActivity player = open();
        RecyclerView related = player.findViewById(R.id.recyclerViewRelated);
        // There are ten rows, and row 0 goes to a promoted app rather than a video.
        assertEquals(10, related.getAdapter().getItemCount());
        TextView appName = related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtAdTitle);
        waitFor(() -> "Old Songs Radio".equals(appName.getText().toString()));
        click(related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adlayoutItemClicked));
        // Tapping the promoted row opens its link.
        assertEquals("https://apps.example/old-songs-radio", nextStarted(player).getDataString());

        String shown = ((TextView) related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
        click(related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItemClicked));
        Intent next = nextStarted(player);
        ModelVideo tapped = (ModelVideo) next.getSerializableExtra("array");
        // The tapped row's title matches its video's image file name without ".jpg", which ties
        // what was shown to what was passed on; the player finishes so the next one takes its
        // place.
        assertEquals(shown, new File(tapped.getImgurl()).getName().replace(".jpg", ""));
        assertTrue(player.isFinishing());

        LoadVideoActivity second = Robolectric.buildActivity(LoadVideoActivity.class, next).setup().get();
        RecyclerView related2 = second.findViewById(R.id.recyclerViewRelated);
        click(related2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItemClicked));
        // The click counter reaches 2 after one tap in each of the two players; the second player
        // finishes only later, hence the wait.
        assertEquals(2, AppConstants.clickCount);
        waitFor(second::isFinishing);
        assertNotNull(nextStarted(second).getSerializableExtra("array"));
    }
}
