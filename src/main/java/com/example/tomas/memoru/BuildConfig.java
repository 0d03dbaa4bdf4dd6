package com.example.tomas.memoru;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tomas.memoru";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Memoru";
    public static final int VERSION_CODE = 27;
    public static final String VERSION_NAME = "1.4.1";
}
