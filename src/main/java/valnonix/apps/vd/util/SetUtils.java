package valnonix.apps.vd.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Set operations that return new sets and leave their arguments unchanged.
 */
public final class SetUtils {

    public static <T> Set<T> union(Set<T> a, Set<T> b) {
        // The result is a HashSet, so it keeps no order of a, even when a is sorted.
        Set<T> result = new HashSet<T>(a);
        result.addAll(b);
        return result;
    }

    /**
     * The elements of a that are not in b.
     */
    public static <T> Set<T> difference(Set<T> a, Set<T> b) {
        Set<T> result = new HashSet<T>(a);
        // Elements only in b are ignored.
        result.removeAll(b);
        return result;
    }
}
