package mike.fart.sounds;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
