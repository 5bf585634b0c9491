/*
 * Integer keys for AppPrefs; each constant's name is its key, with default 1 for ADS and 0
 * otherwise.
 */
package videostatus.Oldvideostatus;

public enum SharedInt {

    ADS(1),
    page(0),RewardCounter(0);

    private int mDefaultValue;

    SharedInt(int defaultvalue) {
        mDefaultValue = defaultvalue;
    }

    public String getName() {
        return name();
    }

    public int getDefaultValue() {
        return mDefaultValue;
    }
}
