// Stand-in for the DinamicX template renderer's event listener: told of an event a template
// fired, with its arguments and render context.
package taurus;

public interface DXEventListener {
    void handleEvent(DXEvent event, Object[] args, DXContext context);
}
