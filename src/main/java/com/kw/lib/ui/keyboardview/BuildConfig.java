package com.kw.lib.ui.keyboardview;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.kw.lib.ui.keyboardview";
    @Deprecated
    public static final String APPLICATION_ID = "com.kw.lib.ui.keyboardview";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
    public static final boolean DEBUG = false;
}
