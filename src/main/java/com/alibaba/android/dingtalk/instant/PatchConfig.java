/*
 * Holds what the hot patch processor reads. InstantRunProcessor builds its patch folder name from
 * the version name and code, and reports to the listener. Values are gathered in the nested
 * Builder and copied into final fields by build, so a config cannot change once made.
 */
package com.alibaba.android.dingtalk.instant;

import android.content.Context;

import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;

/**
 * What the hot patch processor needs: the context, the app version a patch must match, and the
 * listener told of each apply.
 */
public class PatchConfig {

    private final Context context;
    private final String appVersionName;
    private final int appVersionCode;
    /**
     * May be null, in which case InstantRunProcessor reports nothing.
     */
    private final OnApplyPatchListener onApplyPatchListener;

    /**
     * Private, so a config is made only through Builder.build; values never set keep their
     * defaults: null name and listener, version code 0.
     */
    private PatchConfig(Builder builder) {
        this.context = builder.context;
        this.appVersionName = builder.appVersionName;
        this.appVersionCode = builder.appVersionCode;
        this.onApplyPatchListener = builder.onApplyPatchListener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public OnApplyPatchListener getOnApplyPatchListener() {
        return onApplyPatchListener;
    }

    public static class Builder {
        private final Context context;
        private String appVersionName;
        private int appVersionCode;
        private OnApplyPatchListener onApplyPatchListener;

        /**
         * The context is fixed at construction; the other values have setters.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setOnApplyPatchListener(OnApplyPatchListener listener) {
            this.onApplyPatchListener = listener;
            return this;
        }

        public PatchConfig build() {
            return new PatchConfig(this);
        }
    }
}
