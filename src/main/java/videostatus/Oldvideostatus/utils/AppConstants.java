/*
 * Holds app-wide text constants for the app name, share message and links, plus two mutable static
 * counters that any code in the process can read and change.
 */
package videostatus.Oldvideostatus.utils;

public class AppConstants {
    public static final String APP_NAME="Old Video Status";
    public static final String APP_LINK = "http://bit.ly/2zrOqpU";
    public static final String PRIVACY_POLICY_URL = "https://apps.example/privacy-policy.html";
    public static String DEVELOPER_URL="https://play.google.com/store/apps/developer?id=Example+Apps";
    public static final String SHARE_MESSAGE = "Hey, I have found this Amazing Application, It will let you share Daily new Old Status Videos:- ";
    public static int clickCount = 0;
    public static int downloadOpenCount = 1;
}
