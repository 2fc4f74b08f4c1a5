/*
 * Holds one fixed layout id as a compile-time int constant, inlined wherever it is read.
 */
package layoutids;

public final class LayoutIds {
    public static final int layoutId = 2131492927;
}
