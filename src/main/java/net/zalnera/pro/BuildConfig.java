package net.zalnera.pro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.zalnera.pro";
  public static final String BUILD_TYPE = "release";
  public static final String ENCRYPTED_KEY_1 = "lpt39Tsf7d/ObDkY5m7juQm2jJGVScXJuhi8yvvh24TeowHWMmQUXIHcFoIaWR7WLaL7kZ1jyswWubyJzHv5SoPsjWE9I1C7X/dqqAT0Clc=";
  public static final String ENCRYPTED_KEY_2 = "jbwua6LBfRPV4YMytIuV+hPngFw3KqkgFlk5+r+8kA80LdaPHMH0miGvld5YQOTT";
  public static final String ENCRYPTED_KEY_3 = "yLBmPzKhQ94mQgx4s8scQ3Jt4kVunReoPakfohcVAnc15mP7+JK+04TAUuesME9G";
  public static final String ENCRYPTED_KEY_4 = "J8AJv8kaBJIQJcLb4hyskWsiRxl2yz4fQ5DN/HPykvp4xWpFxkktJDufR5A7yACp";
  public static final String ENCRYPTED_KEY_5 = "+ZMGICG3vQiD4vF+zdF9FA==";
  public static final String ENCRYPTED_KEY_6 = "LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH";
  public static final String ENCRYPTED_KEY_7 = "QpqFdckFpnJ0hpFLQEMIV59WMCXl9qxeimY14z2V4YyQS+jxvCHcI2w50+SioYOZyGKKSNbL00kzNUp0Y8CNdA==";
  public static final String ENCRYPTED_KEY_8 = "BaXlDdjYG2Ge0u6YmhdItwvsZizllPSRSxblafhpeFwybCdAMMrzF3m+t2Bu+oKb";
  public static final String ENCRYPTED_KEY_9 = "W710MbsLCcoMiOiVFJVMRWJnRQlPp8Dr0pjUIzRtH5j3bacgVTQpH96ysICpgtDi";
  public static final String ENCRYPTED_KEY_10 = "B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4";
  public static final String ENCRYPTED_KEY_11 = "ONqNwRCdfVtA3YGi3ODuaAsHaQWrVruRrxGREmECzkw=";
  public static final String ENCRYPTED_KEY_12 = "FtLFyAIp2uTheYAs5NKKQ2SOJz+T62e9YmAwlvFXIAQ7xfIHo05N2qyWfgrtPKFC6Ok3qZslWPaqx/pY9HRY8FA37SpOA6CYJUH/4iM3juY=";
  public static final String ENCRYPTED_KEY_13 = "PaZQTay8YnDKhVRuKGt1YV2Nn9hnOS9A3KcwBJRZjkDa9QxjZxwUNa7ccGiBEs97";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "2.8";
  public static final int eMi = 8074;
}
