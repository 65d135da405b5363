/*
 * Fans each log call out to every non-null AbstractLogService in a list, so one SignLogger call
 * reaches several backends. A service that throws does not stop the ones after it. trace, debug,
 * info and warn report the failure through this class's own error method, which again fans out to
 * all services, while error and traceError only print the stack trace. A null or empty list turns
 * every call into a single Android error log line and nothing else.
 */
package taurus;

import android.util.Log;

import java.util.List;

public class CompositeLogService implements SignLogger {

    /**
     * Holds the caller's list itself, not a copy, and reads it again on every call, so later
     * changes to that list affect later log calls.
     */
    List<AbstractLogService> services;

    public CompositeLogService(List<AbstractLogService> logservices) {
        this.services = logservices;
    }

    @Override
    public void trace(String target, String businessId, String message) {
        // Empty and null are treated alike. A list holding only null entries is not empty, so it
        // passes this check and then logs nothing at all.
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.trace(target, businessId, message);
                    } catch (Exception e) {
                        // The failure goes out through error with target "LogServiceImpl",
                        // business id "logv error" and the exception message, so it also reaches
                        // the service that just failed.
                        error("LogServiceImpl", "logv error", e.getMessage());
                    }
                }
            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }

    @Override
    public void debug(String target, String businessId, String message) {
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.debug(target, businessId, message);
                    } catch (Exception e) {
                        error("LogServiceImpl", "logv error", e.getMessage());
                    }
                }
            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }

    @Override
    public void info(String target, String businessId, String message) {
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.info(target, businessId, message);
                    } catch (Exception e) {
                        error("LogServiceImpl", "logv error", e.getMessage());
                    }
                }
            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }

    @Override
    public void warn(String target, String businessId, String message) {
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.warn(target, businessId, message);
                    } catch (Exception e) {
                        error("LogServiceImpl", "logv error", e.getMessage());
                    }
                }
            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }

    @Override
    public void error(String target, String businessId, String message) {
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.error(target, businessId, message);
                    } catch (Exception e) {
                        // Printing here instead of calling error keeps a throwing error
                        // implementation from recursing into this method without end.
                        e.printStackTrace();
                    }
                }

            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }

    @Override
    public void traceError(String target, String businessId, String message, Throwable t) {
        if (services != null && services.size() > 0) {
            for (AbstractLogService service : services) {
                if (service != null) {
                    try {
                        service.traceError(target, businessId, message, t);
                    } catch (Exception e) {
                        // As in error, the failure is only printed and never re-sent to the
                        // services.
                        e.printStackTrace();
                    }
                }

            }
        } else {
            Log.e("LogServiceImpl", "LogService is null or empty");
        }
    }
}
