package com.crashlytics.android.core;

/**
 * Stand-in for the crash-reporting SDK's core options (not served): only the members the app calls.
 */
public class CrashlyticsCore {
    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        /**
         * Never read here; in the SDK, true turns reporting off.
         */
        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
