/*
 * Offers a lazily created shared instance whose connectivity check also tells the user, through a
 * long toast, when no network is active, plus a static helper that logs errors under a tag built
 * from the class name.
 */
package videostatus.Oldvideostatus.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class NetworkHelper
{
    private static volatile NetworkHelper instance;
    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static NetworkHelper getInstance() throws Throwable
    {
        if (instance == null)
        {
            synchronized (NetworkHelper.class)
            {
                if (instance == null)
                {
                    instance = new NetworkHelper();
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context)
    {
        boolean networkAvailable = false;
        ConnectivityManager cm              = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo         networkInfo     = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            networkAvailable = true;
        }
        if (!networkAvailable)
        {
            showNoNetworkToast(context);
        }
        return networkAvailable;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    private void showNoNetworkToast(Context context)
    {
        Toast.makeText(context, "No Network Present!!", Toast.LENGTH_LONG).show();
    }

    public static void logError(String className, String msg) {
        Log.e("Old " + className, msg);
    }
}
