package pl.zentalin.mobile;

/**
 * Application-level build-time constants.
 */
public final class BuildConfig {
    public static final boolean DEBUG        = false;
    public static final String  APPLICATION_ID = "pl.zentalin.mobile";
    public static final String  BUILD_TYPE   = "release";
    public static final String  VERSION_NAME = "5.2.7";
    public static final int     VERSION_CODE = 60;
}
