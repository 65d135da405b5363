/*
 * Receives a named event with a string payload; ReporterProxy forwards events to one.
 */
package taurus;

public interface EventReporter2 {

    void report(String eventName, String data);
}
