package taurus;

/**
 * Runs the messaging context's background tasks: by bucket, or by name with a priority (0 low,
 * 1 normal, 2 high, 3 immediate).
 */
public interface ThreadService2 {
    void execute(String bucket, Runnable task);

    void execute(String name, int priority, Runnable task);
}
