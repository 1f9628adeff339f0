/*
 * Closes any number of streams in order. It skips nulls and prints an IOException instead of
 * throwing it, so one failed close does not stop the rest.
 */
package com.soldevan.util;

import java.io.Closeable;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class StreamUtils {
    public static final StreamUtils INSTANCE = new StreamUtils();

    private StreamUtils() {
    }

    public final void closeIO(Closeable... closeables) {
        Intrinsics.checkParameterIsNotNull(closeables, "closeables");
        for (Closeable closeable : kotlin.collections.ArraysKt.filterNotNull(closeables)) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
