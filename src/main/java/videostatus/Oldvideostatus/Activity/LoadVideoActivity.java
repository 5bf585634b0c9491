/*
 * Shows one video's detail screen, where the user can stream the video, download it into a public
 * "Old Video Status" folder, share the downloaded file with a chosen app, and open related videos
 * from a horizontal strip whose first row is a promoted entry. onCreate must run initViews before
 * anything else touches the views. It then reads the ModelVideo from the intent, derives the local
 * file name, and sets checkFilePath when that file already exists. Every share and download button
 * goes through onClick, which treats the beacon store as the in-progress marker and checkFilePath
 * as the have-file marker. From there it either enqueues a DownloadManager request or hands the
 * file to the media scanner and a send intent. Downloads after the first are gated by a reward
 * counter and a rewarded ad, and that ad's completion callback starts the same download path.
 */
package videostatus.Oldvideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import videostatus.Oldvideostatus.AppPrefs;
import videostatus.Oldvideostatus.BeaconStore;
import videostatus.Oldvideostatus.FavoritesStore;
import videostatus.Oldvideostatus.LoadingDialog;
import videostatus.Oldvideostatus.NetworkReceiver;
import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.SharedInt;
import videostatus.Oldvideostatus.VideoDatabaseHelper;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.support.RequestHandler;
import videostatus.Oldvideostatus.support.ResponseCallback;
import videostatus.Oldvideostatus.utils.AppConstants;
import videostatus.Oldvideostatus.utils.DownloadService;
import videostatus.Oldvideostatus.utils.RewardDialog;

/**
 * Acts as its own click listener: initViews registers it on the seven share buttons and the
 * download button, and onClick tells them apart by view id. The fields below are the state shared
 * by onCreate, the click handlers, the reward callbacks and the inner adapter.
 */
