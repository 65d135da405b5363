package com.alibaba.android.dingtalk.instant.processor;

import android.content.Context;

import com.alibaba.android.dingtalk.instant.PatchConfig;
import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;

import java.io.File;

/**
 * Looks for an installed patch under files/instant_patch/&lt;versionName&gt;_&lt;versionCode&gt;/ and
 * reports the apply to the listener. With no patch for this version nothing is applied and the
 * listener is not called. A patch is code for the running process, which this build cannot load,
 * so a present patch is reported as failed.
 */
public class InstantRunProcessor extends BaseHotPatchProcessor {

    public InstantRunProcessor(PatchConfig config) {
        super(config);
    }

    @Override
    public void apply() {
        Context context = config.getContext();
        if (context == null || context.getFilesDir() == null) {
            return;
        }
        File dir = new File(new File(context.getFilesDir(), "instant_patch"),
                config.getAppVersionName() + "_" + config.getAppVersionCode());
        File[] patches = dir.listFiles();
        if (patches == null || patches.length == 0) {
            return;
        }
        OnApplyPatchListener listener = config.getOnApplyPatchListener();
        if (listener != null) {
            listener.onPatchApplyStart();
            listener.onPatchApplyFailed("unsupported", "patch code cannot be loaded in this process: " + patches[0].getName());
        }
    }
}
