package com.renralin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.harborcinema.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1335;
  public static final String VERSION_NAME = "4.10.235-harbor.prod";
  public static final String FLAVOR_app = "harbor";
  public static final String FLAVOR_lib = "withLibs";
  public static final String FLAVOR_type = "harborProd";
  public static final String FLAVOR = "harborHarborProdWithLibs";
}
