package com.prinotia.downloadimage.util;

/**
 * Null checks for arguments that callers mark as NonNull.
 */
public class PreconditionUtil {
    private PreconditionUtil() {
    }

    /**
     * Returns the value as given; a null value throws NullPointerException.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
