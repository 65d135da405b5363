package taurus;

/**
 * Holds the custom SummaryProvider a module installs; MessageSummaryUtils asks it first.
 */
public class SummaryProviderHolder {

    private static volatile SummaryProvider instance;

    private SummaryProviderHolder() {
    }

    /** The installed provider, or null when none is installed. */
    public static SummaryProvider getInstance() {
        return instance;
    }

    public static void setInstance(SummaryProvider provider) {
        instance = provider;
    }
}
