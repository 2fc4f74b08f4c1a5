/*
 * Static pass-through helpers: adapt hands a fragment to FragmentAdapter.adapt, and fetchInstance
 * returns whatever LegacyFragmentBase.fetchInstance gives.
 */
package compat;

import support.SupportFragment;

public final class LegacyFragmentCompat extends LegacyFragmentBase {
    public static SupportFragment adapt(SupportFragment fragment) {
        return FragmentAdapter.adapt(fragment);
    }

    public static Object fetchInstance() {
        return LegacyFragmentBase.fetchInstance();
    }
}
