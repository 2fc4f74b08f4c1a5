/*
 * Null-tolerant equality: two nulls are equal, one null is unequal, otherwise first.equals(second)
 * decides.
 */
package app.util;

public class ObjectUtil {

    public static boolean objectsEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else if (second == null) {
            return false;
        } else {
            return first.equals(second);
        }
    }

}
