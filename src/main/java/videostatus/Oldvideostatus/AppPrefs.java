/*
 * Static access to one private SharedPreferences file, keyed by the SharedInt and SharedString
 * enums. Each constant's name is the key, and its default is returned while the key is absent.
 * init must run before any get or set, because they all use the static prefs field that init
 * fills.
 */
package videostatus.Oldvideostatus;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static final String PREFS_FILE = "shared_file";
    private static SharedPreferences prefs;

    private AppPrefs() {
    }

    public static void init(Context context) {
        // Only the first call opens the file; later calls keep that instance, whatever context
        // they pass.
        if (prefs == null)
            prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(SharedInt key) {
        return prefs.getInt(key.getName(), key.getDefaultValue());
    }

    public static String getString(SharedString key) {
        return prefs.getString(key.getName(), key.getDefaultValue());
    }

    public static void setInt(SharedInt key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key.getName(), value);
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        editor.apply();
    }

    public static void setString(SharedString key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key.getName(), value);
        editor.apply();
    }


}
