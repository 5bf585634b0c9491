/*
 * Shows a scrolling list of videos that are fetched page by page from a server, with ad rows mixed
 * in and a button that scrolls back to the top. onCreateView builds the endpoint from a stored
 * preference, wires up the list and its listeners, and requests the first page. After that, the
 * scroll listener requests later pages for as long as the server's page count allows. loadPage
 * sends each request, and its callback parses the JSON reply into ModelVideo entries and appends
 * them to videoList, which the adapter displays. A tap turns a row position back into a list index
 * and opens LoadVideoActivity, with an ad shown first on every second tap when a stored flag
 * allows it.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.RecyclerItemClickListener;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.EndlessScrollListener;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.support.RequestHandler;
import videostatus.Oldvideostatus.support.ResponseCallback;

@SuppressLint("WrongConstant")
public class LyricalFragment extends Fragment {

    private VideoOfDayAdapter adapter;
    /**
     * Shared with the adapter, which reads it directly, so every change must be followed by
     * notifyDataSetChanged. The whole list also goes into each LoadVideoActivity intent.
     */
    private final ArrayList<ModelVideo> videoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Counts taps on video rows; taps with an even count may go through the ad path in
     * onVideoClicked.
     */
    private int clickCount = 0;
    private String baseUrl;
    private String currentUrl;
    /**
     * Last page number requested by the scroll listener, which the Retry button reuses; it starts
     * at 1.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful reply. It stays 0 until a reply arrives, so onLoadMore
     * loads nothing before the first page is in.
     */
    private int totalPages;
    private Activity activity;
    /**
     * Scroll-to-top button, shown only once the list has scrolled past its first three items.
     */
    private LottieAnimationView lottieView;
    private RelativeLayout loaderLayout;
    private Button retryButton;
    private Button serverErrorButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_lyrical, viewGroup, false);
        this.activity = getActivity();

        // Without a connection the user can only press OK, which closes the whole app; the rest of
        // setup below still runs.
        if (!isNetworkAvailable()) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", (dialogInterface, which) -> closeApp(dialogInterface, which));
                builder.setCancelable(false);
                builder.show();

            } catch (Exception e) {
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }
            this.retryButton = rootView.findViewById(R.id.tryagain);
            this.serverErrorButton = rootView.findViewById(R.id.servernotrespond);
            // The endpoint is the stored base plus "old", and later pages append "?page=N", e.g.
            // base + "old?page=3".
            this.baseUrl = MainAppAds.prefs.getString("old_video", "") + "old";
            Log.e("lyrical", "" + this.baseUrl);
            this.currentUrl = this.baseUrl;
            this.loaderLayout = rootView.findViewById(R.id.rel_screen_loder);
            RecyclerView recyclerView =  rootView.findViewById(R.id.popular_recycler_view);
            recyclerView.setHasFixedSize(false);
            this.layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new VideoOfDayAdapter(getActivity(), this.videoList);
            // The RecyclerView shows the ad wrapper rather than the adapter itself, so click
            // positions count ad rows as well as videos.
            recyclerView.setAdapter(NativeAdAdapter.Builder.with(getString(R.string.fb_nativ), this.adapter).build());
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> onVideoClicked(view, position)));
            this.lottieView = rootView.findViewById(R.id.homelottie);
            this.lottieView.setVisibility(View.GONE);

            // When offline, entries left from an earlier view of this fragment are dropped so no
            // stale rows show.
            if (!isNetworkAvailable()) {
                this.videoList.clear();
                this.adapter.notifyDataSetChanged();
            }
        // Scrolls back to the first item, snapping it to the top
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.activity) {
            @Override
            protected int getVerticalSnapPreference() {
                // Hides the button as soon as the scroll to the top begins.
                lottieView.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        this.lottieView.setOnClickListener(view -> scrollToTop(smoothScroller, view));
        recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    // Requests only pages the server reported: with totalPages 5, page 6 is
                    // skipped and nothing more loads.
                    if (totalPages >= page) {
                        currentPage = page;
                        currentUrl = baseUrl + "?page=" + page;
                        loadPage(currentUrl);
                    }

                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFirstVisibleItemChanged(int firstVisibleItem) {
                // The button shows once the fourth item (index 3) or any later item is first on
                // screen.
                if (firstVisibleItem >= 3) {
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
            }
        });

        // Starts from an empty list so the first page is not appended after leftover entries.
        this.videoList.clear();
        this.adapter.notifyDataSetChanged();
        loadPage(this.currentUrl);
        return rootView;
    }

    /**
     * Finishes this activity and every activity below it in the same task, which closes the app.
     */
    private void closeApp(DialogInterface dialogInterface, int i) {
        activity.finishAffinity();
    }



    /**
     * Taps on ad rows are ignored. Any other tap opens the player with the tapped video and the
     * full list.
     */
    private void onVideoClicked(View view, int position) {
        if (!isAdPosition(position)) {
            this.clickCount++;
            // Only the 2nd, 4th and later even-numbered taps can show an ad first, and only while
            // the stored old_ad_status flag is true.
            if (this.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                // Subtracts the ad rows before the position. For position 10, one ad row
                // (position 8) comes first, which gives list index 9.
                intent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status),false)) {
                    MainAppAds.showAd(intent,activity);
                } else {
                    activity.startActivity(intent);

                }
            } else {
                // Odd-numbered taps open the player directly, without checking the ad flag.
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                intent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View view) {
        smoothScroller.setTargetPosition(0);
        this.layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * True for every ninth row (positions 8, 17, 26 and so on), which hold ads.
     */
    private boolean isAdPosition(int i) {
        return (i + 1) % 9 == 0;
    }

    /**
     * Requests one page and appends its videos. A URL without "http" is skipped silently, with no
     * loader or Retry shown.
     */
    private void loadPage(String url) {
        if (url.contains("http")) {
            try {
                // A failure while logging the URL is caught, so the request still goes out.
                NetworkHelper.logError("LyricalFragment", url);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                if (NetworkHelper.getInstance().isNetworkAvailable(getActivity())) {
                    // The full-screen loader appears only for the first page; later pages load
                    // while the list stays visible.
                    if (this.videoList.size() == 0) {
                        this.loaderLayout.setVisibility(View.VISIBLE);
                    }
                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @Override
                        public void onFailure(byte[] responseBody) {
                            loaderLayout.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setOnClickListener(view -> onRetryClick(view));
                        }

                        private void onRetryClick(View view) {
                            retryButton.setVisibility(View.GONE);
                            // Retries the page the scroll listener last asked for, so a failed
                            // page 4 is asked for again as ?page=4. A failed first load is retried
                            // as ?page=1.
                            loadPage(baseUrl + "?page=" + currentPage);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Each reply clears the loader and Retry; an empty body adds nothing
                            // to the list.
                            loaderLayout.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                            if (!responseString.equals("")) {
                                try {
                                    JSONObject response = new JSONObject(responseString);
                                    // A reply without "Total Pages" throws JSONException, which
                                    // the catch below treats as a failure.
                                    totalPages = Integer.parseInt(response.getString("Total Pages"));
                                    if (response.has("Data")) {
                                        JSONArray dataArray = new JSONArray();
                                        if (response.has("Data")) {
                                            dataArray = response.getJSONArray("Data");
                                        }
                                        ArrayList<ModelVideo> pageVideos = new ArrayList<>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            ModelVideo modelVideo = new ModelVideo();
                                            JSONObject item = dataArray.getJSONObject(i);
                                            // Any missing field stays an empty string rather than
                                            // null.
                                            String thumbnail = "";
                                            String videoUrl = "";
                                            String videoId = "";
                                            if (item.has("vimageID")) {
                                                videoId = item.getString("vimageID");
                                            }
                                            if (item.has("Video")) {
                                                videoUrl = item.getString("Video");
                                            }
                                            if (item.has("Thumbnail")) {
                                                thumbnail = item.getString("Thumbnail");
                                            }
                                            modelVideo.setId(videoId);
                                            modelVideo.setVideoUrl(videoUrl);
                                            modelVideo.setImgurl(thumbnail);
                                            // An item with none of the three fields is left out
                                            // and shows the server error button instead.
                                            if (item.has("vimageID") || item.has("Video") || item.has("Thumbnail")) {
                                                pageVideos.add(modelVideo);
                                            } else {
                                                serverErrorButton.setVisibility(View.VISIBLE);
                                                serverErrorButton.setOnClickListener(view -> onServerRetryClick(view));
                                            }
                                        }
                                        // Appends rather than replaces, so the list grows one page
                                        // at a time.
                                        videoList.addAll(pageVideos);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unreadable page counts as a failed one: Retry asks for it
                                    // again.
                                    onFailure(null);
                                }
                            }
                        }

                        private void onServerRetryClick(View view) {
                            serverErrorButton.setVisibility(View.GONE);
                            // Requests the base URL with no page number, and the videos it returns
                            // are appended to those already shown.
                            loadPage(baseUrl);
                        }
                    });
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        // Rebinds all rows each time the fragment comes back into view.
        this.adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Checks only that an active network exists, not that it reaches the server. It reads the
     * activity field, so onCreateView must set that field before the first call.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }
}
