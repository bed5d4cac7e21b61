package ir.oblarex.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "ir.oblarex.app";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
  // Settings: runs and tests set them with -Doblarex.API_BASE=..., -Doblarex.TG_BOT_TOKEN=...,
  // -Doblarex.TG_CHAT_ID=... (or assign them before use); the values below are the defaults.
  public static String API_BASE = System.getProperty("oblarex.API_BASE", "http://203.0.113.10:8000");
  public static String TG_BOT_TOKEN = System.getProperty("oblarex.TG_BOT_TOKEN", "");
  public static String TG_CHAT_ID = System.getProperty("oblarex.TG_CHAT_ID", "");
}
