package ir.oblarex.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "ir.oblarex.app";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
  public static final String API_BASE = "http://203.0.113.10:8000";
  public static final String TG_BOT_TOKEN = "";
  public static final String TG_CHAT_ID = "";
}
