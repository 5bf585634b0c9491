/*
 * Searches a remote video catalogue and shows the results as a paged list. When the screen opens,
 * and whenever the search box is cleared, a random keyword from keywords is searched; typed text
 * is searched after a delay set up by searchWatcher. Each search saves its query under the shared
 * preference "a", clears the list and the page counters, and calls fetchResults with searchPrefix
 * plus the query. The endless scroll listener then appends further pages using that same saved
 * query. currentUrl is shared by all of these paths, and only the response to the URL stored there
 * last is shown.
 */
package videostatus.Oldvideostatus.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import cz.msebera.android.httpclient.Header;

import belrino.videostatus2018.oldhindisong.VideoListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.model.ModelVideo;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.EndlessScrollListener2;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.support.RequestHandler;
import videostatus.Oldvideostatus.support.ResponseCallback;

public class SearchDataActivity extends AppCompatActivity {


    private VideoListAdapter adapter;
    /**
     * URL of the latest request. fetchResults drops any response whose URL differs, so an older
     * search that answers late cannot mix into the list.
     */
    private String currentUrl = "";
    /**
     * Search prefix with no query. onLoadMore appends the saved query and a page number to it.
     */
    private String baseUrl;
    private String lastQuery;
    /**
     * Backing list shared with the adapter. Pages are appended here, and it is cleared before each
     * new search, each time followed by notifyDataSetChanged.
     */
    private ArrayList<ModelVideo> videos = new ArrayList<>();
    /**
     * Read from the "old_search" preference. When it has no "http" in it, fetchResults sends
     * nothing, so no search ever runs.
     */
    private String searchPrefix;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * The pending delayed search. It is replaced on each edit and cancelled when the text changes
     * again or the screen is destroyed.
     */
    private Timer debounceTimer;
    private EndlessScrollListener2 scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * Counts delayed searches that reached the UI thread; it is used only in the log line.
     */
    int requestCount = 0;


    /**
     * Paging state copied from the last shown response and zeroed at the start of each new search.
     * Example: 45 Total Records with 20 per page at page 2 gives 45 > 40, so scrolling asks for
     * page 3; at page 3 the test 45 > 60 fails and paging stops.
     */
    private int currentPage = 0;
    private int recordsPerPage = 0;
    private int totalRecords = 0;

    // keywords for a random search when the search box is empty
    String[] keywords
            = {"lo", "ol", "att", "me", "dil", "te", "pyar"};

    // Creating an object for Random class
    // to get the next index randomly
    Random random = new Random();

