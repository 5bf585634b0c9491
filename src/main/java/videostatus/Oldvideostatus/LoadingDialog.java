package videostatus.Oldvideostatus;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Untitled spinner dialog that shows the given message, e.g. "Showing Ad..." while an ad loads.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        setMessage(message);
    }
}
