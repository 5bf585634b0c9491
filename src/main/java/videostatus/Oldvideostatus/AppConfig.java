/*
 * Fixed build constants for the app: its application id, release build type, empty flavor, version
 * code 11 with its name, and debug switched off.
 */
package videostatus.Oldvideostatus;

public final class AppConfig {

  public static final String   APPLICATION_ID = "belrino.videostatus2018.oldhindisong";
  public static final String   BUILD_TYPE     = "release";
  public static final String   FLAVOR         = "";
  public static final int      VERSION_CODE   = 11;
  public static final String   VERSION_NAME   = "1.0.10";
  public static final boolean  DEBUG          = false;
}
