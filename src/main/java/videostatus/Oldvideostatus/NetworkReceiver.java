/*
 * Handles a broadcast that carries a DownloadManager download id. First it stops DownloadService
 * once no download is pending, running or paused. Next, if the reported id equals the one saved in
 * the DownloadIDS preferences and that download succeeded, it looks for each saved favorite among
 * the video files in the Old Video Status folder on external storage. For each match it records
 * the video in VideoDatabaseHelper and deletes its id from BeaconStore. Last, it calls
 * onDownloadSuccess on the LoadVideoActivity it was built with, if there is one.
 */
package videostatus.Oldvideostatus;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.utils.DownloadService;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Set only by the one-argument constructor. After the no-argument constructor it is null, and
     * the closing callback is skipped.
     */
    Context activityContext;

    public NetworkReceiver(Context context) {
        activityContext = context;
    }

    public NetworkReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences shared = context.getSharedPreferences("DownloadIDS",
                Context.MODE_PRIVATE);
        // 0 when no id has been saved under this key.
        long downloadId = shared.getLong("savedDownloadIds", 0);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // The status constants are bit flags, so OR-ing them matches a download in any of the
        // three states.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED);
        Cursor c = downloadManager.query(query);
        if (c != null && c.getCount() > 0) {
            Log.e("pending", "true");
        } else {
            // Runs when no download is still active, whichever download this broadcast reports.
            context.stopService(new Intent(context, DownloadService.class));

            Log.e("pending", "false");
        }
        if (c != null) {
            c.close();
        }

        VideoDatabaseHelper database = new VideoDatabaseHelper(context);
        BeaconStore beaconStore = new BeaconStore(context);
        beaconStore.open();

        Bundle extras = intent.getExtras();
        DownloadManager.Query q = new DownloadManager.Query();

        // The id of the download this broadcast reports.
        long referenceId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        // Only the download whose id was saved is processed; others only take part in the service
        // check above.
        if (downloadId == referenceId) {
            q.setFilterById(referenceId);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    FavoritesStore store = new FavoritesStore();
                    ArrayList<ModelVideo> favorites = store.getFavorites(context);


                    // Any exception during matching is logged, which ends the matching for this
                    // broadcast but lets the receiver carry on to close the store.
                    try {
                        File dc = Environment.getExternalStorageDirectory();
                        //Old Video Status

                        File folder = new File(dc.getAbsolutePath(), "/Old Video Status");
                        for (int i = 0; i < favorites.size(); i++) {
                            ModelVideo model = favorites.get(i);

                            // listFiles returns null when the folder is missing or cannot be read,
                            // and then this favorite is skipped.
                            if (folder.listFiles() != null) {
                                // The outer loop only needs a regular file to exist. The inner
                                // loop scans every name again, so a match is handled once per
                                // regular file in the folder.
                                for (File file : folder.listFiles()) {
                                    if (file.isFile()) {
                                        for (String name : folder.list()) {
                                            File imageFile = new File(favorites.get(i).getImgurl());

                                            // The expected name is the image file name without its
                                            // extension, a dash, the video id and ".mp4". For
                                            // example, an image URL ending "clip.jpg" with id 42
                                            // gives "clip-42.mp4".
                                            String filename = imageFile.getName().substring(0,
                                                    imageFile.getName().lastIndexOf("."))
                                                    + "-" + favorites.get(i).getId() + ".mp4";
                                            if (name.equals(filename)) {
                                                String path = folder + "/" + name;
                                                File videoFile = new File(path);
                                                if (videoFile.exists()) {
                                                    Log.e("done", "done");

                                                    // saveDownloaded updates the row that already holds
                                                    // this id, so repeated matches keep a single row.
                                                    database.saveDownloaded(model);
                                                    beaconStore.deleteBeacon(model.getId());
                                                }

                                            }
                                        }
                                    }
                                }


                            }
                        }


                    } catch (Exception e) {
                        Log.e("Exception", "", e);
                    }
                }
            }
            cursor.close();
        }
        beaconStore.close();

        // Runs whether or not this broadcast matched the saved id or the download succeeded.
        if (activityContext instanceof LoadVideoActivity) {
            ((LoadVideoActivity)activityContext).onDownloadSuccess();
        }

    }


}
