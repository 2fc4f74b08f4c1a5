package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import k1.o_2;

public class FragmentUtil {
    
    /**
     * Replace "current" fragment with the given one.
     */
    public static void replaceFragment(FragmentManager fragmentManager, androidx.fragment.app.Fragment fragment, int contentFrameId) {
        // Both arguments go through o_2.k before any transaction is started.
        o_2.k(fragmentManager);
        o_2.k(fragment);

        // A new transaction is built on every call and finished with h().
        FragmentTransaction fragmentTransaction = fragmentManager
                .l();
        fragmentTransaction.p(contentFrameId, fragment);
        fragmentTransaction.h();
    }
}
