/*
 * Listener hub typed on Object, with no members beyond what ListenerHub provides.
 */
package taurus;

public class ObjectEventHubB extends ListenerHub<Object> {
}
