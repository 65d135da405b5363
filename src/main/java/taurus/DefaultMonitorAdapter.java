package taurus;

/**
 * The performance monitor's (Olympic's) default report of a StrictMode violation: it is written
 * to the error log with its kind, message and stack.
 */
public class DefaultMonitorAdapter implements ViolationDispatcher.ViolationListener {

    @Override
    public void onViolation(ViolationError violationError) {
        if (violationError == null) {
            return;
        }
        OlympicLogger.error("Violation", violationError.getTag(), violationError.getMessage(),
                violationError.getExceptionMessage(), violationError.getStackTrace());
    }
}
