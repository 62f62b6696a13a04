// Stand-in for the help-desk SDK's time helper: a created-at text to the epoch number conversations
// and messages are ordered by.
package com.helpshift.common.util;

import java.time.Instant;

public class DateUtil {

    /** An ISO-8601 UTC text such as "2024-03-01T10:00:00Z" to epoch milliseconds. */
    public static long toEpochTime(String createdAt) {
        return Instant.parse(createdAt).toEpochMilli();
    }
}
