/*
 * Static entry point that holds the current Policy bit set, starts the detection plugins its flags
 * select, and routes reported ViolationError objects. setPolicy stores the policy, then creates
 * and executes one plugin per enabled detection flag; the is...Enabled checks read the same flags.
 * Every report method goes through dispatchViolation, which always hands the error to
 * ViolationDispatcher and then, by output flags, logs it, calls the window manager's
 * showStrictModeViolation, or throws.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.taobao.monitor.olympic.plugins.bitmap.OverBitmapPluginImpl;
import com.taobao.monitor.olympic.plugins.block.MainBlockedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.ActivityLeakedPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiReceiverPluginImpl;
import com.taobao.monitor.olympic.plugins.memleak.MultiServicePluginImpl;
import com.taobao.monitor.olympic.plugins.preferences.SharedPreferencesPluginImpl;

/**
 * "Olympic" performance mode
 * 自由检测问题出口
 */
public class PerformanceMode {
    /**
     * DEFAULT has no bits, so before setPolicy every check is false and reports are only
     * dispatched, with no log, indicator or throw.
     */
    private static Policy policy = Policy.DEFAULT;

    /**
     * Bitmap检测标志
     */
    public static boolean isBitmapEnabled() {
        // Each is...Enabled is one bit test on the current policy; a policy from enableAll makes
        // all of them true.
        return isFlagSet(Policy.BITMAP);
    }

    /**
     * 上报Bitmap问题
     * @param violationError 错误信息描述
     */
    public static void reportBitmapViolation(ViolationError violationError) {
        // Every report method shares dispatchViolation; only the method the caller picks differs.
        dispatchViolation(violationError);
    }

    /**
     * SharedPreferences 检测标志
     */
    public static boolean isSharedPrefsEnabled() {
        return isFlagSet(Policy.SHARED_PREFS);
    }

    /**
     * Slow Call检测标志
     */
    public static boolean isSlowCallEnabled() {
        return isFlagSet(Policy.SLOW_CALL_DETECT);
    }

    /**
     * 上报SharedPreferences问题
     */
    public static void reportSharedPrefsViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * 上报SlowCall问题
     */
    public static void reportSlowCallViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * Activity泄漏检测标志
     */
    public static boolean isActivityLeakEnabled() {
        return isFlagSet(Policy.ACTIVITY_LEAK);
    }

    /**
     * 上报泄漏问题
     */
    public static void reportLeakViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * Multi BroadcastReceiver检测标志
     */
    public static boolean isMultiReceiverEnabled() {
        return isFlagSet(Policy.BROADCAST_RECEIVER);
    }

    /**
     * 上报多次注册 BroadcastReceiver 问题
     * @param violationError 错误信息描述
     */
    public static void reportMultiReceiverViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * multi Service检测标志
     */
    public static boolean isMultiServiceEnabled() {
        return isFlagSet(Policy.SERVICE);
    }

    /**
     * 上报多次创建服务问题
     * @param violationError 错误信息描述
     */
    public static void reportMultiServiceViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * 主线程阻塞标志
     */
    public static boolean isMainBlockEnabled() {
        return isFlagSet(Policy.MAIN_BLOCK);
    }

    /**
     * 上报主线程阻塞问题
     */
    public static void reportMainBlockViolation(ViolationError violationError) {
        dispatchViolation(violationError);
    }

    /**
     * 设置Policy，并启动策略中开启的检测插件
     * @param policy 策略
     */
    public static void setPolicy(Policy policy) {
        // Null is rejected before the stored policy changes, so the previous policy stays in
        // force.
        if (policy == null) {
            throw new IllegalArgumentException("Policy must not null");
        }
        // Stored before the lock, so a concurrent check sees the new flags before the plugins have
        // started.
        PerformanceMode.policy = policy;

       // Serializes plugin start across threads; each call creates and executes new plugin
       // instances, and SLOW_CALL_DETECT and the output flags start no plugin here.
       synchronized (PerformanceMode.class) {
           if (isFlagSet(Policy.BITMAP)) {
               // Bitmap 超宽超高检测插件
               new OverBitmapPluginImpl().execute();
           }

           if (isFlagSet(Policy.BITMAP_HOLDER)) {
               // Bitmap 持有检测
               new BitmapHolderPlugin().execute();
           }

           if (isFlagSet(Policy.SHARED_PREFS)) {
               // SharedPreferences 检测
               new SharedPreferencesPluginImpl().execute();
           }

           if (isFlagSet(Policy.ACTIVITY_LEAK)) {
               // 内存泄漏检测插件
               new ActivityLeakedPluginImpl().execute();
           }

           if (isFlagSet(Policy.BROADCAST_RECEIVER)) {
               // 多次注册BroadcastReceiver
               new MultiReceiverPluginImpl().execute();
           }

           if (isFlagSet(Policy.SERVICE)) {
               // 多次创建Service
               new MultiServicePluginImpl().execute();
           }

           if (isFlagSet(Policy.MAIN_BLOCK)) {
               // 阻塞主线程
               new MainBlockedPluginImpl().execute();
           }
       }
    }

    /**
     * For flags from enableBitmap().enableLogcat(), 1 | 65536 = 65537: BITMAP gives 65537 & 1 = 1,
     * true, while MAIN_BLOCK gives 65537 & 32 = 0, false.
     */
    private static boolean isFlagSet(int option) {
        return (policy.flags & option) != 0;
    }

