/*
 * Thin wrapper over PerformanceMode's policy API. TraceConfigBuilder forwards each enable call to
 * a PerformanceMode.Policy.PolicyBuilder and returns itself for chaining. build wraps the
 * resulting Policy in a TraceConfig, and start hands that Policy to PerformanceMode.setPolicy;
 * LauncherTask uses it with enableAll.
 */
package taurus;

public class TraceConfigFacade {

    public static class TraceConfig {

        private final PerformanceMode.Policy delegate;

        public TraceConfig(PerformanceMode.Policy delegate) {
            this.delegate = delegate;
        }

        public static final class TraceConfigBuilder {
            
            PerformanceMode.Policy.PolicyBuilder delegate;

            public TraceConfigBuilder() {
                // Each builder creates its own PolicyBuilder, so separate builders collect
                // separate sets of enabled features.
                delegate = new PerformanceMode.Policy.PolicyBuilder();
            }

            public TraceConfigBuilder enableBitmap() {
                delegate.enableBitmap();
                return this;
            }
            
            public TraceConfigBuilder enableLeakDetection() {
                delegate.enableLeakDetection();
                return this;
            }
            
            public TraceConfigBuilder enableMultiReceiver() {
                delegate.enableMultiReceiver();
                return this;
            }
            
            public TraceConfigBuilder enableMultiService() {
                delegate.enableMultiService();
                return this;
            }
            
            public TraceConfigBuilder enableMainBlock() {
                delegate.enableMainBlock();
                return this;
            }
            
            public TraceConfigBuilder enableAll() {
                delegate.enableAll();
                return this;
            }

            public TraceConfigBuilder enableShowStrictModeViolation() {
                delegate.enableShowStrictModeViolation();
                return this;
            }
            
            public TraceConfig build() {
                return new TraceConfig(delegate.build());
            }
            
        }
    }

    /**
     * Reads the private delegate directly, which Java allows from the enclosing class. A null
     * config throws NullPointerException.
     */
    public static void start(TraceConfig config) {
        PerformanceMode.setPolicy(config.delegate);
    }

}
