package taurus;

/** Told each change of an install session's state. */
public interface SessionStateListener {

    void onStateUpdate(SessionState2 sessionState);
}
