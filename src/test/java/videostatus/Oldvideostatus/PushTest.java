/*
 * Feeds push messages straight into the app's messaging service and inspects the notification it
 * posts. receive builds the message bundle, runs the service once and returns notification id 0
 * from the shadow manager. Each test then checks the text, channel, picture and tap target of the
 * result. The picture is fetched from the test server, and a missing or failed picture is expected
 * to fall back to the app logo.
 */
package videostatus.Oldvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import videostatus.Oldvideostatus.Activity.MainActivity;

/** A push message becomes a notification that opens the home screen. */
public class PushTest extends AppTestBase {

    private static NotificationManager manager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** A message with the text as its notification part, or a data-only one when it is null. */
    private static Notification receive(String text, String image) {
        // The gcm.n keys are how RemoteMessage recognises that a bundle carries a notification
        // part; leaving them out yields a data-only message.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        if (text != null) {
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.body", text);
        }
        // The image key is set even when null, so the case with no picture is covered too.
        data.putString("image", image);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager()).getNotification(0);
    }

    @Test
    public void messageShowsWithItsPictureAndOpensHome() {
        Notification notification = receive("New old songs today", server.baseUrl() + "/thumbs/Lag%20Ja%20Gale.jpg");
        assertEquals("New old songs today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        // A width of 160 is what the test expects of the fetched server thumbnail.
        assertEquals(160, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPictureThatFailsFallsBackToTheLogo() {
        int logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.logo).getWidth();
        // A path the server lacks and no image at all must both end with the logo's width.
        for (String image : new String[]{server.baseUrl() + "/thumbs/nothing.jpg", null}) {
            assertEquals(logo, ((Bitmap) receive("New old songs today", image).extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        }
    }

    @Test
    public void aDataOnlyMessageStillShowsItsPicture() {
        Notification notification = receive(null, server.baseUrl() + "/thumbs/Lag%20Ja%20Gale.jpg");
        assertEquals(160, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }
}
