/*
 * Lists the downloaded videos, which are the database rows whose mp4 file is still present in a
 * folder on external storage, and lets the user remove one or open one. onCreate builds the
 * RecyclerView and adapter around videoList, then loadDownloadedVideos clears that list and
 * rebuilds it on an AsyncTask: doInBackground matches rows against folder entries, and
 * onPostExecute refills videoList on the main thread and picks the empty message. A delete goes
 * from the adapter's delete listener to a confirm dialog and then to removeVideo, which drops the
 * row, the list entry and the file, then reloads. openIntent, the OpenListener callback, counts
 * opens to decide when an ad runs first.
 */
package videostatus.Oldvideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

import belrino.videostatus2018.oldhindisong.DownloadVideoAdapter;

import videostatus.Oldvideostatus.AppPrefs;
import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.SharedInt;
import videostatus.Oldvideostatus.VideoDatabaseHelper;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.utils.AppConstants;

public class DownloadVideoActivity extends AppCompatActivity implements DownloadVideoAdapter.OpenListener {
    /**
     * The adapter keeps this same list object, so it is only cleared and refilled in place, never
     * replaced; a new list would not reach the adapter.
     */
    private ArrayList<ModelVideo> videoList = new ArrayList<>();
    private TextView messageText;
    private RecyclerView recyclerView;
    private DownloadVideoAdapter adapter;
    private VideoDatabaseHelper downloadStore;
    private File downloadFolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        Fabric.with(this, new Crashlytics());


        downloadStore = new VideoDatabaseHelper(this);
        File sdCard = Environment.getExternalStorageDirectory();
        // File joins the storage root and the child name into one path, and every lookup and
        // delete in this class runs inside this folder.
        downloadFolder = new File(sdCard.getAbsolutePath(), "/Old Video Status");

        findViewById(R.id.back).setOnClickListener(view -> goBack(view));
        messageText = findViewById(R.id.txtMessageFragmentDownload);

        recyclerView = findViewById(R.id.lstList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DownloadVideoActivity.this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter must exist before loadDownloadedVideos runs, because that method calls
        // adapter.notifyDataSetChanged straight away.
        adapter = new DownloadVideoAdapter(DownloadVideoActivity.this, videoList);
        loadDownloadedVideos();
        recyclerView.setAdapter(adapter);

        adapter.setDeleteListener((position, layout) -> showRemoveDialog(position, layout));


    }

