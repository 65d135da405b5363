/*
 * Maps names to IDispatcher instances in one static HashMap. lookup never returns null: for
 * unknown names it returns the shared NoopDispatcher, and isNoop lets callers detect that
 * fallback.
 */
package taurus;

import com.taobao.monitor.impl.trace.IDispatcher;

import java.util.HashMap;
import java.util.Map;

public class DispatcherRegistry {

    private static Map<String, IDispatcher> dispatchers = new HashMap<>();

    public static void register(String name, IDispatcher dispatcher) {
        // Registering a name that already exists replaces the earlier dispatcher.
        dispatchers.put(name, dispatcher);
    }

    public static IDispatcher lookup(String name) {
        IDispatcher d = dispatchers.get(name);
        return d == null ? NoopDispatcher.INSTANCE : d;
    }

    public static boolean isNoop(IDispatcher dispatcher) {
        return dispatcher == null || dispatcher == NoopDispatcher.INSTANCE;
    }
}
