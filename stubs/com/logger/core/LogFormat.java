// Stand-in for the logging library's format strategy (com.logger.core.LogFormat), which no registry
// serves: the format turns one log call into lines written to android.util.Log.
package com.logger.core;

public interface LogFormat {

    /** Writes message at the given android.util.Log priority; a null tag means the format's own. */
    void log(int priority, String tag, String message);
}
