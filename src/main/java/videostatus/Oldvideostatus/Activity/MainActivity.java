/*
 * Main screen: a toolbar with an options menu, bottom navigation that switches four fragments
 * sharing one container, and a back-press dialog. onCreate asks for storage permission and, only
 * when a network is available, wires the navigation and adds the fragments, or takes back the
 * restored ones after recreation. Without a network, a dialog that cannot be cancelled offers only
 * OK, which closes the task. Tab switches hide currentFragment and show the chosen one, so
 * currentFragment must always be the visible fragment. Back offers store rating or an interstitial
 * ad that ends in ExitActivity.
 */
package videostatus.Oldvideostatus.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import belrino.videostatus2018.oldhindisong.DownloadFragment;
import belrino.videostatus2018.oldhindisong.LyricalFragment;
import belrino.videostatus2018.oldhindisong.SpecialFragment;
import belrino.videostatus2018.oldhindisong.TrendingFragment;

import videostatus.Oldvideostatus.BottomNavigationBehavior;
import videostatus.Oldvideostatus.LoadingDialog;
import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.support.NetworkHelper;
import videostatus.Oldvideostatus.utils.AppConstants;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned anew on every call to showInterstitialAd, and read again in its onAdLoaded
     * callback.
     */
    private InterstitialAd interstitialAd;
    /**
     * Each fragment is created once per activity instance and reused on every tab switch. After a
     * recreation they are the ones the fragment manager restored.
     */
    Fragment lyricalFragment = new LyricalFragment();
    Fragment specialFragment = new SpecialFragment();
    Fragment trendingFragment = new TrendingFragment();
    Fragment downloadFragment = new DownloadFragment();
    /**
     * Shared by onCreate and the navigation listener to add, find, hide and show the four
     * fragments.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Request code used by checkStoragePermission when it asks again after an earlier denial.
     */
    private final static int defaultRequestCode = 0;
    /**
     * Request code for the permission request made at the start of each onCreate.
     */
    private static final int storagePermissionRequestCode = 121;
    /**
     * Starts as the lyrical fragment because that is the one fragment added without being hidden.
     */
    Fragment currentFragment = lyricalFragment;
    private Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;


    /**
     * Each tab hides whatever currentFragment holds, shows its own fragment and records it as
     * current. For example, on Lyrical, tapping the chart item hides lyrical, shows trending and
     * sets current to trending. Returning true marks the item as selected; unknown ids return
     * false and change nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.ic_cricket:
                    toolbar.setTitle("Lyrical");
                    fragmentManager.beginTransaction().hide(currentFragment).show(lyricalFragment).commit();
                    currentFragment = lyricalFragment;
                    return true;
                case R.id.ic_linechart:
                    toolbar.setTitle("Trending");
                    fragmentManager.beginTransaction().hide(currentFragment).show(trendingFragment).commit();
                    currentFragment = trendingFragment;
                    return true;
                case R.id.ic_newspa:
                    toolbar.setTitle("Special");
                    fragmentManager.beginTransaction().hide(currentFragment).show(specialFragment).commit();
                    currentFragment = specialFragment;
                    return true;
                case R.id.ic_player:
                    toolbar.setTitle("Download");
                    fragmentManager.beginTransaction().hide(currentFragment).show(downloadFragment).commit();
                    currentFragment = downloadFragment;
                    return true;
            }
            return false;
        }
    };

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestStoragePermission();
        initStorageHelper();
        toolbar = findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.contsran);

        setSupportActionBar(toolbar);

        // Any Throwable from the setup below is only printed, so the screen can be left with
        // navigation or fragments only partly set up.
        try {

            if (NetworkHelper.getInstance().isNetworkAvailable(MainActivity.this)) {

                BottomNavigationView navigation = findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(navigationListener);
                navigation.refreshDrawableState();
                // The cast needs the navigation view to sit directly in a CoordinatorLayout; the
                // attached behavior is what controls the bar inside it.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
                BottomNavigationBehavior behavior = new BottomNavigationBehavior();
                layoutParams.setBehavior(behavior);
                // Tags "1" to "4" are set here. The lyrical fragment is the only one added without
                // a following hide(...) call. A recreated activity finds them restored under those
                // tags and takes them over, with the one that was showing as current.
                if (fragmentManager.findFragmentByTag("1") == null) {
                    fragmentManager.beginTransaction().add(R.id.frame_container, lyricalFragment, "1").commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, downloadFragment, "4").hide(downloadFragment).commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, trendingFragment, "3").hide(trendingFragment).commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, specialFragment, "2").hide(specialFragment).commit();
                } else {
                    lyricalFragment = fragmentManager.findFragmentByTag("1");
                    specialFragment = fragmentManager.findFragmentByTag("2");
                    trendingFragment = fragmentManager.findFragmentByTag("3");
                    downloadFragment = fragmentManager.findFragmentByTag("4");
                    // Takes the last fragment in getFragments order that is not hidden; normally
                    // only one is visible.
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if (!fragment.isHidden()) {
                            currentFragment = fragment;
                        }
                    }
                }

            } else {

                // Cannot be dismissed by back or an outside touch, so OK, which calls
                // finishAffinity, is the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Network Unavailable!");

                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK", (dialog, which) -> exitApp(dialog, which));
                builder.setCancelable(false);
                builder.show();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    private void exitApp(DialogInterface dialog, int which) {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        finishAffinity();
    }


    private void initStorageHelper() {
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                storagePermissionRequestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I have found this Amazing Application, " +
                "It will let you share Daily new Old Status Videos:- " + "http://share.example/app");
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, "Share Using"));
    }

    /**
     * Below Android M, permissions are granted at install time, so this returns true. Otherwise it
     * returns true only when already granted. If a rationale should be shown, which usually means
     * an earlier plain denial, it asks again; if not, it shows a snackbar with a Settings action.
     * Both of these return false, so the caller does nothing for now.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        defaultRequestCode);
            } else {
                Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        getResources().getString(R.string.message_no_storage_permission_snackbar),
                        Snackbar.LENGTH_LONG);

                snackbar.setAction(getResources().getString(R.string.settings),
                        view -> openAppSettings(view));
                snackbar.show();
            }
            return false;
        }
    }

    /**
     * The "package" URI opens this app's details page in system settings, where the user can grant
     * the permission by hand.
     */
    private void openAppSettings(View view) {
        if (getApplicationContext() == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    @SuppressLint({"WrongConstant", "ShowToast"})
    public boolean onOptionsItemSelected(MenuItem item) {


        // Each id is tested with its own if rather than an else chain; only privacy returns true
        // here, and every other path returns whatever super returns.
        int id = item.getItemId();

        if (id == R.id.menu_search) {
            startActivity(new Intent(MainActivity.this, SearchDataActivity.class));

        }
        if (id == R.id.request_video) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"videorequests@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Video [Old Video Status]");
            // Validate that the system has an application to perform the implicit intent
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(emailIntent, "Choose App"));
            }
        }

        if (id == R.id.action_share_app) {

            // On M and above, sharing waits for the storage permission check; if it returns false,
            // nothing is shared on this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkStoragePermission()) {
                    shareApp();
                }
            } else {
                shareApp();
            }
        }

        if (id == R.id.action_rate_app) {

            try {

                // The market scheme opens a store app; if no app handles it, startActivity throws
                // ActivityNotFoundException and the web store page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));

            } catch (android.content.ActivityNotFoundException anfe) {

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }


        }

        if (id == R.id.more) {

            Uri uri = Uri.parse(AppConstants.DEVELOPER_URL);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }


        if (id == R.id.privacy) {

            Uri uri = Uri.parse("https://apps.example/privacy-policy.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * super is not called, so back never closes the screen directly. Rate Now opens the store and
     * keeps this activity, while LATER leads through the interstitial to ExitActivity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Thank You");
        builder.setMessage("Thank You For Using Our Application Please Give Us Your Suggestions and Feedback ");
        builder.setPositiveButton("Rate Now", (dialog, which) -> rateApp(dialog, which));
        builder.setNegativeButton("LATER", (dialog, which) -> showInterstitialAd(dialog, which));
        builder.show();

    }

    private void rateApp(DialogInterface dialog, int which) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Without an app for the market scheme this does nothing; there is no web fallback here,
        // unlike the menu path.
        if (rateIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(rateIntent);
        }
    }

    /**
     * Builds a new interstitial on every call into the field and blocks the screen with a
     * dialog that cannot be cancelled. ExitActivity follows both when the ad closes and when it
     * fails to load, so the exit happens either way.
     */
    private void showInterstitialAd(DialogInterface dialog, int which) {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        // Dismissed in onAdLoaded just before the ad shows, or in onAdFailedToLoad just before the
        // exit.
        final LoadingDialog loadingDialog = new LoadingDialog(MainActivity.this, "Showing Ad...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // ExitActivity is started first and then this activity finishes, so back cannot
                // return to the main screen.
                startActivity(new Intent(MainActivity.this, ExitActivity.class));

                finish();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The int is the SDK's load error code, logged as it is.
                Log.e("Admob", " " + i);

                try {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    startActivity(new Intent(MainActivity.this, ExitActivity.class));

                    finish();


                } catch (Exception ignored) {

                }


            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("Admob", " loaded");

                try {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                } catch (Exception ignored) {

                }

                // The field is replaced on each call, so it is checked again before showing.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        if (interstitialAd != null) {

            // Devices whose ids are held in these string resources receive test ads instead of
            // live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.SamsungTest))
                    .addTestDevice(getResources().getString(R.string.LYFTest))
                    .addTestDevice(getResources().getString(R.string.Oppotest))
                    .build();
            // Loading runs asynchronously; everything after this, including showing the ad and
            // exiting, happens in the listener callbacks.
            interstitialAd.loadAd(adRequest);
        }
    }
}