    /**
     * Shows a non-cancelable dialog only when NetworkHelper reports no network. Its OK button
     * opens the system settings and leaves this screen as it is. Any error while checking or
     * showing is printed and ignored.
     */
    private void showNoNetworkDialog() {
        try {
            if (!NetworkHelper.getInstance().isNetworkAvailable(this)) {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

                alertdialog.setTitle("Network Unavailable!");
                alertdialog.setMessage("Internet is not available, Please check your internet connectivity and Try again");

                alertdialog.setPositiveButton("OK", (di, i) -> openNetworkSettings(di, i));
                alertdialog.setCancelable(false);
                alertdialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openNetworkSettings(DialogInterface di, int i) {
        Intent in = new Intent(Settings.ACTION_SETTINGS);
        startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The network check does not stop the rest of setup. The first search still runs, and
        // fetchResults checks the network again itself.
        showNoNetworkDialog();

        layoutManager = new LinearLayoutManager(this);
        searchPrefix = MainAppAds.prefs.getString("old_search", "");

        recyclerView = findViewById(R.id.search_recycler_view);
        progressBar = findViewById(R.id.progressBar);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds this same list, so later changes to videos appear after a notify call.
        videos.clear();
        baseUrl = currentUrl = searchPrefix;
        adapter = new VideoListAdapter(this, videos);
        recyclerView.setAdapter(adapter);

        EditText toSearch = findViewById(R.id.edittext);
        toSearch.requestFocus();
        toSearch.addTextChangedListener(searchWatcher);

        findViewById(R.id.back).setOnClickListener(this::onBackButtonClick);

        // Fires as the list nears its end. The query comes from the "a" preference rather than the
        // search box, so the next page always belongs to the search last started, including a
        // random keyword.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    String query = MainAppAds.prefs.getString("a", "");
                    // Before the first response all counters are 0, and 0 > 0 fails, so no page is
                    // requested until a search has answered.
                    if (totalRecords > recordsPerPage * currentPage) {
                        // currentUrl is set before the fetch so that the response passes the
                        // staleness check in fetchResults.
                        currentUrl = baseUrl + query + "&currentpage=" + (currentPage + 1);
                        fetchResults(currentUrl);
                    }
                } else {
                    Toast.makeText(SearchDataActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

        };
        recyclerView.addOnScrollListener(scrollListener);
        //getting the random index
        int index
                = random.nextInt(keywords.length);

        // printing the element
        System.out.println(keywords[index]);
        // The keyword is saved so that onLoadMore can build the URLs for later pages of this
        // random search.
        SharedPreferences.Editor editor = MainAppAds.prefs.edit();
        editor.putString("a", keywords[index]);
        editor.apply();
        currentUrl = searchPrefix + keywords[index];
        fetchResults(currentUrl);
    }

    private void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Debounce: each keystroke cancels the pending timer in onTextChanged, and afterTextChanged
     * schedules a new one. Only the last edit in a 1.5 second window leads to a search. Example:
     * typing three letters quickly leaves one timer. It fires 1.5 seconds after the last letter,
     * shows the progress bar, waits 2 more seconds, then searches.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (debounceTimer != null) {
                debounceTimer.cancel();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A new Timer is made for each edit because a cancelled java.util.Timer cannot
            // schedule further tasks.
            debounceTimer = new Timer();
            debounceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> showLoading(true));
                    try {
                        // The sleep runs on the timer's own thread, not the UI thread. The UI work
                        // is posted back through runOnUiThread.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        Log.e("Service Called", "" + requestCount++);
                        showLoading(false);
                        // An empty box falls back to a random keyword so the list is not left
                        // empty. Both branches reset the scroll listener, the list and the paging
                        // counters before fetching.
                        if ("".equals(editable.toString())) {
                            scrollListener.resetState();
                            videos.clear();
                            adapter.notifyDataSetChanged();
                            currentPage = 0;
                            totalRecords = 0;
                            recordsPerPage = 0;
                            //getting the random index
                            int index = random.nextInt(keywords.length);

                            // printing the element
                            System.out.println(keywords[index]);
                            SharedPreferences.Editor editor = MainAppAds.prefs.edit();
                            editor.putString("a", keywords[index]);
                            editor.apply();

                            currentUrl = searchPrefix + keywords[index];
                            fetchResults(currentUrl);


                        } else {

                            scrollListener.resetState();

                            videos.clear();
                            adapter.notifyDataSetChanged();
                            currentPage = 0;
                            totalRecords = 0;
                            recordsPerPage = 0;
                            lastQuery = editable.toString();
                            SharedPreferences.Editor editor = MainAppAds.prefs.edit();
                            editor.putString("a", lastQuery);
                            editor.apply();
                            // The typed text is appended to the prefix exactly as entered.
                            currentUrl = searchPrefix + editable.toString();
                            fetchResults(currentUrl);
                        }
                    });
                }
            }, 1500);
        }
    };

    /**
     * While a delayed search is pending, scroll listeners are removed so the old list does not
     * request more pages; they are added back when it ends. clearOnScrollListeners removes every
     * listener on the RecyclerView, not only scrollListener.
     */
    private void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.clearOnScrollListeners();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @SuppressLint("WrongConstant")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    @SuppressLint("WrongConstant")
    private void fetchResults(String url) {

        if (url.contains("http")) {

            try {
                NetworkHelper.logError("Search", url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {

                if (NetworkHelper.getInstance().isNetworkAvailable(this)) {
                    RequestHandler.getInstance().sendRequest(url, new ResponseCallback() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String res) {
                            // An answer to an earlier request than the latest is dropped.
                            if (!url.equals(currentUrl)) {
                                return;
                            }
                            try {
                                NetworkHelper.logError("Res ", res);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                            // An empty body leaves both the list and the progress bar unchanged.
                            if (!res.equals("")) {
                                progressBar.setVisibility(View.INVISIBLE);
                                try {
                                    JSONObject responseData = new JSONObject(res);
                                    // The counters arrive as strings and are parsed here; they
                                    // drive the paging check in onLoadMore.
                                    currentPage = Integer.parseInt(responseData.getString("Current Page"));
                                    totalRecords = Integer.parseInt(responseData.getString("Total Records"));
                                    recordsPerPage = Integer.parseInt(responseData.getString("Records/page"));
                                    if (responseData.has("Data")) {
                                        JSONArray data = new JSONArray();
                                        if (responseData.has("Data")) {
                                            data = responseData.getJSONArray("Data");
                                        }

                                        ArrayList<ModelVideo> newVideos = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            ModelVideo video = new ModelVideo();
                                            String videoid = "";
                                            String videourl = "";
                                            String videothumbnail = "";

                                            JSONObject object = data.getJSONObject(i);

                                            if (object.has("vimageID")) {
                                                videoid = object.getString("vimageID");
                                            }
                                            if (object.has("valbumImage")) {
                                                videourl = object.getString("valbumImage");
                                            }
                                            if (object.has("videoThumb")) {
                                                videothumbnail = object.getString("videoThumb");
                                            }
                                            video.setId(videoid);
                                            video.setVideoUrl(videourl);
                                            video.setImgurl(videothumbnail);
                                            // An item is kept when it has at least one of the
                                            // three keys; any missing key becomes an empty string.
                                            if (object.has("vimageID") || object.has("valbumImage") || object.has("videoThumb")) {

                                                newVideos.add(video);
                                            } else {
                                                Toast.makeText(SearchDataActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                        // Appends rather than replaces, so each page adds to the
                                        // ones already shown. A new search clears the list
                                        // beforehand.
                                        videos.addAll(newVideos);
                                        adapter.notifyDataSetChanged();

                                        // The no-result view depends on the whole list, so it
                                        // stays hidden once any page has delivered items.
                                        if (videos.isEmpty()) {
                                            findViewById(R.id.noresult).setVisibility(View.VISIBLE);

                                            Toast.makeText(SearchDataActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();

                                        } else {
                                            findViewById(R.id.noresult).setVisibility(View.GONE);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A failed request changes nothing on screen.
                        @Override
                        public void onFailure(byte[] errorResponse) {
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A search still waiting for its delay is dropped with the screen.
        if (debounceTimer != null) {
            debounceTimer.cancel();
        }
        super.onDestroy();
    }
}
