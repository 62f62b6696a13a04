// Stand-in for the help-desk SDK's collection helper: whether a collection is empty.
package com.helpshift.common;

import java.util.Collection;

public class ListUtils {

    /** True for null and for an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
