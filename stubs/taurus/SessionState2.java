// Stand-in for the Play Core split-install session state (not served by a registry).
package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one install session: its id, its status (5 = installed, 6 = failed) and the
 * modules it installs.
 */
public class SessionState2 {

    public static final int STATUS_INSTALLED = 5;
    public static final int STATUS_FAILED = 6;

    private final int sessionId;
    private final int status;
    private final List<String> moduleNames;

    public SessionState2(int sessionId, int status, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.moduleNames = moduleNames == null ? new ArrayList<String>() : new ArrayList<String>(moduleNames);
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }
}
