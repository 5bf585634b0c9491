/*
 * Reads the default display's metrics and returns its width in pixels, used to size dialogs
 * relative to the screen.
 */
package videostatus.Oldvideostatus.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

final class ScreenUtils {

    static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm   = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
