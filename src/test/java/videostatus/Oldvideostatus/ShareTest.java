/*
 * Checks the share buttons of LoadVideoActivity. Each app button either asks for its app to be
 * installed or sends the video to that package, and the general share button opens a chooser. A
 * Robolectric shadow replaces MediaScannerConnection.scanFile so a scan reports a content address
 * at once. Tests install packages into the shadow package manager before tapping, then read
 * started intents back one at a time through nextStarted.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;

/** Sharing from the player to an app, or through a chooser. */
@Config(shadows = ShareTest.ScanningMediaScanner.class)
public class ShareTest extends AppTestBase {

    /** The host's media scanner: it indexes the file and reports a content address for it. */
    @Implements(MediaScannerConnection.class)
    public static class ScanningMediaScanner {
        /**
         * Calls the callback synchronously for each path, with a content URI built from the hash
         * code of the file name. A test can rebuild that URI from the same file and compare.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.parse("content://media/external/video/" + new File(path).getName().hashCode()));
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BUTTONS runs parallel to PACKAGES: tapping BUTTONS[i] is expected to send to PACKAGES[i].
     * The first two buttons both target com.whatsapp.
     */
    private static final int[] BUTTONS = {R.id.imgWhtasappAction, R.id.imgShareWhatsandroid, R.id.imgFacebookAction,
            R.id.imgInstragramAction, R.id.imgMessengerAction, R.id.imgHikeAction};
    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp", "com.facebook.katana",
            "com.instagram.android", "com.facebook.orca", "com.bsb.hike"};

    /**
     * Write permission is granted before the player is built, so sharing does not stop at a
     * permission request.
     */
    private LoadVideoActivity open() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoadVideoActivity.class, playerIntent()).setup().get();
    }

    /**
     * Registers only a package name, which is enough for the app to find the package installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void missingAppsAskToBeInstalledThenTheFirstTapDownloads() {
        LoadVideoActivity player = open();
        String[] names = {"Whatsapp", "Whatsapp", "Facebook", "Instagram", "Messanger", "Hike"};
        for (int i = 0; i < BUTTONS.length; i++) {
            click(player.findViewById(BUTTONS[i]));
            // No package is installed yet, so every button shows its install toast; the names are
            // spelled exactly as the toasts spell them.
            assertEquals("Install " + names[i] + " First", ShadowToast.getTextOfLatestToast());
        }
        install("com.whatsapp");
        click(player.findViewById(R.id.imgWhtasappAction));
        assertEquals("Video Share after Download", ShadowToast.getTextOfLatestToast());
        // With WhatsApp installed but no downloaded file, the tap is expected to record id 101 in
        // BeaconStore.
        assertEquals("101", new BeaconStore(app).open().findBeacon("101"));
    }

    @Test
    public void aDownloadedVideoIsScannedThenSentToTheAppOrAChooser() throws Exception {
        // Creates the downloaded file for video 101 through PlayerTest's helper before the player
        // opens.
        File file = PlayerTest.downloadedFile("Lag Ja Gale-101.mp4");
        LoadVideoActivity player = open();
        // Takes the first started intent off the queue, so each later nextStarted returns the
        // intent of the button just tapped.
        nextStarted(player);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Installing each package just before its tap keeps the install toast out of the way.
            install(PACKAGES[i]);
            click(player.findViewById(BUTTONS[i]));
            Intent sent = nextStarted(player);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(PACKAGES[i], sent.getPackage());
            assertEquals("video/*", sent.getType());
            // The stream extra must equal the URI the scanner shadow built for this file.
            assertEquals(Uri.parse("content://media/external/video/" + file.getName().hashCode()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(player.findViewById(R.id.imgShareAction));
        // Idling the main looper runs the work the share button posted, so the chooser has started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = nextStarted(player);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is expected to end with the app's share link.
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/app"));
        assertEquals(Intent.ACTION_SEND, inner.getAction());
    }
}
