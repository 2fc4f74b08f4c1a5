/*
 * Each static method forwards its arguments unchanged to e_2 or d_2 and returns that result.
 */
package q6;

import java.util.List;

public final class a_2 extends e_2 {
    /**
     * The qualified call is needed; an unqualified d(array) here would call this same method
     * forever.
     */
    public static List d(Object[] array) {
        return e_2.d(array);
    }

    public static Object g(Object[] array) {
        return e_2.g(array);
    }

    public static Object[] c(Object[] array, Object[] destination, int fromIndex, int startIndex, int endIndex, int rangeLength, Object fill) {
        return d_2.c(array, destination, fromIndex, startIndex, endIndex, rangeLength, fill);
    }

    public static char f(char[] chars) {
        return e_2.f(chars);
    }
}
