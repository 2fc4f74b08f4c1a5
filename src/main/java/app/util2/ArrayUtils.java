/*
 * Static helpers that join object arrays and test whether a value is in an int or object array.
 */
package app.util2;

import java.lang.reflect.Array;
import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {


    /**
     * Copies the first array out to the summed length, then appends each later array at a running
     * offset; {a,b} and {c} give length 3, then c lands at index 2.
     */
    public static <T> T[] concatArrays(T[]... arrays) {
        if (arrays.length == 0) return (T[]) Array.newInstance(arrays.getClass(), 0);
        int length = 0;
        for (int i = 0; i < arrays.length; i++) {
            length += arrays[i].length;
        }
        // Arrays.copyOf keeps the first array's runtime component type and pads the result with
        // nulls that the later copies overwrite.
        T[] copy = (T[]) Arrays.copyOf(arrays[0], length);
        int destFrom = arrays[0].length;
        for (int i = 1; i < arrays.length; i++) {
            length = arrays[i].length;
            System.arraycopy(arrays[i], 0, copy, destFrom, length);
            destFrom += length;
        }
        return copy;
    }


    /**
     * A null array gives false; otherwise this is a linear scan.
     */
    public static boolean containsInt(int[] arr, int v) {
        if (arr == null)
            return false;
        for (int a : arr)
            if (a == v)
                return true;
        return false;
    }

    /**
     * A null array gives false. Elements are compared with Objects.equal, so null entries
     * can match a null v.
     */
    public static <T> boolean containsObject(T[] arr, T v) {
        for (int i = 0, n = arr != null ? arr.length : 0; i < n; ++i) {
            if (Objects.equal(arr[i], v)) {
                if (i >= 0)
                    return true;
                break;
            }
        }
        return false;
    }

}
