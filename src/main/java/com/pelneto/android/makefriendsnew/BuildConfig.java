package com.pelneto.android.makefriendsnew;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wanma.android.ya";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ljy30013";
  public static final int VERSION_CODE = 10006;
  public static final String VERSION_NAME = "10.9.4";
  public static final int SERVER_TYPE = 0;
}
