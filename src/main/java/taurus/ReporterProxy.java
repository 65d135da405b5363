/*
 * Process-wide EventReporter2 that forwards every report to a replaceable delegate, reached
 * through getInstance.
 */
package taurus;

public class ReporterProxy implements EventReporter2 {

    /**
     * Starts as a reporter that does nothing, so reports made before setDelegate are dropped
     * rather than failing.
     */
    private EventReporter2 delegate = new EventReporter2() {
        @Override
        public void report(String eventName, String data) {
        }
    };

    private ReporterProxy() {

    }

    public static ReporterProxy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns this for chaining. Passing null is tolerated, because report checks for null before
     * forwarding.
     */
    public ReporterProxy setDelegate(EventReporter2 delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public void report(String eventName, String status) {
        if (delegate != null) {
            delegate.report(eventName, status);
        }
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    static class InstanceHolder {
        static final ReporterProxy INSTANCE = new ReporterProxy();

        private InstanceHolder() {

        }
    }
}
