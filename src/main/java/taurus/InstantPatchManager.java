/*
 * Sets up and runs hot patching. init builds a PatchConfig with the app version and a listener
 * that forwards apply events to HotPatchStatistics. It then creates the singleton, whose
 * constructor installs log routing and an InstantRunProcessor, and applies the patch. getInstance
 * throws until init has run, so init must be called first.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.instant.AppContext;
import com.alibaba.android.dingtalk.instant.PatchConfig;
import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;
import com.alibaba.android.dingtalk.instant.processor.BaseHotPatchProcessor;
import com.alibaba.android.dingtalk.instant.processor.InstantRunProcessor;

public class InstantPatchManager {

    private BaseHotPatchProcessor processor;
    private static InstantPatchManager instance;
    private volatile boolean applied = false;

    private InstantPatchManager(PatchConfig config) {
        initProcessor(config);
    }

    /**
     * The instance is not created lazily here; it throws instead, because building it needs a
     * config with a context.
     */
    public static InstantPatchManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("[InstantPatchManager] please call initAndApply method before.");
        }
        return instance;
    }

    private void initProcessor(PatchConfig config) {
        InstantPatchLog.installLogging();
        processor = new InstantRunProcessor(config);
    }

    /**
     * A null context returns silently with no instance, so a later getInstance throws. Calling
     * init again replaces the instance and applies the patch once more.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        PatchConfig.Builder builder = buildConfig(context);
        createInstance(builder.build());
        getInstance().applyPatch();
    }

    private static PatchConfig.Builder buildConfig(Context context) {
        PatchConfig.Builder builder = new PatchConfig.Builder(context);
        builder
                .setAppVersionName(AppHelper.getVersionName(context))
                .setAppVersionCode(AppHelper.getVersionCode(context))
                .setOnApplyPatchListener(new OnApplyPatchListener() {
                    // Each callback forwards to HotPatchStatistics, which opens or closes sub-flow
                    // "3".
                    @Override
                    public void onPatchApplyStart() {
                        HotPatchStatistics.getInstance().onPatchApplyStart();
                    }

                    @Override
                    public void onPatchApplySuccess() {
                        HotPatchStatistics.getInstance().onPatchApplySuccess();
                    }

                    @Override
                    public void onPatchApplyFailed(String code, String msg) {
                        HotPatchStatistics.getInstance().onPatchApplyFailed(code, msg);
                    }
                });

        return builder;
    }

    private static void createInstance(PatchConfig config) {
        // A null config, or one without a context, is rejected with a RuntimeException before
        // anything is initialized.
        if (config == null || config.getContext() == null)  {
            throw new RuntimeException("[InstantPatchManager]  init param invalid, context=null");
        }

        // The library's AppContext is initialized before the constructor builds the processor.
        AppContext.init(config.getContext());
        instance = new InstantPatchManager(config);
    }

    private void applyPatch() {
        processor.apply();
    }
}
