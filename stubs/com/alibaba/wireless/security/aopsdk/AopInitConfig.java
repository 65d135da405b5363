// Stand-in for the security AOP SDK's init options (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk;

/**
 * How the AOP layer starts: whether it fetches its remote config, its initial sample rate and
 * whether it reports snapshots.
 */
public class AopInitConfig {

    private final boolean fetchConfig;
    private final int initialSampleRate;
    private final boolean reportSnapshot;

    private AopInitConfig(Builder builder) {
        this.fetchConfig = builder.fetchConfig;
        this.initialSampleRate = builder.initialSampleRate;
        this.reportSnapshot = builder.reportSnapshot;
    }

    public boolean isFetchConfig() {
        return fetchConfig;
    }

    public int getInitialSampleRate() {
        return initialSampleRate;
    }

    public boolean isReportSnapshot() {
        return reportSnapshot;
    }

    public static class Builder {
        private boolean fetchConfig = true;
        private int initialSampleRate;
        private boolean reportSnapshot = true;

        public Builder setFetchConfig(boolean fetchConfig) {
            this.fetchConfig = fetchConfig;
            return this;
        }

        public Builder setInitialSampleRate(int initialSampleRate) {
            this.initialSampleRate = initialSampleRate;
            return this;
        }

        public Builder reportSnapshot(boolean reportSnapshot) {
            this.reportSnapshot = reportSnapshot;
            return this;
        }

        public AopInitConfig build() {
            return new AopInitConfig(this);
        }
    }
}
