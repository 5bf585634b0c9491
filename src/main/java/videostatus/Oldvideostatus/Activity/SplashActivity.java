/*
 * Shows the entry screen, checks for a network, and compares the installed version code with one
 * stored in preferences. With no network, a dialog appears whose only button closes the app. When
 * the stored version is higher than the installed one, an update dialog opens the store listing.
 * When the ripple on the start button finishes, MainActivity opens, going through MainAppAds when
 * the ad flag in preferences is set. updateDialog is shared with onPause, so the update prompt
 * returns after a pause without stacking a second copy.
 */
package videostatus.Oldvideostatus.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;

import videostatus.Oldvideostatus.R;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.support.NetworkHelper;

public class SplashActivity extends AppCompatActivity {
    /**
     * Both version codes stay 0 until onCreate sets them. With latestVersionCode at 0, no update
     * prompt appears.
     */
    private int currentVersionCode;
    private int latestVersionCode;
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView, so the layout is
        // placed in a full-screen window.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Empty when no version has been stored. Parsing "" then throws NumberFormatException,
        // which is caught below, so no prompt appears.
        String playStoreVersion = sp.getString("playStoreVersionCode1", "");

        try {
            if (!NetworkHelper.getInstance().isNetworkAvailable(this)) {
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

                alertdialog.setTitle("Network Unavailable!");
                alertdialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");

                alertdialog.setPositiveButton("OK", (di, i) -> exitApp(di, i));
                alertdialog.setCancelable(false);
                alertdialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        RippleView rippleView = findViewById(R.id.rippleView);
        ImageView imagegoback = findViewById(R.id.gotobtn);
        Animation animslidein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
        imagegoback.startAnimation(animslidein);
        // The button image becomes visible only at the end of its slide-in animation.
        animslidein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imagegoback.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rippleView.setOnRippleCompleteListener(ripple -> openMain(ripple));

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        assert pInfo != null;
        currentVersionCode = pInfo.versionCode;

        // latestVersionCode is read from shared preferences
        try {
            assert playStoreVersion != null;
            latestVersionCode = Integer.parseInt(playStoreVersion);
            // Example: installed 12 and stored "14" give 12 < 14, so a non-cancelable update
            // dialog appears. A stored "12" or lower shows nothing.
            if (currentVersionCode < latestVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update Version Available");
                builder.setMessage("Please Update app to new feature to continue using.");

                builder.setPositiveButton("UPDATE", (di, i) -> launchPlayStore(di, i));
                builder.setCancelable(false);
                updateDialog = builder.show();

            }
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }

    }

    private void exitApp(DialogInterface di, int i) {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        finishAffinity();

    }

    private void openMain(RippleView rippleView) {
        Intent in = new Intent(this, MainActivity.class);
        // With the ad flag set, the intent for MainActivity is handed to MainAppAds. Otherwise the
        // splash starts it directly and finishes, so Back does not return here.
        if (MainAppAds.prefs.getBoolean(getString(R.string.old_ad_status), false)) {
            MainAppAds.showSplashAd(in, this);
        } else {
            startActivity(in);
            finish();
        }
    }

    private void launchPlayStore(DialogInterface di, int i) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // The market scheme is handled by a store app; openStorePage falls back to the web page
        // when none is installed.
        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        openStorePage(marketIntent);
        di.dismiss();
    }

    /**
     * The market scheme needs a store app. Without one, the web store page opens instead.
     */
    private void openStorePage(Intent marketIntent) {
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }


    @Override
    protected void onPause() {
        // Shown again on every pause while outdated, for example when leaving for the store, so
        // the prompt reappears on return. One still showing is not shown a second time.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Uses the same comparison as onCreate, so an up-to-date install never sees this dialog.
        if (currentVersionCode < latestVersionCode && (updateDialog == null || !updateDialog.isShowing())) {
            builder.setTitle("New Version Available");
            builder.setMessage("Please Update app to new version to continue using.");

            builder.setPositiveButton("UPDATE", (di, i) -> launchPlayStoreUpdate(di, i));
            builder.setCancelable(false);
            updateDialog = builder.show();

        }
        super.onPause();
    }

    /**
     * Same steps as launchPlayStore; it serves the dialog shown from onPause.
     */
    private void launchPlayStoreUpdate(DialogInterface di, int i) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        openStorePage(marketIntent);
        di.dismiss();
    }
}
