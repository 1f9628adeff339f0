// Stand-in for the logging library's configurable format (com.logger.core.LogFormatConfig), which no
// registry serves. It writes each message to android.util.Log under its tag, followed by
// methodCount lines naming the calling methods (the first methodOffset callers outside this
// package are skipped).
package com.logger.core;

import android.util.Log;

public class LogFormatConfig implements LogFormat {

    private final int methodCount;
    private final int methodOffset;
    private final String tag;

    private LogFormatConfig(Builder builder) {
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        String logTag = tag != null ? tag : this.tag;
        StringBuilder text = new StringBuilder(message);
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int first = 0;
        while (first < trace.length && trace[first].getClassName().startsWith("com.logger.core.")) {
            first++;
        }
        first += methodOffset;
        for (int i = first; i < trace.length && i < first + methodCount; i++) {
            text.append("\n    at ").append(trace[i]);
        }
        Log.println(priority, logTag, text.toString());
    }

    public static class Builder {
        private int methodCount = 2;
        private int methodOffset;
        private String tag = "LogManager";

        private Builder() {
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogFormatConfig build() {
            return new LogFormatConfig(this);
        }
    }
}
