package base.sdk.core.log;

import android.util.Log;

/**
 * Stand-in for the Athena SDK's logger (outside code, not to be had here): writes to Android's log
 * under its tag while enabled; debug lines only when verbose. Only the members the SDK calls.
 */
public class Logger {
    private final String tag;
    private final boolean enabled;
    private final boolean verbose;

    private Logger(Builder builder) {
        tag = builder.tag;
        enabled = builder.enabled;
        verbose = builder.verbose;
    }

    public void error(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public void info(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public void debug(String message) {
        if (enabled && verbose) {
            Log.d(tag, message);
        }
    }

    public static class Builder {
        private String tag = "";
        private boolean enabled;
        private boolean verbose;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