    /**
     * 分发问题到各自的处理者
     */
    private static void dispatchViolation(ViolationError subject) {
        // Dispatch comes first so handlers see the error even when ERROR_PENALTY then throws.
        ViolationDispatcher.getInstance().dispatch(subject);

        if (isFlagSet(Policy.LOGCAT)) {
            logViolation(subject);
        }

        if (isFlagSet(Policy.SHOW_STRICT_MODE_VIOLATION)) {
            notifyStrictModeViolation();
        }

        if (isFlagSet(Policy.ERROR_PENALTY)) {
            throwViolation(subject);
        }
    }

    private static void logViolation(ViolationError subject) {
        Log.d("OlympicPerformanceMode", subject.toString());
    }

    private static void throwViolation(ViolationError subject) {
        // Prefers wrapping the attached throwable; without one the message, possibly null, becomes
        // the exception message.
        Throwable throwable = subject.getThrowable();
        if (throwable == null) {
            throw new RuntimeException(subject.getMessage());
        }
        throw new RuntimeException(throwable);
    }

    private static void notifyStrictModeViolation() {
        try {
            // Skipped when the binder lookup failed; errors from the call are ignored so the
            // indicator can never make a report fail.
            if (WindowServiceHolder.windowService != null) {
                WindowServiceHolder.windowService.call(
                        "showStrictModeViolation",
                        new Object[]{ true }
                );
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Holder class so the ServiceManager lookup runs once, on the first notifyStrictModeViolation.
     */
    static class WindowServiceHolder {
        private static Reflector windowService;
        static {
            try {
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                // getService is static, hence the null receiver; asInterface turns the binder into
                // an IWindowManager.
                Object binder = serviceManager.getMethod("getService", String.class).invoke(null, Context.WINDOW_SERVICE);
                windowService = Reflector.forClass(Class.forName("android.view.IWindowManager$Stub")).call("asInterface", new Object[]{ binder });
            } catch (Exception e) {
                e.printStackTrace();
                windowService = null;
            }
        }

        private WindowServiceHolder() {
        }
    }

    /**
     * Immutable bit set built through PolicyBuilder: bits 0 to 7 choose detections, 1 << 16 and
     * above choose what happens to a report.
     */
    public static class Policy {
        /**
         * 检测策略标识
         */
        private final int flags;

        /**
         * Bitmap超宽超高检测
         */
        private static final int BITMAP = 1;

        /**
         * Bitmap持有检测
         */
        private static final int BITMAP_HOLDER = 1 << 1;

        /**
         * Activity泄漏检测
         */
        private static final int ACTIVITY_LEAK = 1 << 2;

        /**
         * BroadcastReceiver多次注册
         */
        private static final int BROADCAST_RECEIVER = 1 << 3;

        /**
         * 多次创建Service
         */
        private static final int SERVICE = 1 << 4;

        /**
         * 主线程阻塞
         */
        private static final int MAIN_BLOCK = 1 << 5;

        /**
         * SharedPreferences
         */
        private static final int SHARED_PREFS = 1 << 6;
        /**
         * Slow Call
         */
        private static final int SLOW_CALL_DETECT = 1 << 7;

        /**
         * ALL is 255 and excludes the output bits, so enableAll still needs enableLogcat for
         * logging.
         */
        private static final int ALL = BITMAP | BITMAP_HOLDER | ACTIVITY_LEAK | BROADCAST_RECEIVER | SERVICE | MAIN_BLOCK | SHARED_PREFS | SLOW_CALL_DETECT;

        /**
         * 输出到Logcat
         */
        private static final int LOGCAT = 1 << 16;

        /**
         * 显示 StrictMode 违规提示
         */
        private static final int SHOW_STRICT_MODE_VIOLATION = 1 << 20;

        /**
         * 发现问题时抛出异常
         */
        private static final int ERROR_PENALTY = 1 << 18;

        /**
         * 默认检测策略
         */
        private static final Policy DEFAULT = new Policy(0);

        private Policy(int flags) {
            this.flags = flags;
        }

        /**
         * Flags accumulate with OR, so repeating an enable call changes nothing and no flag can be
         * cleared; BITMAP_HOLDER, SHARED_PREFS and SLOW_CALL_DETECT can be turned on only through
         * enableAll.
         */
        public static class PolicyBuilder {
            private int flags = 0;

            /**
             * 开启Bitmap 检测
             */
            public PolicyBuilder enableBitmap() {
                return addFlag(BITMAP);
            }

            /**
             * 开启内存泄漏检测
             */
            public PolicyBuilder enableLeakDetection() {
                return addFlag(ACTIVITY_LEAK);
            }

            /**
             * 开启多次注册广播检测
             */
            public PolicyBuilder enableMultiReceiver() {
                return addFlag(BROADCAST_RECEIVER);
            }

            /**
             * 开启多次创建Service检测
             */
            public PolicyBuilder enableMultiService() {
                return addFlag(SERVICE);
            }

            /**
             * 开启主线程阻塞检测
             */
            public PolicyBuilder enableMainBlock() {
                return addFlag(MAIN_BLOCK);
            }

            public PolicyBuilder enableAll() {
                return addFlag(ALL);
            }

            /**
             * 输出问题到Logcat
             */
            public PolicyBuilder enableLogcat() {
                return addFlag(LOGCAT);
            }

            /**
             * 显示 StrictMode 违规提示
             */
            public PolicyBuilder enableShowStrictModeViolation() {
                return addFlag(SHOW_STRICT_MODE_VIOLATION);
            }

            private PolicyBuilder addFlag(int flag) {
                this.flags = flags | flag;
                return this;
            }

            public Policy build() {
                // Each build returns a new Policy of the current flags, so one builder can go on
                // to produce a wider policy.
                return new Policy(flags);
            }
        }
    }
}
