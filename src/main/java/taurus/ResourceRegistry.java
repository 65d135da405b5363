/*
 * Abstract class whose only member is the empty nested Callback2 interface.
 */
package taurus;

public abstract class ResourceRegistry {
    public interface Callback2 {
    }
}
