/*
 * Adds, reads by key and removes temporary string entries tagged with a type.
 */
package app.temp;

public interface TempRepository {
    String getTempValue(String key);
    void removeTemp(String tempId);
    long addTemp(String key, String value, String type);
}
