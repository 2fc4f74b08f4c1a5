/*
 * A single static method forwards its varargs to e0_2.d and returns that result.
 */
package q6;

import java.util.Set;

public final class c0_2 extends f0_2 {
    public static Set d(Object... elements) {
        return e0_2.d(elements);
    }
}
