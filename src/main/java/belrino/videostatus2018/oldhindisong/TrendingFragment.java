/*
 * Shows a paged list of trending videos, fetched as JSON from an address built from a stored
 * preference, in a RecyclerView whose adapter is wrapped for native ads. onCreateView wires up the
 * views and requests the first page; the endless-scroll listener then requests later pages while
 * the page number does not exceed totalPages from the latest response, and each successful
 * response appends parsed ModelVideo items to the shared videoList. A failed or unparseable
 * response shows a retry button that requests the current page again. Tapping a non-ad row opens
 * LoadVideoActivity with the chosen video and the whole list, going through the ad helper on every
 * second such tap when a stored flag allows it.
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videostatus.Oldvideostatus.Activity.LoadVideoActivity;
import videostatus.Oldvideostatus.RecyclerItemClickListener;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.EndlessScrollListener;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.support.RequestHandler;
import videostatus.Oldvideostatus.support.ResponseCallback;

@SuppressLint("WrongConstant")
public class TrendingFragment extends Fragment {
    private RelativeLayout loaderView;
    private Button retryButton, serverErrorButton;
    private VideoTitleAdapter adapter;
    /**
     * baseUrl addresses the first page; currentUrl adds ?page=N for later ones.
     */
    private String baseUrl, currentUrl;
    private Activity activity;
    /**
     * currentPage is the last page requested, starting at 1; totalPages comes from the latest
     * response and stays 0 until one arrives, so onLoadMore fetches nothing for a positive page
     * before then; clickCount counts item taps for ad pacing.
     */
    private int currentPage = 1, totalPages, clickCount = 0;
    /**
     * One list shared with the adapter; pages are appended to it in place, so the adapter must be
     * notified after each change.
     */
    private final ArrayList<ModelVideo> videoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private LottieAnimationView homeLottieView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special, container, false);
        // When no base address is stored, the URL lacks http and loadVideos requests nothing.
        baseUrl = MainAppAds.prefs.getString("old_video", "") + "oldtrending";
        activity = getActivity();
        currentUrl = baseUrl;
        loaderView = view.findViewById(R.id.rel_screen_loder);
        retryButton = view.findViewById(R.id.tryagain);
        serverErrorButton = view.findViewById(R.id.servernotrespond);
        RecyclerView recyclerView = view.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoTitleAdapter(getActivity(), videoList);

        /** Facebook Ads **/
        recyclerView.setAdapter(NativeAdAdapter.Builder.with(getString(R.string.fb_nativ), adapter).build());


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this::onItemClick));

        homeLottieView = view.findViewById(R.id.homelottie);
        homeLottieView.setVisibility(View.GONE);

        // Offline, the list starts empty and no retry button appears, since loadVideos sends no
        // request without a network.
        if (!isNetworkAvailable()) {
            videoList.clear();
            adapter.notifyDataSetChanged();
        }

        // Drives the scroll-to-top button; its snap-preference hook also hides that button
        // whenever the scroller queries it during the scroll.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                homeLottieView.setVisibility(View.GONE);
                // The target item ends aligned with the top edge.
                return SNAP_TO_START;
            }
        };

        homeLottieView.setOnClickListener(v -> scrollToTopSmooth(smoothScroller, v));

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    // Only pages within the count from the last response are fetched; currentPage
                    // is updated before the request so a retry after failure asks for this same
                    // page.
                    if (totalPages >= page) {
                        currentPage = page;
                        currentUrl = baseUrl + "?page=" + currentPage;
                        loadVideos(currentUrl);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFirstVisibleItemChanged(int firstVisibleItem) {
                // The jump-to-top button appears once the row at index 3 or a later one is first
                // on screen.
                if (firstVisibleItem >= 3) {
                    homeLottieView.setVisibility(View.VISIBLE);
                } else {
                    homeLottieView.setVisibility(View.GONE);
                }
            }
        });

        // Starts from an empty list so a recreated view does not repeat rows, then requests page
        // one.
        videoList.clear();
        loadVideos(currentUrl);
        adapter.notifyDataSetChanged();
        return view;
    }

    private void onItemClick(View view, int position) {
                // Ad slots are ignored, and the list index subtracts one for each ad slot before
                // the tapped position: with ads at adapter positions 8, 17, 26 and so on, position
                // 18 gives 18 - 19/9 = 16, the seventeenth video.
                if (!isAdPosition(position)) {
                    clickCount++;
                    // Even-numbered taps hand the intent to MainAppAds.showAd when the stored ad
                    // flag is true; odd taps, or a false flag, start the activity directly.
                    if (clickCount % 2 == 0) {
                        Intent videoIntent = new Intent(getActivity(), LoadVideoActivity.class);
                        videoIntent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                        videoIntent.putExtra("modelarray", this.videoList);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status), false)) {
                            MainAppAds.showAd(videoIntent, this.activity);
                        } else {
                            this.activity.startActivity(videoIntent);
                        }
                    } else {
                        Intent videoIntent = new Intent(getActivity(), LoadVideoActivity.class);
                        videoIntent.putExtra("array", this.videoList.get(position - ((position + 1) / 9)));
                        videoIntent.putExtra("modelarray", this.videoList);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(videoIntent);
                    }
                }

    }

    private void scrollToTopSmooth(RecyclerView.SmoothScroller smoothScroller, View view) {
            smoothScroller.setTargetPosition(0);
            layoutManager.startSmoothScroll(smoothScroller);
    }

    private boolean isAdPosition(int i) {
        // Adapter positions whose one-based number is a multiple of nine count as ads: 8, 17, 26
        // and so on.
        return (i + 1) % 9 == 0;
    }

    private void loadVideos(String url) {
        // Nothing is requested unless the URL contains http; errors from logging or from setting
        // up the request are printed and swallowed so the fragment keeps running.
        if (url.contains("http")) {
            try {
                NetworkHelper.logError("TrendingFragment", url);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                if (NetworkHelper.getInstance().isNetworkAvailable(getActivity())) {
                    // The full-screen loader shows only while the list is empty, so later pages
                    // load without covering rows already on screen.
                    if (videoList.size() == 0) {
                        loaderView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();

                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @Override
                        public void onSuccess(int code, Header[] headers, String result) {
                            loaderView.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                            // An empty body is ignored and no retry button is shown.
                            if (!result.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Total Pages arrives as a string and is parsed here to bound
                                    // later onLoadMore requests.
                                    totalPages = Integer.parseInt(jsonObject.getString("Total Pages"));

                                    if (jsonObject.has("Data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jsonObject.has("Data")) {
                                            jsonArray = jsonObject.getJSONArray("Data");
                                        }
                                        ArrayList<ModelVideo> tempList = new ArrayList<>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            ModelVideo modelVideo = new ModelVideo();
                                            JSONObject object = jsonArray.getJSONObject(j);
                                            String id = "", imgurl = "", url = "";

                                            if (object.has("vimageID")) {
                                                id = object.getString("vimageID");
                                            }
                                            if (object.has("Video")) {
                                                url = object.getString("Video");
                                            }
                                            if (object.has("Thumbnail")) {
                                                imgurl = object.getString("Thumbnail");
                                            }


                                            modelVideo.setId(id);
                                            modelVideo.setVideoUrl(url);
                                            modelVideo.setImgurl(imgurl);

                                            // A record with none of the three fields is left out
                                            // and shows a server-error button that reloads the
                                            // first page; records with at least one field are
                                            // kept, with missing fields left as empty strings.
                                            if (!object.has("vimageID") && !object.has("Video") && !object.has("Thumbnail")) {
                                                serverErrorButton.setVisibility(View.VISIBLE);
                                                serverErrorButton.setOnClickListener(v -> {
                                                    serverErrorButton.setVisibility(View.GONE);
                                                    loadVideos(baseUrl);
                                                });
                                            } else {
                                                tempList.add(modelVideo);
                                            }

                                        }
                                        // The whole page is appended in one batch, so the adapter
                                        // is notified once per page.
                                        videoList.addAll(tempList);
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

                        @Override
                        public void onFailure(byte[] res) {
                            loaderView.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setOnClickListener(v -> {
                                retryButton.setVisibility(View.GONE);
                                // Retry rebuilds the URL from currentPage, so it repeats the page
                                // that failed; for the first page that means baseUrl with ?page=1
                                // added.
                                String url = baseUrl + "?page=" + currentPage;
                                loadVideos(url);
                            });
                        }
                    });
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network reported by ConnectivityManager counts as available; a null result
        // means none.
        return mgr.getActiveNetworkInfo() != null;
    }

}
