package taurus;

/**
 * Hears the folding of read conversations on the conversation list: the fold delay the user set
 * and the end of a fold.
 */
public interface FoldStateListener {

    /** A fold ended; count rows were folded (0 or less: none), delay is the fold delay in hours. */
    void onFoldComplete(int count, float delay);

    /** The fold delay, in hours, changed. */
    void onFoldDelayChanged(float delay);
}
