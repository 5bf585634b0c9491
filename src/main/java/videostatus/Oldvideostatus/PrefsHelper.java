/*
 * Wraps the private "videostatus" preferences file with string reads and boolean reads and writes.
 * It also holds two public key names that callers pass back in, such as the ad interval key used
 * by VideoDatabaseHelper.
 */
package videostatus.Oldvideostatus;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private int mode = Context.MODE_PRIVATE;
    private final String prefsName = "videostatus";

    private Context context;
    /**
     * The stored value is read as text and parsed as an int by VideoDatabaseHelper.
     */
    public String adsThreshold = "ads_thresold";
    public String notificationKey ="notification";


    public PrefsHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, mode);
        // One editor serves the object's whole life, and each putBoolean commits it synchronously
        // before returning.
        editor = prefs.edit();
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key,value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key,defaultValue);
    }

}
