/*
 * Starts the app's SDKs, copies Firebase Remote Config values into the "MyPref" preferences, and
 * shows interstitial ads before opening the next screen. onCreate assigns the shared static prefs
 * before any static show method can read it, and a background fetch writes the remote flags into
 * it later. Each show method checks "old_ad_status", shows a non-cancelable loading dialog, and
 * loads one network's interstitial with the other network as a fallback. The target intent starts
 * only after an ad closes, after both loads fail, or right away when ads are off. The
 * SharedInt.ADS value written after each ad lets showAd alternate between the two networks.
 */
package videostatus.Oldvideostatus.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.devbrackets.android.exomedia.ExoMedia;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import okhttp3.OkHttpClient;

import videostatus.Oldvideostatus.AppPrefs;
import videostatus.Oldvideostatus.LoadingDialog;
import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.SharedInt;

public class MainAppAds extends MultiDexApplication {
    @SuppressLint("StaticFieldLeak")
    public static FirebaseRemoteConfig remoteConfig;

    @SuppressLint("StaticFieldLeak")
    public static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Replaced by every AdMob attempt, including the fallback attempts inside Audience Network
     * error callbacks; load callbacks read the field in the same way.
     */
    public static InterstitialAd adMobInterstitial;
    /**
     * Every static show method reads this, so none may run before onCreate has assigned it, or the
     * getBoolean call throws a NullPointerException.
     */
    public static SharedPreferences prefs;

