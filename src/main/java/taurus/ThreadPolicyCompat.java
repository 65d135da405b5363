/*
 * Builds a StrictMode thread policy through a builder that forwards each option to a delegate
 * chosen by API level, so options the running platform lacks are logged as unsupported instead of
 * called. build adds the penalty: from API 28 a listener that converts each violation with
 * ViolationParser and passes it to ViolationDispatcher on the OlympicContext executor, below that
 * DropBox. applyThreadPolicy installs the result.
 */
package taurus;

import android.os.Build;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Log;

import java.util.Locale;

/**
 * ThreadPolicy 兼容类
 */
public final class ThreadPolicyCompat {
    private ThreadPolicyCompat() {
    }

    public static void applyThreadPolicy(ThreadPolicy threadPolicy) {
        // StrictMode thread policies apply only to the calling thread.
        StrictMode.setThreadPolicy(threadPolicy.policy);
    }

    // ############################   Implement   ##################################
    private static void logUnsupported(String clzName, String methodName) {
        Log.d("OlympicThreadCompat",
                String.format(Locale.US, "%s:%s is not supported", clzName, methodName));
    }

    /**
     * Created only by the delegate's build.
     */
    public static final class ThreadPolicy {
        private final StrictMode.ThreadPolicy policy;
        private ThreadPolicy(StrictMode.ThreadPolicy policy) {
            this.policy = policy;
        }

        // ############# Builder #################### //
        public static final class ThreadPolicyBuilder {
            private final ThreadPolicyDelegate delegate;

            /**
             * Picked once per builder: API 26 and up supports resource mismatches and unbuffered
             * IO, 23 to 25 resource mismatches only, older neither; on API 24 detectUnbufferedIo
             * logs "ThreadPolicy:Unbuffered IO is not supported".
             */
            public ThreadPolicyBuilder() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    delegate = new ThreadPolicyApi26();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    delegate = new ThreadPolicyApi23();
                } else {
                    delegate = new ThreadPolicyBase();
                }
            }

            public ThreadPolicy build() {
                return delegate.build();
            }

            /**
             * Which checks detectAll covers is decided by the platform builder of the running
             * version.
             */
            public ThreadPolicyBuilder detectAll() {
                delegate.detectAll();
                return this;
            }

            public ThreadPolicyBuilder detectCustomSlowCalls() {
                delegate.detectCustomSlowCalls();
                return this;
            }

            public ThreadPolicyBuilder detectResourceMismatches() {
                delegate.detectResourceMismatches();
                return this;
            }

            public ThreadPolicyBuilder penaltyLog() {
                delegate.penaltyLog();
                return this;
            }

            public ThreadPolicyBuilder detectUnbufferedIo() {
                delegate.detectUnbufferedIo();
                return this;
            }

        }

        /**
         * Each option maps to one platform builder call or an unsupported log; build should come
         * last because it adds the penalty.
         */
        interface ThreadPolicyDelegate {
            void detectCustomSlowCalls();
            ThreadPolicy build();
            void detectAll();
            void penaltyLog();
            void detectResourceMismatches();
            void detectUnbufferedIo();
        }

        static class ThreadPolicyBase implements ThreadPolicyDelegate {
            final StrictMode.ThreadPolicy.Builder builder;

            ThreadPolicyBase() {
                builder = new StrictMode.ThreadPolicy.Builder();
            }

            @Override
            public void detectCustomSlowCalls() {
                builder.detectCustomSlowCalls();
            }

            @Override
            public ThreadPolicy build() {
                // penaltyListener exists from API 28; if registering it fails and logging is off,
                // build goes on with the penalties already set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        StrictMode.OnThreadViolationListener listener
                                = new StrictMode.OnThreadViolationListener() {

                            // One parser per listener, reused for every violation.
                            ViolationParser parser = new ViolationParser();
                            @Override
                            public void onThreadViolation(Violation v) {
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

                return new ThreadPolicy(builder.build());
            }

            @Override
            public void detectAll() {
                builder.detectAll();
            }

            @Override
            public void penaltyLog() {
                builder.penaltyLog();
            }

            @Override
            public void detectResourceMismatches() {
                // The base delegate only logs for options added after its minimum API.
                logUnsupported("ThreadPolicy", "Resource mismatches");
            }

            @Override
            public void detectUnbufferedIo() {
                logUnsupported("ThreadPolicy", "Unbuffered IO");
            }
        }

        /**
         * ThreadPolicy Api23
         */
        static class ThreadPolicyApi23 extends ThreadPolicyBase {
            /**
             * Adds the API 23 option; everything else is inherited from the base.
             */
            @Override
            public void detectResourceMismatches() {
                builder.detectResourceMismatches();
            }
        }

        /**
         * ThreadPolicy Api26
         */
        static class ThreadPolicyApi26 extends ThreadPolicyApi23 {
            /**
             * Adds the API 26 option and keeps resource mismatches from the API 23 delegate.
             */
            @Override
            public void detectUnbufferedIo() {
                builder.detectUnbufferedIo();
            }
        }
    }
}
