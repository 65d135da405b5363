package taurus;

import java.util.Map;

/**
 * One exposure to report: the page it was seen on, the event's name and its arguments.
 */
public class ExposeEvent {

    public final String page;
    public final String name;
    public final Map<String, String> args;

    public ExposeEvent(String page, String name, Map<String, String> args) {
        this.page = page;
        this.name = name;
        this.args = args;
    }
}
