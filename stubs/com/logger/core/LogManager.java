// Stand-in for the logging library's facade (com.logger.core.LogManager), which no registry serves:
// error and debug format the message with its arguments (String.format) and hand it to every
// adapter added whose isLoggable allows it; the adapters write to android.util.Log.
package com.logger.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogManager {

    private static final List<BaseLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private LogManager() {
    }

    public static void addAdapter(BaseLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    private static void log(int priority, String message, Object... args) {
        String text = message == null ? "null"
                : args == null || args.length == 0 ? message : String.format(message, args);
        for (BaseLogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, null)) {
                adapter.log(priority, null, text);
            }
        }
    }
}
