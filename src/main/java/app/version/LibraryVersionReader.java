package app.version;

import kotlin.KotlinVersion;

public final class LibraryVersionReader {

  /**
   * Returns null when the KotlinVersion class is missing at runtime; only NoClassDefFoundError
   * is caught.
   */
  public static String getVersion() {
    String version = null;
    try {
      version = KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      // version class is not present at runtime
    }
    return version;
  }
}
