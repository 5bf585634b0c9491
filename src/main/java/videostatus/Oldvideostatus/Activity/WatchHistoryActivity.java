/*
 * Shows the locally stored watch history in a list and lets the user remove entries. loadHistory
 * clears the shared historyVideos list and reads the history from VideoDatabaseHelper on a
 * background AsyncTask. onPostExecute refills the list, and the adapter picks up the change
 * through notifyDataSetChanged. Removing an entry asks for confirmation, deletes it from the store
 * by id, then reloads the whole list. Opening a video is routed through MainAppAds.
 */
package videostatus.Oldvideostatus.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belrino.videostatus2018.oldhindisong.VideoGalleryAdapter;

import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.VideoDatabaseHelper;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;

public class WatchHistoryActivity extends AppCompatActivity implements VideoGalleryAdapter.OnVideoOpenListener {


    private RecyclerView historyList;
    private VideoGalleryAdapter historyAdapter;
    private TextView messageView;
    /**
     * Shared with historyAdapter and changed only through clear and addAll, so the adapter keeps
     * the same list object.
     */
    private ArrayList<ModelVideo> historyVideos = new ArrayList<>();
    private VideoDatabaseHelper historyStore;
    private LinearLayout noResultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the download list layout; the header text is set to the watch-history string
        // below.
        setContentView(R.layout.activity_download_video);

        historyStore = new VideoDatabaseHelper(this);
        noResultLayout = findViewById(R.id.noresult);
        findViewById(R.id.back).setOnClickListener(this::onBackButtonClick);
        historyList = findViewById(R.id.lstList);
        messageView = findViewById(R.id.txtMessageFragmentDownload);
        ((TextView) findViewById(R.id.history)).setText(getString(R.string.watch_history));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyList.setHasFixedSize(false);
        historyList.setLayoutManager(layoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setNestedScrollingEnabled(false);
        historyAdapter = new VideoGalleryAdapter(this, historyVideos);
        // Runs before setAdapter. The adapter already wraps historyVideos, so results that arrive
        // later still reach the list.
        loadHistory();
        historyList.setAdapter(historyAdapter);
        // Each delete tap opens a confirmation dialog for that video.
        historyAdapter.setDeleteListener((video, view) -> showRemoveDialog(video, view));
    }

    private void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    private void showRemoveDialog(final ModelVideo video, LinearLayout layout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove");
        builder.setMessage(getResources().getString(R.string.delete_confirm));
        builder.setPositiveButton("YES", (dialog, which) -> removeFromHistory(video, dialog, which)).setNegativeButton("NO", (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    /**
     * Deletes by id from the store. The list is rebuilt by loadHistory at the end rather than by
     * removing the item in place.
     */
    private void removeFromHistory(ModelVideo video, DialogInterface dialog, int which) {
        dialog.dismiss();
        historyStore.deleteWatched(video.getId());
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
        if (historyVideos.isEmpty()) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.you_have_not_watch_video));
        } else if (historyVideos.size() <= 1 && historyVideos.contains(null)) {

            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.you_have_not_watch_video));
        }
        loadHistory();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    private void loadHistory() {
        // Clears the list and notifies at once, so the old rows disappear while the read runs.
        noResultLayout.setVisibility(View.GONE);
        historyVideos.clear();
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objArr) {
                // This reads the history on a worker thread; onPostExecute puts it into the
                // adapter's list and tells the adapter.
                return historyStore.getWatched();
            }

            @Override
            @SuppressLint("WrongConstant")
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                historyVideos.clear();
                // The cast assumes getWatched returns a list of ModelVideo.
                historyVideos.addAll((ArrayList<ModelVideo>) obj);
                refreshHistoryList();
                // The empty message appears for an empty list, or for one whose only entry is
                // null.
                if (historyVideos.isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("You have not watched any video");
                } else if (historyVideos.size() <= 1 && historyVideos.contains(null)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("You have not watched any video");
                }
            }
        }.execute();
    }

    private void refreshHistoryList() {
        // Clearing the recycled view pool before notifying makes each row bind a fresh view
        // instead of reusing a cached one.
        historyList.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
    }


    @Override
    public void onVideoOpen(Intent openVideo) {
        MainAppAds.showAd(openVideo, this);
    }
}
