package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class FragmentUtil {
    
    /**
     * Replace "current" fragment with the given one.
     */
    public static void replaceFragment(FragmentManager fragmentManager, androidx.fragment.app.Fragment fragment, int contentFrameId) {
        // Both arguments are checked for null before any transaction is started.
        Objects.requireNonNull(fragmentManager);
        Objects.requireNonNull(fragment);

        // A new transaction is built on every call and committed.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(contentFrameId, fragment);
        fragmentTransaction.commit();
    }
}