    /**
     * These fields only carry values from onFetchComplete to the editor below; nothing else reads
     * them.
     */
    String versionCode = "";
    private Boolean adStatus;
    private String promoted, promotedPrelink, oldReward;
    private String video = "", search = "";
    private String prelink = "", vPrelink = "";
    /**
     * Created in onCreate before the fetch thread starts, because onFetchComplete writes through
     * it.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        // Remote config is configured before the fetch begins, and prefs and editor are set before
        // it too, so the completion callback finds everything it uses.
        super.onCreate();
        MobileAds.initialize(this, MainAppAds::onAdsInitialized);
        Fabric.with(this, new Crashlytics());
        configureRemoteConfig();
        setupExoMedia();
        AudienceNetworkAds.initialize(this);
        AppPrefs.init(this);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        editor = prefs.edit();
        // Registers this device ID with the Audience Network so that it receives test ads instead
        // of live ones.
        AdSettings.addTestDevice("576c933a-0590-482a-974a-1f4189808a5c");
        startFetchInBackground();
        loadFacebookAd(this);
    }


    private void startFetchInBackground() {
        // The fetch itself is asynchronous, so this thread only issues the request and ends; the
        // result arrives later in onFetchComplete.
        new Thread(this::fetchRemoteConfig).start();
    }

    private void fetchRemoteConfig() {

        remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

        // A cache expiration of 0 seconds makes each launch request fresh values from the server
        // instead of reusing an earlier fetch.
        remoteConfig.fetch(0)
                .addOnCompleteListener(this::onFetchComplete);
    }

    /**
     * On a failed fetch nothing is written, so prefs keep the values from the last successful
     * fetch; before any success, "old_ad_status" is missing and every show method defaults to
     * false and opens the intent without an ad.
     */
    private void onFetchComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            // The fetched values must be activated before the getters below run, or the getters
            // would return the previously active values.
            remoteConfig.activateFetched();
            adStatus = FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.old_ad_status));
            versionCode = FirebaseRemoteConfig.getInstance().getString(getString(R.string.old_version_code));
            promoted = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted));
            promotedPrelink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Promoted_prelink));
            video = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Video));
            search = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Search));
            prelink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.Prelink));
            vPrelink = FirebaseRemoteConfig.getInstance().getString(getString(R.string.V_Prelink));
            oldReward = FirebaseRemoteConfig.getInstance().getString(getString(R.string.old_reward));

            // The show methods read only "old_ad_status"; the other keys are stored for readers of
            // the same preferences.
            editor.putString("playStoreVersionCode1", versionCode);
            editor.putString("Promoted", promoted);
            editor.putString("Promoted_prelink", promotedPrelink);
            editor.putBoolean("old_ad_status", adStatus);
            editor.putString("old_video", video);
            editor.putString("old_search", search);
            editor.putString("T_Prelink", prelink);
            editor.putString("V_Prelink", vPrelink);
            editor.putString("old_reward", oldReward);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the static show methods see the new flag straight away.
            editor.apply();

        }
    }


    /**
     * Builds an instance with neither a listener nor a load call; every show method creates and
     * loads its own instance in its place.
     */
    public static void loadFacebookAd(Context context) {
        fbInterstitial = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_interstitial));

    }


    /**
     * Audience Network first, AdMob as the fallback. Either ad that loads sets ADS to 1, so the
     * next showAd call picks AdMob. If both networks fail, the dialog closes and the intent opens
     * without an ad.
     */
    public static void showFacebookAd(final Intent intent, final Activity activity) {

        Log.e("fb", "fb");
        if (prefs.getBoolean("old_ad_status", false)) {


            // Non-cancelable so the user stays on the screen while the ad loads; it is closed by a
            // load callback or by the final failure callback.
            final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();

            fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("dismiss", "onInterstitialDismissed");
                    // Navigation waits until the user closes the ad.
                    activity.startActivity(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("fb", "error");

                    // Ad error callback
                    adMobInterstitial = new InterstitialAd(activity);
                    adMobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));

                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("Admob", " loaded");
                            // The same Answers event and Firebase "adopened" event are logged
                            // whenever an interstitial loads, before it is shown.
                            Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            final Bundle params = new Bundle();
                            firebaseAnalytics.logEvent("adopened", params);

                            // Exceptions from dismiss are swallowed so that a dialog whose window
                            // is already gone cannot stop the ad from showing.
                            try {
                                if(dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (adMobInterstitial != null)
                                if (adMobInterstitial.isLoaded())
                                    adMobInterstitial.show();
                            // ADS 1 makes the next showAd call start with AdMob.
                            AppPrefs.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("dismiss", "onAdClosed");
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("Admob", " " + i);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            activity.startActivity(intent);
                            AppPrefs.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                    if (adMobInterstitial != null) {

                        // Devices listed here get test ads from AdMob; the ID values come from
                        // string resources.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(activity.getString(R.string.HUAWEI))
                                .addTestDevice(activity.getString(R.string.SamsungTest))
                                .addTestDevice(activity.getString(R.string.LYFTest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .build();
                        adMobInterstitial.loadAd(adRequest);
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("fb", "loaded");
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("adopened", params);
                    // Interstitial ad is loaded and ready to be displayed
                    try {
                        if(dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (fbInterstitial != null)
                        if (fbInterstitial.isAdLoaded())
                            fbInterstitial.show();
                    AppPrefs.setInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            // loadAd returns at once; the listener above receives the result later.
            if (fbInterstitial != null)
                fbInterstitial.loadAd();
        } else {
            // Ads are off or no fetch has succeeded yet, so the intent starts without an ad.
            activity.startActivity(intent);
        }

    }


    /**
     * AdMob first, Audience Network as the fallback, mirroring showFacebookAd. Every loaded ad and
     * the final failure set ADS to 2, so the next showAd call picks the Audience Network.
     */
    public static void showAdMobAd(final Intent intent, final Activity activity) {

        Log.e("admob", "admob");


        if (prefs.getBoolean("old_ad_status", false)) {


            adMobInterstitial = new InterstitialAd(activity);
            adMobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
            // Shown after the ad unit is set but before the request is sent, and closed by
            // whichever callback ends the attempt.
            final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();

            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("admob", "loaded");
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("adopened", params);

                    try {
                        if(dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (adMobInterstitial != null)
                        if (adMobInterstitial.isLoaded())
                            adMobInterstitial.show();

                    // ADS 2 sends the next showAd call to showFacebookAd.
                    AppPrefs.setInt(SharedInt.ADS, 2);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e("dismiss", "onAdClosed");

                    activity.startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("admob", "error");

                    fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("dismiss", "onInterstitialDismissed");
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("AppNext", " Aderror");
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            activity.startActivity(intent);
                            AppPrefs.setInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            final Bundle params = new Bundle();
                            firebaseAnalytics.logEvent("adopened", params);
                            // No isShowing check here, unlike the AdMob path; any exception from
                            // dismiss is ignored.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (fbInterstitial != null)
                                if (fbInterstitial.isAdLoaded())
                                    fbInterstitial.show();
                            AppPrefs.setInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });
                    if (fbInterstitial != null) {
                        fbInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // The test device list here differs from the one in the fallback request inside
            // showFacebookAd.
            if (adMobInterstitial != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(activity.getString(R.string.SamsungTest))
                        .addTestDevice(activity.getString(R.string.LYFTest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .build();

                adMobInterstitial.loadAd(adRequest);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * AdMob only, using the splash ad unit, with no Audience Network fallback, and it never
     * changes ADS. Every exit starts the intent and then finishes the calling activity, so Back
     * from the next screen does not return to it.
     */
    public static void showSplashAd(final Intent intent, final Activity activity) {


        if (prefs.getBoolean("old_ad_status", false)) {


            adMobInterstitial = new InterstitialAd(activity);
            adMobInterstitial.setAdUnitId(activity.getResources().getString(R.string.splash_interstitial_full_screen));
            final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();

            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("adopened", params);

                    try {
                        // Called without an isShowing check; an exception from dismiss is ignored
                        // so the ad still shows.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (adMobInterstitial != null)
                        if (adMobInterstitial.isLoaded())
                            adMobInterstitial.show();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    activity.startActivity(intent);
                    // finish() follows startActivity so the new screen is already launching when
                    // this one closes.
                    activity.finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // On failure the dialog closes and the flow moves on at once; there is no
                    // second network here.
                    super.onAdFailedToLoad(i);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            if (adMobInterstitial != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(activity.getString(R.string.SamsungTest))
                        .addTestDevice(activity.getString(R.string.LYFTest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .build();

                adMobInterstitial.loadAd(adRequest);
            }
        } else {
            // With ads off, the activity still finishes, as in the ad paths.
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Alternates networks using ADS. Example: ADS is 1, so AdMob runs and sets ADS to 2 once an ad
     * loads; the next call sees 2 and runs the Audience Network, which sets ADS back to 1. Any
     * value other than 1 picks the Audience Network. This gate reads the key named by the
     * old_ad_status string resource, and the method it calls checks the literal "old_ad_status"
     * key again; if either check is false, the intent starts without an ad.
     */
    public static void showAd(final Intent intent, final Activity activity) {

        if (prefs.getBoolean(activity.getString(R.string.old_ad_status), false)) {

            if (AppPrefs.getInt(SharedInt.ADS) == 1)
                showAdMobAd(intent, activity);
            else
                showFacebookAd(intent, activity);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same flow as showAdMobAd, but every exit also finishes the calling activity after starting
     * the intent; ADS ends at 2 whichever network shows.
     */
    public static void showAdMobAdThenFinish(final Intent intent, final Activity activity) {

        if (prefs.getBoolean("old_ad_status", false)) {


            adMobInterstitial = new InterstitialAd(activity);
            adMobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
            final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();

            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("Admob", " loaded");
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("adopened", params);

                    try {
                        if(dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (adMobInterstitial != null)
                        if (adMobInterstitial.isLoaded())
                            adMobInterstitial.show();
                    // ADS 2 makes the next showAd call start with the Audience Network.
                    AppPrefs.setInt(SharedInt.ADS, 2);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    activity.startActivity(intent);
                    activity.finish();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // AdMob failed, so the Audience Network is tried with the same dialog still
                    // showing.
                    super.onAdFailedToLoad(i);
                    Log.e("Admob", " " + i);
                    fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            // The calling activity finishes only after the fallback ad is
                            // dismissed.
                            activity.startActivity(intent);
                            activity.finish();

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("AppNext", " Aderror");
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            activity.startActivity(intent);
                            activity.finish();
                            AppPrefs.setInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            final Bundle params = new Bundle();
                            firebaseAnalytics.logEvent("adopened", params);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }

                            if (fbInterstitial != null)
                                if (fbInterstitial.isAdLoaded())

                                    fbInterstitial.show();

                            AppPrefs.setInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });
                    // The fallback load runs inside the AdMob failure callback, so at most one
                    // extra request is made per call.
                    if (fbInterstitial != null) {
                        fbInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            if (adMobInterstitial != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(activity.getString(R.string.SamsungTest))
                        .addTestDevice(activity.getString(R.string.LYFTest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .build();

                adMobInterstitial.loadAd(adRequest);
            }
        } else {
            activity.startActivity(intent);
            activity.finish();
        }

    }

    /**
     * Same flow as showFacebookAd, but every exit finishes the calling activity after starting the
     * intent; ADS ends at 1.
     */
    public static void showFacebookAdThenFinish(final Intent intent, final Activity activity) {

        if (prefs.getBoolean("old_ad_status", false)) {

            final LoadingDialog dialog = new LoadingDialog(activity, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();

            fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("fberror", "fb");

                    // Ad error callback
                    adMobInterstitial = new InterstitialAd(activity);
                    adMobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));

                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("Admob", " loaded");
                            Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                             final Bundle params = new Bundle();
                             firebaseAnalytics.logEvent("adopened", params);

                            try {
                                if(dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            } catch (Exception e) {
                            }
                            if (adMobInterstitial != null)
                                if (adMobInterstitial.isLoaded())
                                    adMobInterstitial.show();
                            // ADS 1 makes the next showAd call start with AdMob.
                            AppPrefs.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("Admob", " " + i);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                            activity.startActivity(intent);
                            activity.finish();
                            AppPrefs.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                    if (adMobInterstitial != null) {

                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(activity.getString(R.string.HUAWEI))
                                .addTestDevice(activity.getString(R.string.SamsungTest))
                                .addTestDevice(activity.getString(R.string.LYFTest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .build();

                        adMobInterstitial.loadAd(adRequest);
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Answers.getInstance().logCustom(new CustomEvent("Interstitial_ads").putCustomAttribute("Clicked", "true"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("adopened", params);
                    // Interstitial ad is loaded and ready to be displayed
                    try {
                        // Unlike the AdMob branch, there is no null check on dialog here; it is
                        // final and always assigned above.
                        if(dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (fbInterstitial != null)
                        if (fbInterstitial.isAdLoaded())
                            fbInterstitial.show();
                    AppPrefs.setInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            // The request starts only after the listener is attached, so no result can arrive
            // before a callback is in place.
            if (fbInterstitial != null)
                fbInterstitial.loadAd();
        } else {
            // Ads are off, so navigate and close at once.
            activity.startActivity(intent);
            activity.finish();
        }


    }


    /**
     * Must run before fetchRemoteConfig, which reads the static field this method assigns;
     * onCreate calls it before starting the fetch thread.
     */
    public void configureRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        remoteConfig.setConfigSettings(firebaseRemoteConfigSettings);
    }

    /**
     * Passed to MobileAds.initialize and ignores the status; the show methods send requests
     * without waiting for this callback.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }


    /**
     * Gives ExoMedia a data source that reads video over OkHttp through a disk cache, so replayed
     * media can come from local storage instead of the network.
     */
    private void setupExoMedia() {
        ExoMedia.setDataSourceFactoryProvider(new ExoMedia.DataSourceFactoryProvider() {
            @Nullable
            private CacheDataSourceFactory cacheDataSourceFactory;

            @NonNull
            @Override
            public DataSource.Factory provide(@NonNull String userAgent, @Nullable TransferListener listener) {

                // Built lazily on the first provide call and kept in this anonymous provider for
                // later calls.
                if (cacheDataSourceFactory == null) {
                    DataSource.Factory upstreamFactory = new OkHttpDataSourceFactory(new OkHttpClient(), userAgent, listener);
                    // The evictor caps the cache at 50 * 1024 * 1024 = 52,428,800 bytes and drops
                    // the least recently used content when a write would go over that cap.
                    SimpleCache cache = new SimpleCache(new File(getCacheDir(), "ExoMediaCache"), new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024));

                    // After a cache error, reads go to the upstream network source instead of
                    // failing.
                    cacheDataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                }

                // Later calls get this same factory, so the userAgent and listener passed on the
                // first call are the ones kept; later arguments are not used.
                return cacheDataSourceFactory;
            }
        });
    }


}
