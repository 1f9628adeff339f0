// Stand-in for the logging library's adapter (com.logger.core.BaseLogAdapter), which no registry
// serves: it hands each message to its format when isLoggable (overridable) allows it.
package com.logger.core;

public class BaseLogAdapter {

    private final LogFormat format;

    public BaseLogAdapter(LogFormat format) {
        this.format = format;
    }

    /** Whether a message of this android.util.Log priority is written; every one is by default. */
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    void log(int priority, String tag, String message) {
        format.log(priority, tag, message);
    }
}
