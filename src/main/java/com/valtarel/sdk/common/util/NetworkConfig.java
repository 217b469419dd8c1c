/*
 * Holds the network timeout, retry count and backoff multiplier as fixed values built through a
 * nested Builder. The Builder's create passes the builder to the constructor, which copies each
 * value along with a flag telling whether its setter was called.
 */
package com.valtarel.sdk.common.util;

public class NetworkConfig {
    private int networkTimeout;
    private int networkRetryCount;
    private float networkBackoffMultiplier;

    /**
     * Each flag is true only when the matching Builder setter ran, so an explicit value equal to
     * the default, such as setTimeout(2500), still reports as set.
     */
    private boolean networkTimeoutSet;
    private boolean networkRetryCountSet;
    private boolean networkBackoffMultiplierSet;

    public NetworkConfig(Builder builder) {
        this.networkTimeout = builder.networkTimeout;
        this.networkRetryCount = builder.networkRetryCount;
        this.networkBackoffMultiplier = builder.networkBackoffMultiplier;

        this.networkTimeoutSet = builder.networkTimeoutSet;
        this.networkRetryCountSet = builder.networkRetryCountSet;
        this.networkBackoffMultiplierSet = builder.networkBackoffMultiplierSet;
    }

    public float getNetworkBackoffMultiplier() {
        return networkBackoffMultiplier;
    }

    public int getNetworkRetryCount() {
        return networkRetryCount;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public boolean isNetworkBackoffMultiplierSet() {
        return networkBackoffMultiplierSet;
    }

    public boolean isNetworkRetryCountSet() {
        return networkRetryCountSet;
    }

    public boolean isNetworkTimeoutSet() {
        return networkTimeoutSet;
    }

    public static class Builder {

        /**
         * These defaults apply when no setter runs: a timeout of 2500, one retry and a multiplier
         * of 1f. No range check rejects zero or negative values.
         */
        private int networkTimeout = 2500;
        private int networkRetryCount = 1;
        private float networkBackoffMultiplier = 1f;

        private boolean networkTimeoutSet;
        private boolean networkRetryCountSet;
        private boolean networkBackoffMultiplierSet;

        /**
         * Each call snapshots the builder's current values into a new config, so later setter
         * calls do not alter configs already created.
         */
        public NetworkConfig create() {
            return new NetworkConfig(this);
        }

        public Builder setBackoffMultiplier(float networkBackoffMultiplier) {
            this.networkBackoffMultiplier = networkBackoffMultiplier;
            this.networkBackoffMultiplierSet = true;
            return this;
        }

        public Builder setRetryCount(int networkRetryCount) {
            this.networkRetryCount = networkRetryCount;
            this.networkRetryCountSet = true;
            return this;
        }

        public Builder setTimeout(int networkTimeout) {
            this.networkTimeout = networkTimeout;
            this.networkTimeoutSet = true;
            return this;
        }

    }

}
