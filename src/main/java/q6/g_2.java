/*
 * Each static method forwards its arguments unchanged to i_2, j_2, n_2 or q_2 and returns the
 * result. Those parameters are raw types, so no element types are checked at compile time.
 */
package q6;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class g_2 extends q_2 {
    public static List c(Object... elements) {
        return i_2.c(elements);
    }

    public static List d(List builder) {
        return i_2.d(builder);
    }

    public static void e() {
        i_2.e();
    }

    public static int f(Iterable iterable, int value) {
        return j_2.f(iterable, value);
    }

    public static boolean g(Collection collection, Iterable elements) {
        return n_2.g(collection, elements);
    }

    /**
     * The class qualifier is needed, since the same name here hides q_2's method and an
     * unqualified call would recurse.
     */
    public static List l(Collection collection) {
        return q_2.l(collection);
    }

    public static List h(Collection collection, Object element) {
        return q_2.h(collection, element);
    }

    public static List j(Iterable iterable) {
        return q_2.j(iterable);
    }

    public static Set m(Iterable iterable) {
        return q_2.m(iterable);
    }

    public static List n(Iterable iterable, Iterable elements) {
        return q_2.n(iterable, elements);
    }
}
