package app.version;

import runtime.LanguageVersion;

public final class LibraryVersionReader {

  /**
   * Returns null when the LanguageVersion class is missing at runtime; only NoClassDefFoundError
   * is caught.
   */
  public static String getVersion() {
    String version = null;
    try {
      version = LanguageVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      // version class is not present at runtime
    }
    return version;
  }
}
