package taurus;

/**
 * The before-filter every LoadCallback starts with: one shared instance, with no timeout or header
 * of its own until one is set on it.
 */
public class DefaultBeforeFilter extends TimeoutFilter {

    private static final DefaultBeforeFilter INSTANCE = new DefaultBeforeFilter();

    public static DefaultBeforeFilter getInstance() {
        return INSTANCE;
    }
}
