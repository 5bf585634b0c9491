/*
 * Checks and requests the storage read and write permissions for one activity. The has methods
 * only report the current grant; the request methods start the system prompt, and the answer
 * arrives later in that activity's onRequestPermissionsResult, tagged with request code 2 for
 * write and 7 for read.
 */
package videostatus.Oldvideostatus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper
{
    private final Activity activity;

    public PermissionHelper(Activity activity)
    {
        this.activity = activity;
    }

    public boolean hasWritePermission()
    {
        // Compares against PERMISSION_GRANTED, so a denied and a never-asked permission both
        // return false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasReadPermission()
    {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestWritePermission()
    {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(activity, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        else
        {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(activity, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public void requestReadPermission()
    {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);

        } else
        {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
        }
    }
}