    private void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Nothing is removed until YES is pressed; NO only closes the dialog.
     */
    private void showRemoveDialog(final int position, final LinearLayout layout) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(DownloadVideoActivity.this);
        dialog.setTitle("Remove");
        dialog.setMessage(getResources().getString(R.string.are_you_sure_to_remove_from_Download));
        dialog.setPositiveButton("YES", (dialog1, which) -> removeVideo(position, dialog1, which))
                .setNegativeButton("NO", (dialog1, which) -> dismissDialog(dialog1, which));
        dialog.show();
    }

    /**
     * The position indexes videoList as it is when YES is pressed. The file to delete is named
     * after the image URL's file name without its extension, plus "-", the video id and ".mp4";
     * for example, "song.jpg" with id 42 gives "song-42.mp4". An image file name without a dot
     * makes lastIndexOf return -1, and substring then throws.
     */
    private void removeVideo(int position, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        ModelVideo videoInfo = videoList.get(position);
        downloadStore.deleteDownloaded(videoInfo.getId());
        videoList.remove(position);
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        // listFiles returns null when the folder is missing or cannot be read, and this check
        // skips the whole scan in that case.
        if (downloadFolder.listFiles() != null) {
            // The inner scan over all names runs once for each regular file, so a match can be
            // found several times; after the first delete, exists() is false and the later passes
            // do nothing.
            for (File file : downloadFolder.listFiles()) {
                if (file.isFile()) {
                    for (String name : downloadFolder.list()) {
                        File imageFile = new File(videoInfo.getImgurl());
                        String fileName = imageFile.getName().substring(0, imageFile.getName().lastIndexOf("."));
                        if (name.equals(fileName + "-" + videoInfo.getId() + ".mp4")) {
                            File deleteFile = new File(downloadFolder + "/" + name);
                            if (deleteFile.exists()) {
                                if (deleteFile.delete()) {
                                    System.out.println("file Deleted :" + deleteFile.getPath());
                                } else {
                                    System.out.println("file not Deleted :" + deleteFile.getPath());
                                }
                            }
                        }
                    }
                }
            }
        }

        // The message is set here for the edited list, but the reload below hides it again and
        // onPostExecute decides it a second time.
        if (videoList.isEmpty()) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.You_have_not_Download_any_video));
        } else if (videoList.size() <= 1) {
            if (videoList.contains(null)) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.You_have_not_Download_any_video));
            }
        }
        // Rebuilds the list from the database and the folder, so what is shown matches what is
        // actually left on disk.
        loadDownloadedVideos();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the list and hides the message at once, so stale rows vanish while the background
     * scan is still running.
     */
    @SuppressLint({"WrongConstant", "StaticFieldLeak"})
    private void loadDownloadedVideos() {

        Log.e("hello", "hello");
        messageText.setVisibility(View.GONE);
        videoList.clear();
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        (new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                // The matches are gathered here, off the main thread, into a list of their own;
                // onPostExecute moves them into videoList and notifies the adapter.
                ArrayList<ModelVideo> found = new ArrayList<>();
                // For each database row, the row is kept only when a file named
                // image-name-without-extension + "-" + id + ".mp4" is present in the folder.
                ArrayList<ModelVideo> downloaded = downloadStore.getDownloaded();
                Log.e("dowloadall", downloaded + "");
                for (int i = 0; i < downloaded.size(); i++) {

                    if (downloadFolder.listFiles() != null) {
                        for (File file : downloadFolder.listFiles()) {
                            if (file.isFile()) {
                                for (String name : downloadFolder.list()) {
                                    File imageFile = new File(downloaded.get(i).getImgurl());
                                    String fileName = imageFile.getName().substring(0, imageFile.getName().lastIndexOf("."));

                                    if (name.equals(fileName + "-" + downloaded.get(i).getId() + ".mp4")) {
                                        File videoFile = new File(downloadFolder + "/" + name);

                                        if (videoFile.exists()) {
                                            ModelVideo model = downloaded.get(i);
                                            // The same row can match once per regular file in the
                                            // folder; get(i) returns the same object each time, so
                                            // contains finds it and the row is added only once.
                                            if (!found.contains(model))
                                                found.add(model);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return found;
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Object o) {

                // Runs on the main thread, which is the only place videoList is refilled from the
                // background result.
                super.onPostExecute(o);
                videoList.clear();
                videoList.addAll((ArrayList<ModelVideo>) o);
                refreshList();
                if (videoList.isEmpty()) {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("You have not Download any video");
                } else if (videoList.size() <= 1) {
                    if (videoList.contains(null)) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("You have not Download any video");
                    }
                }
            }


        }).execute();
    }

    /**
     * Emptying the recycled view pool before the notify stops old view holders from being reused
     * for the new rows.
     */
    private void refreshList() {
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Every second call, counted in AppConstants.downloadOpenCount, may show an ad before starting
     * the intent. Counts 1, 3 and 5 start it directly. Counts 2 and 4 go through MainAppAds when
     * the old_ad_status pref is true, and SharedInt.ADS equal to 1 picks showAdMobAd.
     */
    @Override
    public void openIntent(Intent intent) {
        // The counter is a static field, so its count carries on across instances of this activity
        // within the same process.
        AppConstants.downloadOpenCount++;
        if (AppConstants.downloadOpenCount % 2 == 0) {
            if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status), false)) {
                if (AppPrefs.getInt(SharedInt.ADS) == 1) {

                    MainAppAds.showAdMobAd(intent, this);

                } else {

                    MainAppAds.showFacebookAd(intent, this);

                }
            } else {
                // With ads switched off, even-numbered opens start the intent straight away, just
                // like odd ones.
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }
}
