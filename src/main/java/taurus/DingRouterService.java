/*
 * Contract the reflectively loaded router implementation must meet: state queries plus activate,
 * connect and disconnect actions with callbacks.
 */
package taurus;

public interface DingRouterService  {
    boolean isActivated();

    boolean isConnected();

    void disconnect(DRouterListener caller);

    void activate(SignCallback listener);

    void connect(SignCallback listener);

    public boolean isEnabled();
}
