package taurus;

/**
 * Base of the conversation list header plug-ins: keeps the host bound to it; each plug-in gives
 * its header holder and type and reacts to the list's lifecycle.
 */
public abstract class SessionTabDelegate implements SessionHeaderItem {
    private SessionHost host;

    @Override
    public void bindHost(SessionHost host) {
        this.host = host;
    }

    public SessionHost getHost() {
        return host;
    }
}
