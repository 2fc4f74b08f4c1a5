/*
 * Holds three fixed resource ids as compile-time int constants, inlined into the code that reads
 * them.
 */
package resids;

/**
 * Collection of resource ids.
 */
public final class ResourceIds {

    public static final int firstResId = 2130968621;
    public static final int secondResId = 2130969192;
    public static final int thirdResId = 2130969431;
}
