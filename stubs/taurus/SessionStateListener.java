// Stand-in for the Play Core split-install state listener (not served by a registry).
package taurus;

/** Told each change of an install session's state. */
public interface SessionStateListener {

    void onStateUpdate(SessionState2 sessionState);
}
