/*
 * String keys for AppPrefs; each constant's name is its preference key, and both default to an
 * empty string.
 */
package videostatus.Oldvideostatus;

public enum SharedString {

    JSONSPLASH(""),
    JSONSEXIT("");

    private String mDefaultValue;

    SharedString(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public String getName() {
        return name();
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }
}
