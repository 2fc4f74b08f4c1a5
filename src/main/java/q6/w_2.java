/*
 * Each static method forwards its argument, if any, unchanged to y_2 or z_2 and returns that
 * result.
 */
package q6;

import java.util.Map;

public final class w_2 extends b0_2 {
    public static int a(int expectedSize) {
        return y_2.a(expectedSize);
    }

    public static Map d() {
        return z_2.d();
    }

    public static Map g(Iterable iterable) {
        return z_2.g(iterable);
    }

    public static Map i(Map map) {
        return z_2.i(map);
    }
}
