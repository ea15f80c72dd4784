package com.android.inputmethod.latin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.android.inputmethod.latin";
  public static final String BUILD_TYPE = "release";
  public static final String DICTIONARY_AUTHORITY = "com.faceapp.inputmethod.dictionarypack.aosp";
  public static final String FLAVOR = "oblikProduction";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
