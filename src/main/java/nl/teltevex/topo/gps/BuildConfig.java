package nl.teltevex.topo.gps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.rdzl.topo.gps";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.2.0";
  public static final int VERSION_CODE = 163;
}
