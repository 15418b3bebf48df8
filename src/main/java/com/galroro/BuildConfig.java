package com.galroro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dreamtv.cr.ai";
  public static final String BUILD_TYPE = "release";
  public static final String HOST = "http://api.service.example/api/app";
  public static final String APK_NAME = "dreamtv_cr.apk";
  public static final int VERSION_CODE = 20220608;
  public static final String VERSION_NAME = "Dream TV CR 20220608";
  public static final String CR_LIVE_LIST = "http://live.service.example:26789/list/app/cr.json";
  public static final String PROVIDER = "com.dreamtv.cr.ai.fileprovider";
  public static final String TEXT_IMG_TAG = "live";
  public static final boolean OPEN_GOOGLE_TRANSLATE = false;
}
