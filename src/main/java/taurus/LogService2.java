package taurus;

/**
 * The log the messaging context writes to: a bucket (the caller's area), a tag and a
 * String.format pattern with its arguments.
 */
public interface LogService2 {
    void log(String bucket, String tag, String format, Object... args);

    void logError(String bucket, String tag, String format, Object... args);
}
