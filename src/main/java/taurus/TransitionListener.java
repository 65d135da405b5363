package taurus;

/**
 * Optional enter and exit hooks; both default to doing nothing, so implementers override only what
 * they need.
 */
public interface TransitionListener {
    default void onEnter() {

    }

    default void onExit() {

    }
}
