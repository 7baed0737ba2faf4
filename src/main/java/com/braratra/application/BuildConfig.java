package com.braratra.application;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.SampleStudio.GooseGame.Multiplayer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2070;
  public static final String VERSION_NAME = "2.07";
  public static final String ADMOB_LIBRARY_ACTIVE = "";
  public static final String GDRP_LIBRARY_ACTIVE = "";
}
