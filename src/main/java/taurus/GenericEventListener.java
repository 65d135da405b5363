package taurus;

/**
 * Receives timed events about a target: an int, a pair of ints, a long or a float, each with the
 * time it happened.
 */
public interface GenericEventListener {
    void onIntTimed(Object target, int event, long timestamp);

    void onIntIntTimed(Object target, int event0, int event1, long timestamp);

    void onLongTimed(Object target, long event, long timestamp);

    void onFloatTimed(Object target, float event, long timestamp);
}
