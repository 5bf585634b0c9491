/*
 * Lists videos from the "popular" endpoint one page at a time and adds more as the user nears the
 * end of the list. onCreateView sets up the list inside an ad wrapper, a scroll-to-top button and
 * an endless scroll listener, then loads the first page. loadPage runs one request, and its
 * callback turns the JSON reply into ModelVideo entries appended to videoList, which
 * VideoTitleAdapter reads. Row taps skip ad rows, map the position back to a list index and open
 * LoadVideoActivity, showing an ad first on every second tap when a stored flag is on.
 */
package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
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
public class SpecialFragment extends Fragment {
    private VideoTitleAdapter adapter;
    /**
     * Backing list for VideoTitleAdapter, passed whole to each player intent. Any change needs
     * notifyDataSetChanged to show.
     */
    private final ArrayList<ModelVideo> videoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Number of video taps so far; its parity decides whether the ad path is considered.
     */
    private int clickCount = 0;
    private String baseUrl;
    private String currentUrl;
    /**
     * Page most recently requested by scrolling; Retry asks for this page again. It starts at 1.
     */
    private int currentPage = 1;
    /**
     * Set from each successful reply. While it is still 0, scrolling requests no further pages.
     */
    private int totalPages;
    private Activity activity;
    /**
     * Floating button that returns the list to the top; it is hidden near the top.
     */
    private LottieAnimationView lottieView;
    private RelativeLayout loaderLayout;
    private Button retryButton;
    private Button serverErrorButton;

    /**
     * Ignores ad rows. Any other tap sends the tapped video and the full list to
     * LoadVideoActivity.
     */
    private void onVideoClicked(View view, int position) {
        if (!isAdPosition(position)) {
            this.clickCount++;
            // Even-numbered taps check the stored old_ad_status flag and hand the intent to
            // MainAppAds.showAd when it is true.
            if (this.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                // Converts the position to a list index by removing earlier ad rows. For position
                // 19, two ad rows (8 and 17) come first, which gives index 17.
                intent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status),false)) {
                    MainAppAds.showAd(intent,activity);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                // Odd-numbered taps always start the player straight away.
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                intent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_special, viewGroup, false);


            this.activity = getActivity();
            // Builds the endpoint as the stored base plus "popular"; page N later becomes base +
            // "popular?page=N".
            this.baseUrl = MainAppAds.prefs.getString("old_video","")+"popular";
            this.currentUrl = this.baseUrl;
            this.loaderLayout = rootView.findViewById(R.id.rel_screen_loder);
            RecyclerView recyclerView = rootView.findViewById(R.id.popular_recycler_view);
            recyclerView.setHasFixedSize(false);
            this.layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(this.layoutManager);
            this.retryButton = rootView.findViewById(R.id.tryagain);
            this.serverErrorButton = rootView.findViewById(R.id.servernotrespond);
            this.adapter = new VideoTitleAdapter(getActivity(), this.videoList);
        // The list shows the ad wrapper, so every position it reports includes ad rows.
        recyclerView.setAdapter(NativeAdAdapter.Builder.with(getString(R.string.fb_nativ), this.adapter).build());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> onVideoClicked(view, position)));
        this.lottieView = rootView.findViewById(R.id.homelottie);
        this.lottieView.setVisibility(View.GONE);

        // Clears entries kept from an earlier view when there is no connection.
        if (!isNetworkAvailable()) {
            this.videoList.clear();
            this.adapter.notifyDataSetChanged();
        }
        // Scrolls back to the first item, snapping it to the top
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.activity) {
            @Override
            protected int getVerticalSnapPreference() {
                // Hides the button once a scroll back to the top is under way.
                lottieView.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        this.lottieView.setOnClickListener(view -> scrollToTop(smoothScroller, view));
        recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {

                    // With totalPages 3, requests for pages 1 to 3 go out and page 4 is never
                    // asked for.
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
                // The button appears once the first visible item is index 3 or later, and hides
                // again above that.
                if (firstVisibleItem >= 3) {
                    lottieView.setVisibility(View.VISIBLE);
                } else {
                    lottieView.setVisibility(View.GONE);
                }
            }
        });

        // Empties the list before the first request so the first page starts a fresh list.
        this.videoList.clear();
        loadPage(this.currentUrl);
        this.adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Smooth-scrolls to position 0, snapping that row to the top edge.
     */
    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View view) {
        smoothScroller.setTargetPosition(0);
        this.layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Ad rows sit at positions 8, 17, 26 and so on, where (i + 1) is a multiple of 9.
     */
    private boolean isAdPosition(int i) {
        return (i + 1) % 9 == 0;
    }

    /**
     * Fetches one page and appends its videos to videoList.
     */
    private void loadPage(String url) {
        // Nothing happens for a URL that lacks "http": no request, loader or Retry.
        if (url.contains("http")) {
            try {
                // Errors while logging the URL are swallowed, so the request is still made.
                NetworkHelper.logError("SpecialFragment", url);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                if (NetworkHelper.getInstance().isNetworkAvailable(getActivity())) {
                    // Only an empty list gets the full-screen loader, so later pages load behind
                    // the visible rows.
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
                            // Asks for currentPage again, e.g. ?page=2 after page 2 failed, or
                            // ?page=1 for the first load.
                            loadPage(baseUrl + "?page=" + currentPage);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Every reply hides both the loader and Retry before parsing. An empty
                            // body leaves the list unchanged.
                            loaderLayout.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);

                            if (!responseString.equals("")) {
                                try {
                                    JSONObject response = new JSONObject(responseString);
                                    // A missing "Total Pages" key throws JSONException and ends in
                                    // onFailure.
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
                                            // Fields absent from an item default to empty strings.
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
                                            // Items with none of the three fields are dropped and
                                            // bring up the server error button instead.
                                            if (item.has("vimageID") || item.has("Video") || item.has("Thumbnail")) {
                                                pageVideos.add(modelVideo);
                                            } else {
                                                serverErrorButton.setVisibility(View.VISIBLE);
                                                serverErrorButton.setOnClickListener(view -> onServerRetryClick(view));
                                            }
                                        }
                                        // New entries go after the existing ones, so earlier pages
                                        // stay in place.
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
                            // Requests the bare base URL with no page number; its videos are added
                            // after the current list.
                            loadPage(baseUrl);
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Only checks that an active network is present; it depends on the activity field set in
     * onCreateView.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }
}
