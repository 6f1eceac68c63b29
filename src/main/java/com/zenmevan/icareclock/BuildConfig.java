package com.zenmevan.icareclock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenmevan.icareclock";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.2";
  // Fields from the variant
  public static String BASE_URL = "https://services.example/Authentication/AppServices.svc/";
  public static String BASE_NURSERY_URL = "https://services.example/NurseryAppServices/iCareAppsServices.svc/";
  public static String BASE_SCHOOL_URL = "https://services.example/SchoolAppServices/MobileServices.svc/";
}
