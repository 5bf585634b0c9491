/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived takes the body of the notification part and an image URL from the data map,
 * and downloads that image. When the download yields nothing, the app logo takes its place.
 * showNotification then posts a big-picture notification whose tap opens MainActivity.
 */
package videostatus.Oldvideostatus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import videostatus.Oldvideostatus.Activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private static final String CHANNEL_ID = "messages";




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A data-only message has no notification part, and so no text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // When msg is null the notification is posted with no content text.
        String msg = notification == null ? null : notification.getBody();
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + msg);

        // Null when the data map has no image key. new URL then throws inside downloadBitmap,
        // which returns null, so the logo is used.
        String imageUrl = remoteMessage.getData().get("image");

        Bitmap myBitmap = this.downloadBitmap(imageUrl);
        if (myBitmap != null) {
            showNotification(msg, myBitmap);
        } else {
            showNotification(msg, BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        }
    }

    private void showNotification(String message, Bitmap bitmap) {

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and that
        // instance gets the intent, instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // From API 26 on, a notification is shown only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The large icon is always the logo. The downloaded or fallback bitmap appears only in the
        // expanded big-picture view.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setSmallIcon(R.drawable.noti_icon_small)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))

                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Every message uses id 0, so each new notification replaces the one shown before it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Fetches an image over HTTP and decodes it, blocking the calling thread until done. Any
     * exception, such as a null or malformed URL or a network error, is caught and yields null. So
     * does data that BitmapFactory cannot decode.
     */
    private Bitmap downloadBitmap(String url) {

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before finally disconnects the connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