public class LoadVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the storage request made in initViews; onRequestPermissionsResult only
     * looks at results that carry this code.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 123;
    /**
     * Used as the request code when checkStoragePermission asks again after a rationale, so those
     * answers never enter the PERMISSION_REQUEST_STORAGE branch.
     */
    private static final int RESULT_NONE = 0;
    /**
     * onRewardDialogResult starts loading the rewarded ad only when the first value the dialog
     * hands back equals this.
     */
    private static final int RESULT_OK_CODE = 0;
    @SuppressLint("StaticFieldLeak")
    private static VideoView videoView;
    /**
     * Image file name without its extension, e.g. "Sad Song" for an image path ending in "Sad
     * Song.jpg"; used as the screen title, the download title and the stem of fileName. It stays
     * null when the path has no dot.
     */
    private String videoTitle;
    private ImageView downloadButton;
    private Toolbar toolbar;
    private View headerContainer;
    private ImageView imageThumbnail, shareButton, messengerButton, instagramButton, facebookButton, whatsappButton, hikeButton, whatsappShareButton;
    private TextView textTitle;
    /**
     * Address fetched by the adapter's promoted row; the preference default, an empty string,
     * turns that fetch off.
     */
    private String promotedUrl;
    /**
     * Prefix put in front of the promoted entry's appImage path.
     */
    private String promotedPreLink;
    /**
     * Prefix put in front of every thumbnail path, both for this video and for each related row.
     */
    private String thumbPreLink;
    /**
     * Holds the ids of videos whose download this screen has started; findBeacon returning an
     * empty string means none is pending, and every button refuses a new download while one is.
     * onCreate removes the entry once the database lists the video as downloaded and the file is
     * present.
     */
    private BeaconStore beaconStore;
    private ModelVideo modelVideo;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout rootLinearlayout;
    /**
     * Non-cancelable dialog shown while the rewarded ad loads; it is dismissed by the loaded or
     * failed callback, by onBackPressed and by onDestroy.
     */
    private LoadingDialog loadingDialog;
    private NetworkInfo activeNetwork;
    /**
     * Shared rewarded-ad instance; its listener is attached only when the user accepts the reward
     * dialog.
     */
    private RewardedVideoAd rewardedVideoAd;
    private ImageView imageButtonPlay;
    /**
     * Divisor for the reward check RewardCounter % rewardCount == 0, read from the "old_reward"
     * preference.
     */
    private int rewardCount = 1;
    private VideoDatabaseHelper videoDatabaseHelper;
    private AdView adView;
    LinearLayout adContainer;
    /**
     * Absolute path of this video's local file. The folder scan in onCreate sets it when the file
     * exists, startVideoDownload sets it as soon as a download is enqueued, and leaving the screen
     * clears it. A non-null value sends share buttons down the share path and makes the play
     * button use the local file.
     */
    private String checkFilePath = null;
    /**
     * Filled off the main thread from the database and compared with this video's id in
     * onPostExecute.
     */
    private ArrayList<ModelVideo> downloadedList = new ArrayList<>();
    /**
     * Written by the adapter on every video-row bind and read when a related row is tapped.
     */
    private String currentTitle;
    /**
     * Remote address of this video: V_Prelink plus the model's path, with spaces turned into %20.
     */
    private String videoUrl;
    /**
     * Local name of the download, videoTitle + "-" + id + ".mp4"; for title "Sad Song" and id "42"
     * it is "Sad Song-42.mp4". The folder scan and startVideoDownload both use it, so a finished
     * file is recognized when the screen opens again.
     */
    private String fileName;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkReceiver downloadReceiver;
    /**
     * Loads a native banner into the layad container; if that fails, onError falls back to a large
     * AdMob banner in the same container. The native view is added as soon as it loads, while only
     * the AdMob path sets the container visible.
     */
    private void setupNativeBannerAd() {
        adContainer = findViewById(R.id.layad);
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_nativ_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // The failure is logged and the AdMob banner is tried instead.
                Log.e("nativeerror",adError.getErrorMessage()+adError.getErrorCode());

                // Only this fallback assigns the adView field, so the null checks in onPause,
                // onResume and onDestroy skip it when the native banner succeeded.
                adView = new AdView(LoadVideoActivity.this);
                // Set the adSize and adUnitId for the AdView
                adView.setAdSize(AdSize.LARGE_BANNER);
                adView.setAdUnitId(getString(R.string.admob_banner));
                // The request registers a test device id read from resources.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.Oppotest)).build();
                adView.loadAd(adRequest);
                // The banner view is added before it has loaded; the container is made visible
                // only in onAdLoaded below.
                adContainer.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("admobbanner","loaded");
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("admobbanner","failed");
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // This local view shadows the adView field and is not kept, so the lifecycle
                // methods never pause or destroy it.
                View adView = NativeBannerAdView.render(LoadVideoActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The load is asynchronous; one of the callbacks above runs later.
        nativeBannerAd.loadAd();
    }

    /**
     * Pauses both ads and the video before calling super; onResume resumes the ads but leaves the
     * video paused until the user starts it again.
     */
    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }

    }

    /**
     * Releases the ads and the loading dialog, then unregisters the receiver from onCreate before
     * the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);

        }
        // Dismissed here so the dialog does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Pairs with registerReceiver in onCreate, so finished downloads stop reaching this screen
        // once it is gone.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Scans the given file and shares it through a chooser.
     */
    @SuppressLint("WrongConstant")
    private void scanAndShareVideo(String videoPath) {
        // Let the media scanner index the file, then share it.
        MediaScannerConnection.scanFile(this, new String[] { videoPath }, null,
                (path, uri) -> shareVideoWithChooser(path, uri));



    }

    /**
     * Offers the user options on which app to use for sharing.
     */
    private void shareVideoWithChooser(String path, Uri uri) {


        // Builds a send intent carrying the content URI from the scan plus a promotional text, and
        // shows a chooser so the user picks the target app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Old Status Videos:- http://share.example/app");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "");
        // uri is the content URI the media scanner reported for the file; it is null if the scan
        // did not add the file to the media store.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT asks the system to open the target as its own document task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * Scans fileName, then sends it straight to the app whose package name is packagePrefix; that
     * name is used whole as the intent's package. Every caller checks that the package is
     * installed first.
     */
    @SuppressLint("WrongConstant")
    private void shareVideoToApp(String fileName, String packagePrefix) {

        // The scan is asynchronous; sendVideoToPackage runs from its completion callback once the
        // file is indexed.
        try {
            // Let the media scanner index the file, then share it.
            MediaScannerConnection.scanFile(this, new String[] { fileName }, null,
                    (path, uri) -> sendVideoToPackage(packagePrefix, path, uri));

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the video directly with the given package.
     */
    private void sendVideoToPackage(String packageName, String path, Uri uri) {


        // setPackage limits delivery to that one app, so no chooser appears; the other extras
        // match the chooser path.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Old Status Videos:- http://share.example/app");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Started from the scanner's callback, after the file has a content URI.
        startActivity(shareIntent);
    }

    /**
     * Order matters here. The layout and initViews come first because the ad setup, the toolbar
     * and the listeners all look up views, and the beacon store is opened before any click handler
     * can query it. After that it reads the prefixes and the reward divisor, derives this video's
     * title and paths from the intent, checks the folder for an existing file and fills the
     * related strip.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoload);
        initViews();
        setupNativeBannerAd();
        // The listener is set later, in onRewardDialogResult, just before each load.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        beaconStore = new BeaconStore(getApplicationContext());
        beaconStore.open();
        // While this screen lives, a finished download also reaches onDownloadSuccess.
        downloadReceiver = new NetworkReceiver(this);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        // Valid only after the setSupportActionBar call above.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this, "Showing Ad...");
        loadingDialog.setCancelable(false);
        // Each preference defaults to an empty string, so a missing prefix leaves the relative
        // path as the whole address.
        promotedUrl = MainAppAds.prefs.getString("Promoted","");
        promotedPreLink = MainAppAds.prefs.getString("Promoted_prelink","");
        thumbPreLink = MainAppAds.prefs.getString("T_Prelink","");
        String videoPreLink = MainAppAds.prefs.getString("V_Prelink","");
                 toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
        // An empty or non-numeric "old_reward" pref leaves rewardCount at 1, so every download
        // after the first goes through the reward, and the parse error is only printed.
        String reward = MainAppAds.prefs.getString("old_reward","");
        try {
            assert reward != null;
            rewardCount = Integer.parseInt(reward);
        }catch (NumberFormatException nfe)
        {
            System.out.println("Could not parse " + nfe);
        }

        // The video to show; every later step dereferences it, so the caller must pass it as the
        // "array" extra.
        modelVideo = (ModelVideo) getIntent().getSerializableExtra("array");

        // Derives the title and file name. If the image path has no dot, lastIndexOf gives -1 and
        // substring throws; the exception is printed and videoTitle and fileName stay null. The
        // folder scan then finds nothing and the title view is left empty.
        try {
            File file = new File(modelVideo.getImgurl());
            videoTitle = file.getName().substring(0, file.getName().lastIndexOf("."));
            VideoDatabaseHelper myDb = new VideoDatabaseHelper(LoadVideoActivity.this);

            if (modelVideo != null) {

                // Hands the opened video to the database helper's saveWatched before the file name
                // is built.
                myDb.saveWatched(modelVideo);
            }

            assert modelVideo != null;
            // Matches the name startVideoDownload writes, so the scan below can find an earlier
            // download.
            fileName = videoTitle +"-"+ modelVideo.getId()+".mp4";
            Log.e("Saveid" , ""+fileName);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Root of shared external storage; the folder checked below is the same one
        // startVideoDownload writes into.
        File dir = Environment.getExternalStorageDirectory();

        // create a File object for the parent directory
        File directory = new File(dir.getAbsolutePath(), "/Old Video Status");
        // listFiles returns null when the folder is missing or unreadable, and checkFilePath then
        // stays null.
        if (directory.listFiles() != null) {
            // The inner loop repeats the name check once for each regular file, which gives the
            // same result as a single pass. checkFilePath is set when any entry's name equals
            // fileName and the folder holds at least one regular file.
            for (final File child : directory.listFiles()) {
                if (child.isFile()) {

                    for (String file : directory.list()) {
                        if (file.equals(fileName)) {
                            checkFilePath = directory + "/" + file;

                        }
                    }
                }
            }
        }


        // The related videos passed by the caller are shuffled in place. The adapter keeps this
        // same list and passes it on when a row is tapped, so the next screen receives it in
        // shuffled order.
        final ArrayList<ModelVideo> list = (ArrayList<ModelVideo>) getIntent().getSerializableExtra("modelarray");

        Collections.shuffle(list);

        RecyclerView rvRelated = findViewById(R.id.recyclerViewRelated);
        rvRelated.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter is an inner class, so it also reads this activity's prefixes, currentTitle
        // and player.
        VideoRelatedAdapter videoAdapter = new VideoRelatedAdapter(this, list);
        rvRelated.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        // Only spaces are encoded; e.g. prefix P and path "My Clip.mp4" give P + "My%20Clip.mp4".
        // An empty result makes the play button do nothing when there is no local file.
        videoUrl = videoPreLink + modelVideo.getVideoUrl().replace(" ","%20");
        Log.e("val",""+videoUrl);
        // The thumbnail stays visible until play is tapped, and is shown again on error or
        // completion.
        Picasso.get().load(thumbPreLink + modelVideo.getImgurl().replace(" ","%20")).placeholder(R.drawable.bg_default_album_art_empity).into(imageThumbnail);
        textTitle.setText(videoTitle);

        // Playback is wired through method references: the play button picks the source, and error
        // or completion puts the thumbnail back.
        imageButtonPlay.setOnClickListener(this::onPlayClick);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        // The player's full-screen control changes the requested orientation instead of resizing
        // the view; onConfigurationChanged holds the layout for each orientation.
        videoView.getVideoControls().setOnScreenChangeClickListener(this::toggleScreenOrientation);

        videoDatabaseHelper = new VideoDatabaseHelper(this);
        // Reads the downloaded list off the main thread. When that list holds this video's id and
        // the local file was found, onPostExecute shows the completed icon, stops the button
        // taking clicks and clears the pending beacon. This is the only step here that removes a
        // beacon set by an earlier download.
        new AsyncTask() {

            @SuppressLint("WrongThread")
            @Override
            protected Object doInBackground(Object[] voids) {

                // getDownloaded runs on the background thread; only onPostExecute touches views.
                downloadedList.addAll(videoDatabaseHelper.getDownloaded());
                return null;
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (downloadedList != null && downloadedList.size() != 0) {
                    for (int i = 0; i < downloadedList.size(); i++) {
                        if (downloadedList.get(i).getId().equals(modelVideo.getId())) {
                            Log.e("download matched", "complete");
                            // A database record without the file changes nothing here, so any
                            // beacon for this id stays in place.
                            if (checkFilePath != null) {

                                downloadButton.setImageResource(R.drawable.ic_download_complete);
                                downloadButton.setClickable(false);
                                beaconStore.deleteBeacon(modelVideo.getId());
                            }
                        }
                    }
                }
            }
        }.execute();

    }

    /**
     * Leaves the screen from the toolbar arrow: clears the file path, releases the player and
     * calls the base back handler directly. The landscape check and dialog dismissal in this
     * class's onBackPressed are therefore not run.
     */
    private void onToolbarNavigationClick(View view) {
        checkFilePath = null;
        if (videoView != null) {
            videoView.release();
        }
        super.onBackPressed();
    }

    /**
     * Both branches need an active network, including the one that plays the local file; without
     * one, the video is paused and a toast is shown. The local file wins over the remote address
     * whenever checkFilePath is set, and that includes a download that has only been enqueued.
     */
    private void onPlayClick(View view) {

            if (isNetworkAvailable()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (checkFilePath != null) {

                    NetworkHelper.logError("filepathnotnullval",checkFilePath +"");

                    // reset drops the previous source before the new URI is set, so each tap loads
                    // the video afresh.
                    videoView.reset();
                    imageThumbnail.setVisibility(View.GONE);
                    imageButtonPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(checkFilePath));
                    videoView.setMeasureBasedOnAspectRatioEnabled(true);
                    videoView.setScaleType(ScaleType.FIT_CENTER);
                    // Playback starts only once the source is prepared.
                    videoView.setOnPreparedListener(LoadVideoActivity::startVideoPlayback);

                } else {

                    NetworkHelper.logError("filepathnullval",videoUrl +"");

                    // An empty address does nothing, and the thumbnail and play button stay as
                    // they are.
                    if (!videoUrl.equals("")) {
                        videoView.reset();
                        imageThumbnail.setVisibility(View.GONE);
                        imageButtonPlay.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(videoUrl));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(LoadVideoActivity::startRemoteVideoPlayback);

                    }
                }

            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
            }


    }

    /**
     * Static because the player field is static; used as the prepared listener for a local file.
     */
    private static void startVideoPlayback() {
        videoView.start();
    }

    /**
     * Same as startVideoPlayback, used as the prepared listener for the remote address.
     */
    private static void startRemoteVideoPlayback() {
        videoView.start();
    }

    /**
     * Prints the error and restores the idle look, with the thumbnail and play button visible and
     * the player hidden, so the user can tap play again.
     */
    private boolean onVideoError(Exception e) {
        e.printStackTrace();

        if (videoView.isPlaying()) {
            videoView.pause();
        }

        imageThumbnail.setVisibility(View.VISIBLE);
        imageButtonPlay.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);

        return false;
    }

    /**
     * Restores the same idle look as onVideoError once the video ends.
     */
    private void onVideoCompletion() {
        imageThumbnail.setVisibility(View.VISIBLE);
        imageButtonPlay.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Flips the requested orientation from the current one; any value other than portrait or
     * landscape leaves it unchanged. The request stays in force until something changes it again,
     * e.g. onBackPressed in landscape.
     */
    private void toggleScreenOrientation(View view) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Looks up the views and registers this activity as the click listener of all eight action
     * buttons. It also styles the title and status bar, reads the network state, and asks for
     * storage permission if it is missing. onCreate calls it right after setContentView, before
     * any view is used.
     */
    private void initViews() {


        toolbar = findViewById(R.id.toolbar);

        rootLinearlayout = findViewById(R.id.linearlayout);

        headerContainer = findViewById(R.id.layoutHeaderContainer);

        downloadButton = findViewById(R.id.imgDownloadVideoDetails);

        videoView = findViewById(R.id.video_view);
        imageThumbnail = findViewById(R.id.imageViewThumbDetails);
        imageButtonPlay = findViewById(R.id.imgPlayIco);
        textTitle = findViewById(R.id.txtVideoTitleDetails);

        // Loads the title font from the app's assets.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "Gotham Medium Regular.ttf");
        textTitle.setTypeface(customFont);
        whatsappButton = findViewById(R.id.imgWhtasappAction);
        facebookButton = findViewById(R.id.imgFacebookAction);
        instagramButton = findViewById(R.id.imgInstragramAction);
        messengerButton = findViewById(R.id.imgMessengerAction);
        hikeButton = findViewById(R.id.imgHikeAction);
        whatsappShareButton = findViewById(R.id.imgShareWhatsandroid);
        shareButton = findViewById(R.id.imgShareAction);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        whatsappShareButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // The status bar colour is set only from Lollipop on, where Window.setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black));

        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read here, and again by each button tap and the reward
        // completion, so they see the connectivity of that moment.
        activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Asked once when the screen opens; the answer is not acted on, and each button checks
        // again through checkStoragePermission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted; request it
            ActivityCompat.requestPermissions(LoadVideoActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_STORAGE);
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Scans the given file and shares it with WhatsApp.
     */
    @SuppressLint("WrongConstant")
    private void scanAndSendToWhatsapp(String videoPath) {
        // Same as shareVideoToApp with the package fixed; the send happens in the scan callback.
        try {
            // Let the media scanner index the file, then share it.
            MediaScannerConnection.scanFile(this, new String[] { videoPath }, null,
                    (path, uri) -> sendToWhatsapp(path, uri));

        } catch (Exception e) {
            Toast.makeText(this, "App Doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the video to the WhatsApp package.
     */
    private void sendToWhatsapp(String path, Uri uri) {




        // Sends the indexed file to a single hard-coded package, with the same extras as the other
        // send paths.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, It will let you share Daily new Old Status Videos:- http://share.example/app");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(shareIntent);
    }

    /**
     * Shows the reward dialog; its result comes back in onRewardDialogResult.
     */
    private void   showRewardDialog() {
        new RewardDialog(LoadVideoActivity.this).setListener(this::onRewardDialogResult).show();


    }

    /**
     * Starts the rewarded ad when the dialog result equals RESULT_OK_CODE; any other result leaves
     * the counter and beacon untouched, so the next tap asks again. The listener is set before
     * loadAd so that the load callbacks reach it, and the ad is shown as soon as it loads. Example
     * with rewardCount 3: RewardCounter 0 needs a reward, and completion raises it to 1. The taps
     * at 1 and 2 download directly and raise it to 3, and the tap after that needs a reward again.
     */
    private void onRewardDialogResult(Object[] objects) {
        if ((Integer) objects[0] == RESULT_OK_CODE) {
            // Non-cancelable, so the user waits until the ad loads or fails.
            loadingDialog.show();
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("reward","loaded");
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // pass
                    }

                    // isLoaded is checked again right before show.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    }


                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {


                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                    // On failure only the dialog is closed; no download starts and the counter is
                    // unchanged.
                    Log.e("reward","failed");
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // pass
                    }

                }

                @Override
                public void onRewardedVideoCompleted() {


                    // The download is tied to onRewardedVideoCompleted, not onRewarded, so closing
                    // the ad early leaves everything unchanged. The same beacon, network and
                    // checkFilePath checks as the buttons apply here.
                    activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    // Checked again here because a download may have started between the tap and
                    // the end of the ad.
                    if (beaconStore.findBeacon(modelVideo.getId()).equals("")) {

                        // Tested with isConnected, as the buttons do.
                        if (activeNetwork != null && activeNetwork.isConnected())
                    {
                        // A path here means the file exists or was enqueued since the dialog
                        // opened, and nothing new is started.
                        if (checkFilePath == null)
                        {
                            startDownloadService();
                            // Raising the counter moves it off the multiple that asked for the
                            // reward, e.g. from 3 to 4 with divisor 3.
                            AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                            // Marks the download as pending, so every button refuses another one
                            // until onCreate clears the mark.
                            beaconStore.insertBeacon(modelVideo.getId());
                            Toast.makeText(LoadVideoActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                            startVideoDownload(videoUrl);

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                    } else {
                        // Another download for this video is pending, so the reward does not start
                        // a second one and the counter stays as it is.
                        Snackbar.make(rootLinearlayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();
                    }

                }
            });
            // The ad unit id comes from resources; the callbacks above handle the result.
            rewardedVideoAd.loadAd(getString(R.string.rewardededvideoads), new AdRequest.Builder().build());
        }
    }

    /**
     * Starts DownloadService only when it is not already running. From Android 8 on it is started
     * as a foreground service, which must call startForeground soon after starting or the system
     * stops it.
     */
    private void startDownloadService() {
        if (isDownloadServiceRunning()) {
            Log.e("service","true");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, DownloadService.class));
            } else {
                startService(new Intent(this, DownloadService.class));
            }
            Log.e("service", "false");
        }
    }

    /**
     * Looks through the running services for one whose class name equals DownloadService's. From
     * Android 8 on, getRunningServices returns only the caller's own services, which is enough for
     * this check.
     */
    private boolean isDownloadServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enqueues a DownloadManager request for videoUrl into the "Old Video Status" folder under
     * fileName, and sets checkFilePath to that target at once, before any bytes arrive. The
     * download id is stored in the "DownloadIDS" preferences, and the video is added to the
     * favorites store.
     */
    private void startVideoDownload(String videoUrl) {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(videoUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(videoTitle);
        // The download may run over Wi-Fi and mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDescription("Download Started");

//Create directory if not exist.
        String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Old Video Status";
        File direct = new File(destination);

        // A failed mkdirs is only logged; the request is still enqueued.
        if (!direct.exists()) {
            if (direct.mkdirs()) {
                Log.e("dir", "create");
            } else {
                Log.e("dir", "not create");
            }
        }
        File file = new File(direct, fileName);
        // From here on the share buttons see a path, but the beacon written by the caller makes
        // them show the wait message first.
        checkFilePath = file.getAbsolutePath();

        NetworkHelper.logError("filewhats",file.getAbsolutePath());
        // This is the same folder and name that onCreate scans, so the finished file is found on
        // the next open. It is given as a file: from Android 10 on, a public directory type that
        // is not a standard one is refused.
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        long downloadId = downloadmanager.enqueue(request);
        // A single key is used, so each enqueue replaces the previously stored id.
        SharedPreferences sp = getSharedPreferences("DownloadIDS", MODE_PRIVATE);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putLong("savedDownloadIds", downloadId);
        spEdit.apply();
        // The video is passed to FavoritesStore.addFavorite each time a download is enqueued.
        new FavoritesStore().addFavorite(LoadVideoActivity.this,modelVideo);

    }

    /**
     * Called when a download finishes while this screen is registered; it only shows a toast and
     * leaves the beacon and the download button as they are.
     */
    public void onDownloadSuccess() {
        Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true below Android 6 or when write access is granted. Otherwise it returns false,
     * after either asking again (when the system says a rationale applies) or showing a snackbar
     * whose action opens the app's settings. Callers end the tap, so the user taps again once
     * access is granted.
     */
    private boolean checkStoragePermission() {
        // Check for runtime permission if API level 23 (RunTime Permissions) is enabled
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The request code is RESULT_NONE, not PERMISSION_REQUEST_STORAGE, so
            // onRequestPermissionsResult does not act on this answer either.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RESULT_NONE);
        } else {
            // Shown when no rationale applies; its action opens the app settings page.
            Snackbar snackbar = Snackbar.make(rootLinearlayout,
                    getResources().getString(R.string.message_no_storage_permission_snackbar),
                    Snackbar.LENGTH_LONG);

            snackbar.setAction(getResources().getString(R.string.settings),
                    this::openAppSettings);

            snackbar.show();
        }
        return false;
    }

    /**
     * Helper method that helps user to open Application Settings for allowing
     * Permissions.
     */
    private void openAppSettings(View view) {
        // Return if app context is null
        if (getApplicationContext() == null) {
            // Nothing happens if there is no application context.
            return;
        }

        // Opens this app's details page through a package URI built from its own package name.
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.setData(Uri.fromParts("package",
                getPackageName(), null));

        startActivity(settingsIntent);
    }

    /**
     * Handles the seven share buttons and the download button, reading the network state afresh
     * first. The share cases check, in order: that the target app is installed (except for the
     * generic share), that no download is pending, storage access, and the network. They then
     * either start a download or send the existing file.
     */
    @Override
    public void onClick(View view) {
        activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        switch (view.getId()) {


            // With no local file, the video is downloaded instead and the user shares it with a
            // later tap once it exists; with a file, it is scanned and sent.
            case R.id.imgWhtasappAction:

                String whatsappBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (isPackageInstalled("com.whatsapp")) {

                    if (whatsappBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        // activeNetwork was read at the start of this tap, so this reflects
                        // connectivity at the time of the tap.
                        if (activeNetwork != null && activeNetwork.isConnected()) {

                            if (checkFilePath == null) {
                                // SharedInt.page at 0 marks that no download has been taken yet,
                                // so this one skips the reward check and sets the flag to 1.
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    // With rewardCount 2: counter 0 asks for the reward, counter 1
                                    // downloads directly and moves to 2, and counter 2 asks again.
                                    // The dialog path raises the counter only when the ad
                                    // completes.
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {
                                // The file already exists, so the send does not wait for a
                                // download; the network check above still applies.
                                scanAndSendToWhatsapp(checkFilePath);
                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // A pending beacon blocks every path, sharing included, until onCreate
                        // clears it.
                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                }

                break;

            // A second button for the same package as the first case; it sends through
            // shareVideoToApp instead of scanAndSendToWhatsapp.
            case R.id.imgShareWhatsandroid:

                String whatsappShareBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (isPackageInstalled("com.whatsapp")) {

                    if (whatsappShareBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        if (activeNetwork != null && activeNetwork.isConnected()) {

                            if (checkFilePath == null) {
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {
                                shareVideoToApp(checkFilePath, "com.whatsapp");
                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Whatsapp First", Toast.LENGTH_SHORT).show();
                }

                break;

            // Each per-app case repeats the first case's gates and its first-download and reward
            // branches; only the package name and the install toast differ.
            case R.id.imgFacebookAction:

                String facebookBeacon = beaconStore.findBeacon(modelVideo.getId());
                if (isPackageInstalled("com.facebook.katana")) {
                    if (facebookBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        if (activeNetwork != null && activeNetwork.isConnected()) {


                            if (checkFilePath == null) {
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {

                              shareVideoToApp(checkFilePath, "com.facebook.katana");
                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Facebook First", Toast.LENGTH_SHORT).show();
                }


                break;

            // The same gates again for another target package; an existing file goes to
            // shareVideoToApp with that package.
            case R.id.imgInstragramAction:

                String instagramBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (isPackageInstalled("com.instagram.android")) {
                    if (instagramBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        if (activeNetwork != null && activeNetwork.isConnected()) {

                            if (checkFilePath == null) {
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {

                                shareVideoToApp(checkFilePath, "com.instagram.android");
                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Instagram First", Toast.LENGTH_SHORT).show();
                }


                break;

            // The same flow once more, for its own package name.
            case R.id.imgMessengerAction:

                String messengerBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (isPackageInstalled("com.facebook.orca")) {
                    if (messengerBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        if (activeNetwork != null && activeNetwork.isConnected()) {

                            if (checkFilePath == null) {
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {

                                 shareVideoToApp(checkFilePath,"com.facebook.orca");


                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Messanger First", Toast.LENGTH_SHORT).show();
                }


                break;

            // The last per-app case; it differs from the others only in the package it checks and
            // sends to.
            case R.id.imgHikeAction:

                String hikeBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (isPackageInstalled("com.bsb.hike")) {
                    if (hikeBeacon.equals("")) {
                        if (checkStoragePermission()) {
                        } else {
                            break;
                        }

                        if (activeNetwork != null && activeNetwork.isConnected()) {

                            if (checkFilePath == null) {
                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }

                            } else {

                                shareVideoToApp(checkFilePath,"com.bsb.hike");


                            }

                        } else {
                            Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Install Hike First", Toast.LENGTH_SHORT).show();
                }
                break;

            // The download button checks in a different order: the beacon, then an existing file
            // ("Already Downloaded"), and only then permission and network. A video whose path is
            // known therefore never triggers a permission request from this button.
            case R.id.imgDownloadVideoDetails:

                // Any exception in this case is logged and the tap ends.
                try {

                    String downloadBeacon = beaconStore.findBeacon(modelVideo.getId());
                    Log.e("filepath","dd"+checkFilePath);
                    if (downloadBeacon.equals(""))
                    {
                        if (checkFilePath == null) {
                            if (checkStoragePermission()) {
                            } else {
                                break;
                            }
                            if (activeNetwork != null && activeNetwork.isConnected()) {

                                if (AppPrefs.getInt(SharedInt.page) == 0) {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.page, 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                } else {
                                    if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount == 0)
                                    {
                                        showRewardDialog();

                                    }else
                                    {
                                        startDownloadService();
                                        AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                        beaconStore.insertBeacon(modelVideo.getId());
                                        Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startVideoDownload(videoUrl);
                                    }

                                }
                            } else {
                                Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoadVideoActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }



                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }


                break;
            // The generic share needs no installed-app check; an existing file goes to the chooser
            // through scanAndShareVideo.
            case R.id.imgShareAction:

                String shareBeacon = beaconStore.findBeacon(modelVideo.getId());

                if (shareBeacon.equals("")) {
                    if (checkStoragePermission()) {
                    } else {
                        break;
                    }

                    if (activeNetwork != null && activeNetwork.isConnected()) {

                        if (checkFilePath == null) {
                            if (AppPrefs.getInt(SharedInt.page) == 0) {
                                startDownloadService();
                                AppPrefs.setInt(SharedInt.page, 1);
                                beaconStore.insertBeacon(modelVideo.getId());
                                Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                startVideoDownload(videoUrl);
                            } else {
                                if (AppPrefs.getInt(SharedInt.RewardCounter) % rewardCount ==0)
                                {
                                    showRewardDialog();

                                }else
                                {
                                    startDownloadService();
                                    AppPrefs.setInt(SharedInt.RewardCounter, AppPrefs.getInt(SharedInt.RewardCounter)+ 1);
                                    beaconStore.insertBeacon(modelVideo.getId());
                                    Toast.makeText(LoadVideoActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startVideoDownload(videoUrl);
                                }
                            }

                        }

                        else {

                            scanAndShareVideo(checkFilePath);
                        }

                    } else {
                        Toast.makeText(LoadVideoActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(LoadVideoActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }



    /**
     * Counts any reported active network as available, without the isConnected test that the
     * buttons use.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null);
    }

    /**
     * Lays the screen out for the new orientation. Portrait shows the toolbar, leaves full screen
     * and sets the header height to the screen width divided by 1.78; e.g. 1080 px wide gives 606
     * px after truncation. Landscape hides the toolbar, goes full screen and lets the header fill
     * the window.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();

            headerParams.height = (int) (dm.widthPixels / 1.78);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            headerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is visible, and
     * that maps to false.
     */
    private boolean isPackageInstalled(String packageName) {

        boolean isInstalled = false;
        try {
            // Flag 0 asks for no extra details; only whether the lookup succeeds matters.
            getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

            isInstalled = false;
        }
        return isInstalled;
    }


    /**
     * In landscape, the first back press only returns to portrait; in portrait it clears the file
     * path, releases the player and leaves. The loading dialog is dismissed in both cases.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the orientation request changes here, and the screen stays open;
            // onConfigurationChanged restores the portrait layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            checkFilePath = null;
            if (videoView != null) {
                videoView.release();
            }
            super.onBackPressed();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only results for PERMISSION_REQUEST_STORAGE are examined, and even those lead to no action;
     * the next button tap checks access again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Check which request we're responding to

        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (permissions.length == 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Nothing else is done with the result.
            }
        }
    }

/**
 * Fills the related strip. Position 0 is always the promoted row, and positions 1 to 9 show the
 * videos at the same indexes, so the video at index 0 is never displayed. As an inner class, it
 * reads the activity's prefixes and player and writes the activity's currentTitle field.
 */
public class VideoRelatedAdapter extends RecyclerView.Adapter {
    final Activity activity;
    private ArrayList<ModelVideo> videos;

    /**
     * The context is cast to Activity, so it must be one; it is used to inflate rows and to start
     * the next screen.
     */
    VideoRelatedAdapter(Context context, ArrayList<ModelVideo> videoArray) {
        this.activity = (Activity) context;
        videos = videoArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder, which maps type 0 to the promoted layout and type 1 to
        // the video layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every holder comes from inflateViewHolder, so the cast to BaseViewHolder holds.
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Binds by view type: a video row gets a thumbnail and a title from its path, and the promoted
     * row fetches its content from promotedUrl.
     */
    public void bindItem(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Type 1 rows were built as VideoItemViewHolder, which makes this cast match.
        if (holder.getItemViewType() == 1) {
            VideoItemViewHolder viewHolder = (VideoItemViewHolder) holder;


            try {
                if (videos != null && videos.size() > 0) {

                    File file = new File(videos.get(position).getImgurl());
                    String imagePath = videos.get(position).getImgurl().replace(" ","%20");
                    // Thumbnail address: thumbPreLink plus the row's path with spaces encoded.
                    Picasso.get().load(thumbPreLink + imagePath).into(viewHolder.thumbImage);

                     // currentTitle is the activity's field, shared by all rows, and a tap passes
                     // whatever it holds at that moment. A name without a dot makes the parse
                     // throw, and the row then shows the whole file name.
                     currentTitle = file.getName();
                     currentTitle = file.getName().substring(0, file.getName().lastIndexOf("."));


                }
            } catch (Exception e) {
            }

               // If reading the row's path throws before currentTitle is assigned, the row shows
               // the title left by the previous bind.
               viewHolder.titleText.setText(currentTitle);

        }
            // The promoted row sends a fresh request to promotedUrl every time it is bound, as
            // long as the address is non-empty and a network is available.
            if (holder.getItemViewType() == 0) {
                AdItemViewHolder viewHolder = (AdItemViewHolder) holder;

                // An empty promotedUrl leaves the row with its inflated defaults.
                if (!promotedUrl.equals("")) {
                    try {
                        NetworkHelper.logError("URL", promotedUrl);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    try {
                        // No request is made without a network, and the row keeps its defaults.
                        if (NetworkHelper.getInstance().isNetworkAvailable(activity)) {
                            RequestHandler.getInstance().sendRequest(promotedUrl, new ResponseCallback() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    try {
                                        NetworkHelper.logError("Res ", response);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    if (!response.equals("")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.has("Data")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                                // Expects an object whose "Data" array holds entries
                                                // with appImage, appName and appLink. Each entry
                                                // overwrites the same views and click handler, so
                                                // with two entries the row shows and opens the
                                                // second one.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsobj = jsonArray.getJSONObject(i);
                                                    // The image is promotedPreLink plus appImage with
                                                    // spaces encoded, with the logo as placeholder.
                                                    Picasso.get().load(promotedPreLink + jsobj.getString("appImage").replace(" ","%20")).placeholder(R.drawable.logo).into(viewHolder.thumbImage);
                                                    viewHolder.titleText.setText(jsobj.getString("appName"));
                                                    viewHolder.clickArea.setOnClickListener(this.openLink(jsobj));
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Reads appLink when the row is tapped and opens it with
                                // ACTION_VIEW if it is non-empty, then pauses this screen's video.
                                // A missing appLink key throws before the pause, and the exception
                                // is only printed.
                                private View.OnClickListener openLink(final JSONObject jsobj) {
                                    return view -> {
                                        try {
                                            if (!jsobj.getString("appLink").equals("")) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsobj.getString("appLink"))));
                                            }
                                            videoView.pause();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    };
                                }

                                // A failed request leaves the row as inflated.
                                @Override
                                public void onFailure(byte[] responseBody) {

                                }
                            });

                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }


                }
            }


        }




    /**
     * Caps the strip at 10 rows; e.g. 25 related videos give 10 rows (the promoted one plus videos
     * 1 to 9), and 4 videos give 4 rows.
     */
    @Override
    public int getItemCount() {
        if (videos.size() >= 10) {
            return 10;
        } else {
            return videos.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type, whatever the list holds at index 0.
        if (position == 0) {
            return 0; // View type for ad
        } else {

            return 1; // View type for list item
        }
    }

    /**
     * The default branch returns null; the two types from getItemViewType never reach it.
     */
    @NonNull
    public BaseViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new AdItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.relatedadlayout, parent, false));//adview

            case 1:
                return new VideoItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));//videoitem
            default:
                return null;
        }

    }

    /**
     * Common parent, so bindItem can take either kind of row holder.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Views of the promoted row; bindItem sets their content and click handler once a response
     * arrives.
     */
    class AdItemViewHolder extends BaseViewHolder {
        final TextView titleText;
        final ImageView thumbImage;
        final LinearLayout clickArea;

        AdItemViewHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.txtAdTitle);

            thumbImage = v.findViewById(R.id.imgThumbAd);

            clickArea = v.findViewById(R.id.adlayoutItemClicked);
        }
    }

    /**
     * Views of a related-video row; the click handler is set once here and reads the holder's
     * current position when tapped.
     */
    class VideoItemViewHolder extends BaseViewHolder {
        final TextView titleText;
        final ImageView thumbImage;
        final LinearLayout clickArea;

        VideoItemViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.txtVideoTitle);
            thumbImage = v.findViewById(R.id.imgThumbVideo);
            clickArea = v.findViewById(R.id.layoutItemClicked);
            clickArea.setOnClickListener(this::onItemClick);
        }

       /**
        * Opens the tapped video in a new instance of this screen, passing the model, the whole
        * related list and currentTitle; onCreate here reads only "array" and "modelarray". A
        * global click counter alternates the path. Odd counts start the screen directly and finish
        * this one. Even counts go through MainAppAds, which takes the AdMob route when the ADS
        * preference is 1 and the other ad route otherwise. E.g. counter 4 becomes 5 and opens
        * directly; the next tap makes it 6 and goes through the ad route.
        */
       @SuppressLint("WrongConstant")
       private void onItemClick(View view) {

            // The current video is paused before the next screen opens.
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            AppConstants.clickCount++;
            if (AppConstants.clickCount % 2 == 0) {
                Intent intent = new Intent(activity, LoadVideoActivity.class);
                intent.putExtra("array", videos.get(getAdapterPosition()));
                intent.putExtra("modelarray", videos);
                intent.putExtra("textname", currentTitle );
               if (AppPrefs.getInt(SharedInt.ADS)==1){
                   MainAppAds.showAdMobAdThenFinish(intent, LoadVideoActivity.this);
               }else {
                  MainAppAds.showFacebookAdThenFinish(intent, LoadVideoActivity.this);
               }

            } else {

                Intent intent = new Intent(activity, LoadVideoActivity.class);
                intent.putExtra("array", videos.get(getAdapterPosition()));
                intent.putExtra("modelarray", videos);
                intent.putExtra("textname", currentTitle);
                activity.startActivity(intent);
                activity.finish();

            }

        }
    }
}
}
