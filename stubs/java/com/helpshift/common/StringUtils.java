// Stand-in for the help-desk SDK's text helper: whether a text is empty.
package com.helpshift.common;

public class StringUtils {

    /** True for null and for text that is only whitespace. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
