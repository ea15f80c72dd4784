package com.velralia.feature.stickerpacks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velralia.feature.stickerpacks";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_PROVIDER_AUTHORITY_WHATSAPP = "com.faceapp.sticker.whatsapp.stickers";
  public static final String STORE_URL_APPLE = "https://itunes.apple.com/us/app/apple-store/idYOUR_APPLE_APP_ID";
  public static final String STORE_URL_GOOGLE = "https://play.google.com/store/apps/details?id=YOUR_GOOGLE_PLAY_APP_ID";
  public static final String FLAVOR_app = "oblik";
  public static final String FLAVOR_store = "google";
  public static final String FLAVOR = "oblikGoogle";
}
