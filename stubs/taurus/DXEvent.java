// Stand-in for the DinamicX template renderer's event: the id of the event a template fired.
package taurus;

public class DXEvent {
    private final long id;

    public DXEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
