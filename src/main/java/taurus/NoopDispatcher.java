/*
 * Shared empty ListenerHub that DispatcherRegistry returns as fallback and isNoop recognises by
 * identity.
 */
package taurus;

public class NoopDispatcher extends ListenerHub {
    public static NoopDispatcher INSTANCE = new NoopDispatcher();

    private NoopDispatcher() {

    }
}
