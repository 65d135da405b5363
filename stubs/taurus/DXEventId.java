// Stand-in for the DinamicX template renderer's event ids: an event named in a template is known
// by the key of its name.
package taurus;

public final class DXEventId {
    private DXEventId() {
    }

    public static long of(String eventName) {
        return DXKeys.toKey(eventName);
    }
}
