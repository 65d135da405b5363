package taurus;

import android.os.strictmode.DiskReadViolation;
import android.os.strictmode.DiskWriteViolation;
import android.os.strictmode.LeakedClosableViolation;
import android.os.strictmode.UnbufferedIoViolation;
import android.os.strictmode.Violation;
import android.util.Log;

/**
 * Turns a StrictMode violation (API 28+) into a ViolationError. Disk and unbuffered IO give
 * "HA_MAIN_THREAD_IO", leaked closables "HA_RESOURCE_LEAK"; any other kind gives "HA_" plus its
 * class name in upper snake case, e.g. NetworkViolation gives "HA_NETWORK".
 */
public class ViolationParser {

    public ViolationError convert(Violation violation) {
        return new ViolationError.ViolationBuilder(tagOf(violation))
                .setMessage(violation.getMessage())
                .setStackTrace(Log.getStackTraceString(violation))
                .setExceptionMessage(violation.toString())
                .setThrowable(violation)
                .build();
    }

    private static String tagOf(Violation violation) {
        if (violation instanceof DiskReadViolation || violation instanceof DiskWriteViolation
                || violation instanceof UnbufferedIoViolation) {
            return "HA_MAIN_THREAD_IO";
        }
        if (violation instanceof LeakedClosableViolation) {
            return "HA_RESOURCE_LEAK";
        }
        String name = violation.getClass().getSimpleName();
        if (name.endsWith("Violation")) {
            name = name.substring(0, name.length() - "Violation".length());
        }
        return "HA_" + name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }
}
