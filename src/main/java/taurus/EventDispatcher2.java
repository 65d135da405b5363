package taurus;

/**
 * Takes the events StatManager has stamped and passes them on to be stored and sent.
 */
public interface EventDispatcher2 {

    void dispatch(Event3 event);
}
