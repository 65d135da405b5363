/*
 * Same pattern as ThreadPolicyCompat for the VM policy: VmPolicyBuilder picks a delegate by API
 * level, forwards each option or logs it as unsupported, and build adds a listener penalty from
 * API 28 or DropBox below. applyVmPolicy installs the result for the whole process, replacing the
 * previous VM policy.
 */
package taurus;

import android.os.Build;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Log;

import java.util.Locale;

/**
 * VmPolicy兼容类
 */
public final class VmCompat {

    private VmCompat() {}

    public static void applyVmPolicy(VmPolicy vmPolicy) {
        StrictMode.setVmPolicy(vmPolicy.policy);
    }

    private static void logUnsupported(String clzName, String methodName) {
        // Uses the same log tag as the thread policy helper, so both helpers' unsupported notices
        // appear under one tag.
        Log.d("OlympicThreadCompat",
                String.format(Locale.US, "%s:%s is not supported", clzName, methodName));
    }

    public static final class VmPolicy {
        private final StrictMode.VmPolicy policy;

        private VmPolicy(StrictMode.VmPolicy policy) {
            this.policy = policy;
        }

        // ################  VmPolicyBuilder ################### //
        public static final class VmPolicyBuilder {
            private final VmPolicyDelegate delegate;

            /**
             * Delegates chain Api29, Api26, Api24, Api23, Api18, Api16, Base; only Api16 and Api26
             * add support. On API 25 the Api24 delegate forwards registration objects, but content
             * URIs log "VmPolicy:Content uri without permission is not supported".
             */
            public VmPolicyBuilder() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    delegate = new VmPolicyApi29();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    delegate = new VmPolicyApi26();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    delegate = new VmPolicyApi24();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    delegate = new VmPolicyApi23();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    delegate = new VmPolicyApi18();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    delegate = new VmPolicyApi16();
                } else {
                    delegate = new VmPolicyBase();
                }
            }

            /**
             * The delegate returns the platform policy, which is wrapped here.
             */
            public VmPolicy build() {
                return new VmPolicy(delegate.build());
            }

            public VmPolicyBuilder detectLeakedClosableObjects() {
                delegate.detectLeakedClosableObjects();
                return this;
            }

            public VmPolicyBuilder detectLeakedRegistrationObjects() {
                delegate.detectLeakedRegistrationObjects();
                return this;
            }

            public VmPolicyBuilder detectLeakedSqlLiteObjects() {
                delegate.detectLeakedSqlLiteObjects();
                return this;
            }

            public VmPolicyBuilder penaltyLog() {
                delegate.penaltyLog();
                return this;
            }

            public VmPolicyBuilder detectContentUriWithoutPermission() {
                delegate.detectContentUriWithoutPermission();
                return this;
            }

            /**
             * No delegate overrides detectNonSdkApiUsage, so this logs as unsupported on every
             * version.
             */
            public VmPolicyBuilder detectNonSdkApiUsage() {
                delegate.detectNonSdkApiUsage();
                return this;
            }
        }


        interface VmPolicyDelegate {
            StrictMode.VmPolicy build();
            void detectLeakedSqlLiteObjects();
            void detectLeakedRegistrationObjects();
            void penaltyLog();
            void detectLeakedClosableObjects();
            void detectContentUriWithoutPermission();
            void detectNonSdkApiUsage();
        }

        static class VmPolicyBase implements VmPolicyDelegate {
            final StrictMode.VmPolicy.Builder builder;

            VmPolicyBase() {
                builder = new StrictMode.VmPolicy.Builder();
            }

            @Override
            public StrictMode.VmPolicy build() {
                // penaltyListener exists from API 28; if registering fails and logging is off, the
                // policy keeps the penalties already set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        StrictMode.OnVmViolationListener listener = new StrictMode.OnVmViolationListener() {
                            ViolationParser parser = new ViolationParser();
                            @Override
                            public void onVmViolation(Violation v) {
                                ViolationError error = parser.convert(v);
                                ViolationDispatcher.getInstance().dispatch(error);
                            }
                        };
                        // Callbacks run on the single background handler thread, created on first
                        // use.
                        builder.penaltyListener(OlympicContext.getInstance().getExecutor(), listener);
                    } catch (Throwable t) {
                        OlympicLogger.throwIfEnabled(t);
                    }
                } else {
                    // Before API 28 violations go to DropBox, so ViolationDispatcher does not see
                    // them.
                    builder.penaltyDropBox();
                }

                return builder.build();
            }

            @Override
            public void detectLeakedSqlLiteObjects() {
                builder.detectLeakedSqlLiteObjects();
            }

            @Override
            public void detectLeakedRegistrationObjects() {
                // The base delegate only logs; the API 16 delegate forwards this option.
                logUnsupported("VmPolicy", "Leaked registration objects");
            }

            @Override
            public void penaltyLog() {
                builder.penaltyLog();
            }

            @Override
            public void detectLeakedClosableObjects() {
                builder.detectLeakedClosableObjects();
            }

            @Override
            public void detectContentUriWithoutPermission() {
                logUnsupported("VmPolicy", "Content uri without permission");
            }

            @Override
            public void detectNonSdkApiUsage() {
                logUnsupported("VmPolicy", "Non SDK api usage");
            }
        }

        /**
         * VmPolicy Api16
         */
        static class VmPolicyApi16 extends VmPolicyBase {
            /**
             * Adds the API 16 option; all other options come from the base.
             */
            @Override
            public void detectLeakedRegistrationObjects() {
                builder.detectLeakedRegistrationObjects();
            }
        }

        /**
         * Adds nothing; API 18 to 22 behave like API 16.
         */
        static class VmPolicyApi18 extends VmPolicyApi16 {}

        /**
         * VmPolicy Api23
         */
        static class VmPolicyApi23 extends VmPolicyApi18 {
        }

        /**
         * VmPolicy Api24
         */
        static class VmPolicyApi24 extends VmPolicyApi23 {
        }

        /**
         * VmPolicy Api26
         */
        static class VmPolicyApi26 extends VmPolicyApi24 {
            /**
             * Adds the API 26 option and keeps registration objects from the API 16 delegate.
             */
            @Override
            public void detectContentUriWithoutPermission() {
                builder.detectContentUriWithoutPermission();
            }
        }

        /**
         * VmPolicy Api29
         */
        static class VmPolicyApi29 extends VmPolicyApi26 {
        }
    }
}
