package taurus;

/**
 * A view waiting to be reported as seen (exposed) once.
 */
public interface ExposeCallback {

    /** The key of what is shown; null while it is not (or no longer) shown, which reports nothing. */
    String getExposeKey();

    /** The event to report for the exposure. */
    ExposeEvent createExposeEvent(ExposeContext context);
}
