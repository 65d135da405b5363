/*
 * Sets up monitoring as a Runnable. run first initialises OlympicContext with the application. On
 * API 23 and later it then loads persisted settings, applies a transaction handler on some API
 * levels, and samples at random whether to go on. Only a sampled run resets the context, records
 * environment data, starts trace, thread and VM policies, wires the violation dispatcher, and
 * finally checks a flag file for the looper hook. ConfigHolder2 is the shared state: persisted
 * preferences fill it before sampling reads it, and later steps read and write it.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LauncherTask implements Runnable {

    private final Application application;

    private final Map<String, Object> params;

    public LauncherTask(Application application, Map<String, Object> params) {
        // Both arguments are needed up front because run and getParam use them without further
        // checks.
        if (application == null || params == null) {
            throw new IllegalArgumentException("application or params must not null!");
        }
        this.application = application;
        this.params = params;
    }

    @Override
    public void run() {

        // Runs on every API level and before the sampling decision, so the context is initialised
        // even when the rest of setup is skipped.
        OlympicContext.getInstance().init(application);

        // Below API 23 (M), nothing beyond the context init happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Loaded before shouldSample so that persisted keys such as OlympicSample, Release and
            // GrayScaleExperiment can steer the sampling decision.
            loadPersistedConfig();

            Log.e("OlympicLauncher", "Init Start");

            // Limited to API 26 through 28 (O to P) inclusive, and applied whether or not this run
            // is then sampled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                new TransactionTooLargeHandler().execute();
            }

            boolean shouldStart = shouldSample();
            // An unsampled run returns here with the context initialised but not reset and no
            // monitors started.
            if (!shouldStart) {
                return;
            }
            OlympicContext.getInstance().reset();

            reportEnvironment();

            initPerformanceMonitors();

            registerServices();

            startLooperHookIfEnabled();

            Log.e("OlympicLauncher", "Init Success");

        }

    }

    /**
     * 通过开关文件的方式检测是否开启MessageLooper插桩
     */
    private void startLooperHookIfEnabled() {
        // Only the file's existence at this fixed path is checked; its contents are ignored.
        File classPluginEnabled = new File("/data/local/tmp/.olympic_message_looper_hook");
        // 业务端加入这个文件到对应的路径下，就可以开启注入
        if (classPluginEnabled.exists()) {
            new MessageLooperPlugin().execute();
        }
    }

    private void loadPersistedConfig() {
        SharedPreferences sharedPreferences = application.getSharedPreferences("olympic", Context.MODE_PRIVATE);
        try {
            ConfigHolder2.putAll((Map) sharedPreferences.getAll());
        } catch (Exception exp) {
            OlympicLogger.throwIfEnabled(exp);
        }
    }

    /**
     * 是否需要灰度
     *
     * @return true为开启灰度
     */
    private boolean shouldSample() {
        Random random = new Random();

        float sampleRate = computeSampleRate();

        OlympicLogger.error("OlympicLauncher", sampleRate);

        // nextFloat is uniform in [0, 1), so a threshold of 1.0 always passes and 0 never does.
        // The computed rate is passed as the default for the OlympicSample key.
        return random.nextFloat() < ConfigHolder2.getFloat("OlympicSample", sampleRate);
    }

    /**
     * 计算采样率
     */
    private float computeSampleRate() {

        // Debuggable builds on a debug device are always sampled. A non-Boolean isDebuggable param
        // throws ClassCastException here, because getParam's cast is unchecked.
        if (getParam("isDebuggable", false) && DeviceInfo3.isDebugDevice()) {
            return 1.0f;
        }

        String[] appVersion = getParam("appVersion", "1.0.0.0").split("\\.");

        if (appVersion.length > 3) {
            if (appVersion[3].length() > 3) {
                return 1.0f;
            }
        } else {
            return ConfigHolder2.getFloat("Release", 0f);
        }
        return ConfigHolder2.getFloat("GrayScaleExperiment", 0.005f);

    }

    private void reportEnvironment() {

        Map<String, Object> config = new HashMap<>();
        // Stored as the string "true" or "false", not a Boolean.
        config.put("isDebuggable", String.valueOf(getParam("isDebuggable", false).booleanValue()));

        ConfigHolder2.putAll(config);

        OlympicLogger.join(DeviceInfo3.getDeviceInfo());
    }

    private void initPerformanceMonitors() {
        if (ConfigHolder2.getBoolean("Performance", true)) {
            TraceConfigFacade.start(new TraceConfigFacade.TraceConfig.TraceConfigBuilder()
                    .enableAll()
                    .build());
        }

        // The thread policy is always applied on the main thread: directly when run is already
        // there, otherwise posted to the main looper. In the posted case it takes effect after
        // this method has moved on.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ThreadPolicyCompat.applyThreadPolicy(new ThreadPolicyCompat.ThreadPolicy.ThreadPolicyBuilder()
                    .detectAll()
                    .build());
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    ThreadPolicyCompat.applyThreadPolicy(new ThreadPolicyCompat.ThreadPolicy.ThreadPolicyBuilder()
                            .detectAll()
                            .build());
                }
            });
        }

        // The VM policy is applied at once on the calling thread, without the main-thread hop used
        // for the thread policy.
        VmCompat.VmPolicy.VmPolicyBuilder builder = new VmCompat.VmPolicy.VmPolicyBuilder();

        builder.detectNonSdkApiUsage()
                .detectContentUriWithoutPermission()
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .detectLeakedSqlLiteObjects();

        VmCompat.applyVmPolicy(builder.build());
    }

    private void registerServices() {
        // Both the executor and the listener go to the same ViolationDispatcher singleton, and the
        // executor is the one OlympicContext owns.
        ViolationDispatcher.getInstance()
                .setExecutor(OlympicContext.getInstance().getExecutor());
        ViolationDispatcher.getInstance()
                .setListener(new DefaultMonitorAdapter());
    }

    /**
     * Missing keys and null values return defaultValue. The cast is unchecked, so a value of the
     * wrong type fails where the caller uses it, not here.
     */
    private <T> T getParam(String key, T defaultValue) {
        Object result = params.get(key);
        if (result != null) {
            return (T) result;
        }
        return defaultValue;
    }
}
