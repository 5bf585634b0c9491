package belrino.videostatus2018.oldhindisong;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Lists paged videos from the "popular" endpoint, with an ad row every ninth position and a
 * scroll-to-top button.
 */
@SuppressLint("WrongConstant")
public class SpecialFragment extends Fragment {
    private VideoTitleAdapter adapter;
    private final ArrayList<ModelVideo> videoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private int clickCount = 0;
    private String baseUrl;
    private String currentUrl;
    private int currentPage = 1;
    private int totalPages;
    private Activity activity;
    private LottieAnimationView lottieView;
    private RelativeLayout loaderLayout;
    private Button retryButton;
    private Button serverErrorButton;

    /**
     * Positions where (i + 1) is a multiple of 9 are ad rows and are ignored. Every second tap on
     * a video goes through MainAppAds when the ad flag is on; the other taps start the player
     * directly.
     */
    private void onVideoClicked(View view, int i) {
        if (!isAdPosition(i)) {
            this.clickCount++;
            if (this.clickCount % 2 == 0) {
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                // Converts the position to a list index by removing earlier ad rows. For i = 19,
                // two ad rows (8 and 17) come first, which gives index 17.
                intent.putExtra("array", this.videoList.get(i - ((i + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                // This value is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(268435456);

                if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status),false)) {
                    MainAppAds.showAd(intent,activity);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), LoadVideoActivity.class);
                intent.putExtra("array", this.videoList.get(i - ((i + 1) / 9)));
                intent.putExtra("modelarray", this.videoList);
                intent.addFlags(268435456);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_special, viewGroup, false);


            // The base URL is the stored prefix plus "popular". With no stored prefix it lacks
            // "http", and loadPage never sends a request.
            String j= MainAppAds.prefs.getString("old_video","")+"popular";
            this.activity = getActivity();
            this.baseUrl = j;
            this.currentUrl = this.baseUrl;
            this.loaderLayout = (RelativeLayout) inflate.findViewById(R.id.rel_screen_loder);
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.popular_recycler_view);
            recyclerView.setHasFixedSize(false);
            this.layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(this.layoutManager);
            this.retryButton = (Button) inflate.findViewById(R.id.tryagain);
            this.serverErrorButton = (Button) inflate.findViewById(R.id.servernotrespond);
            this.adapter = new VideoTitleAdapter(getActivity(), this.videoList);
        // Ad rows are inserted around this adapter, so touch positions need the conversion in
        // onVideoClicked.
        recyclerView.setAdapter(NativeAdAdapter.Builder.with(getString(R.string.fb_nativ), this.adapter).build());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> onVideoClicked(view, position)));
        this.lottieView = (LottieAnimationView) inflate.findViewById(R.id.homelottie);
        this.lottieView.setVisibility(8);

        if (!isNetworkAvailable()) {
            this.videoList.clear();
            this.adapter.notifyDataSetChanged();
        }
        // Scrolls back to the first item, snapping it to the top
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this.activity) {
            @Override
            protected int getVerticalSnapPreference() {
                // Hides the button once the scroll to the top begins.
                SpecialFragment.this.lottieView.setVisibility(8);
                return -1;
            }
        };
        this.lottieView.setOnClickListener(view -> scrollToTop(smoothScroller, view));
        recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(int i) {
                if (SpecialFragment.this.isNetworkAvailable()) {

                    // Pages past totalPages are skipped. totalPages is 0 until the first response,
                    // so nothing more loads before page 1 arrives.
                    if (SpecialFragment.this.totalPages >= i) {
                        SpecialFragment.this.currentPage = i;
                        SpecialFragment.this.currentUrl = SpecialFragment.this.baseUrl + "?page=" + i;
                        SpecialFragment.this.loadPage(SpecialFragment.this.currentUrl);
                    }
                } else {
                    Toast.makeText(SpecialFragment.this.getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFirstVisibleItemChanged(int i) {
                // The button shows only after the first visible row index reaches 3.
                if (i >= 3) {
                    SpecialFragment.this.lottieView.setVisibility(0);
                } else {
                    SpecialFragment.this.lottieView.setVisibility(8);
                }
            }
        });

        // The list is cleared before page 1 is requested, so earlier items are not listed twice.
        this.videoList.clear();
        loadPage(this.currentUrl);
        this.adapter.notifyDataSetChanged();
        return inflate;
    }

    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View view) {
        smoothScroller.setTargetPosition(0);
        this.layoutManager.startSmoothScroll(smoothScroller);
    }

    private boolean isAdPosition(int i) {
        // True for positions 8, 17, 26 and so on.
        return (i + 1) % 9 == 0;
    }

    private void loadPage(String url) {
        // Without "http" in the URL, nothing is requested and no loader is shown.
        if (url.contains("http")) {
            try {
                NetworkHelper.logError("SpecialFragment", url);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                if (NetworkHelper.getInstance().isNetworkAvailable(SpecialFragment.this.getActivity())) {
                    // The loader covers the screen only for the first page. Later pages add rows
                    // without it.
                    if (this.videoList.size() == 0) {
                        this.loaderLayout.setVisibility(0);
                    }
                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @Override
                        public void onFailure(byte[] responseBody) {
                            SpecialFragment.this.loaderLayout.setVisibility(8);
                            SpecialFragment.this.retryButton.setVisibility(0);
                            // The handler is replaced on each failure. Retry rebuilds the URL for
                            // currentPage.
                            SpecialFragment.this.retryButton.setOnClickListener(view -> onRetryClick(view));
                        }

                        private void onRetryClick(View view) {
                            SpecialFragment.this.retryButton.setVisibility(8);
                            SpecialFragment.this.loadPage(SpecialFragment.this.baseUrl + "?page=" + SpecialFragment.this.currentPage);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            SpecialFragment.this.loaderLayout.setVisibility(8);
                            SpecialFragment.this.retryButton.setVisibility(8);

                            if (!responseString.equals("")) {
                                try {
                                    JSONObject response = new JSONObject(responseString);
                                    // Parses the page count sent as a string. onLoadMore uses it
                                    // as the upper limit.
                                    SpecialFragment.this.totalPages = Integer.parseInt(response.getString("Total Pages"));
                                    if (response.has("Data")) {
                                        JSONArray dataArray = new JSONArray();
                                        if (response.has("Data")) {
                                            dataArray = response.getJSONArray("Data");
                                        }
                                        ArrayList pageVideos = new ArrayList();
                                        for (int i2 = 0; i2 < dataArray.length(); i2++) {
                                            ModelVideo modelVideo = new ModelVideo();
                                            JSONObject item = dataArray.getJSONObject(i2);
                                            String thumbnail = "";
                                            String videoUrl = "";
                                            String videoId = thumbnail;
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
                                            // Items with none of the three keys are left out and
                                            // the server-error button appears. Other items on the
                                            // page are still kept.
                                            if (item.has("vimageID") || item.has("Video") || item.has("Thumbnail")) {
                                                pageVideos.add(modelVideo);
                                            } else {
                                                SpecialFragment.this.serverErrorButton.setVisibility(0);
                                                SpecialFragment.this.serverErrorButton.setOnClickListener(view -> onServerRetryClick(view));
                                            }
                                        }
                                        // Each page is appended after those already in the list.
                                        SpecialFragment.this.videoList.addAll(pageVideos);
                                        SpecialFragment.this.adapter.notifyDataSetChanged();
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
                            SpecialFragment.this.serverErrorButton.setVisibility(8);
                            // Reloads from the base URL, that is, page 1.
                            SpecialFragment.this.loadPage(SpecialFragment.this.baseUrl);
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private boolean isNetworkAvailable() {
        // Returns true whenever an active network is reported.
        return ((ConnectivityManager) this.activity.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }
}
