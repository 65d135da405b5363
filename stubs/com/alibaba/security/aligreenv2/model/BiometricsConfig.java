// Stand-in for the face liveness SDK's detection settings (the SDK is not served by a registry).
// The SDK names its builder's setters by overload; they keep those names here.
package com.alibaba.security.aligreenv2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one liveness run: how many actions, which ones, the app key, whether the
 * tutorial shows and the pass threshold.
 */
public class BiometricsConfig {
    public final int actionCount;
    public final String appKey;
    public final boolean showTutorial;
    public final float threshold;
    public final List<ActionStrategy> actions;

    private BiometricsConfig(Builder builder) {
        this.actionCount = builder.actionCount;
        this.appKey = builder.appKey;
        this.showTutorial = builder.showTutorial;
        this.threshold = builder.threshold;
        this.actions = builder.actions == null ? null : new ArrayList<>(builder.actions);
    }

    /** A new builder. */
    public static Builder a_2() {
        return new Builder();
    }

    public static class Builder {
        private int actionCount;
        private String appKey;
        private boolean showTutorial;
        private float threshold;
        private List<ActionStrategy> actions;

        /** The number of actions. */
        public Builder a(int actionCount) {
            this.actionCount = actionCount;
            return this;
        }

        /** The app key. */
        public Builder a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** Whether the tutorial shows first. */
        public Builder a(boolean showTutorial) {
            this.showTutorial = showTutorial;
            return this;
        }

        /** The pass threshold. */
        public Builder a(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /** The actions, in order. */
        public Builder a(List<ActionStrategy> actions) {
            this.actions = actions;
            return this;
        }

        /** The settings as given. */
        public BiometricsConfig a() {
            return new BiometricsConfig(this);
        }
    }
}
