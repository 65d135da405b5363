package taurus;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;

/** The state of one install session: its id and its status (5 = installed). */
public class SessionState2 {

    private final SplitInstallSessionState state;

    SessionState2(SplitInstallSessionState state) {
        this.state = state;
    }

    public int getSessionId() {
        return state.sessionId();
    }

    public int getStatus() {
        return state.status();
    }
}
