package taurus;

/**
 * What a compositor hands to those that configure it: its modules, by type.
 */
public interface CompositorContext {

    <T> T getModule(Class<T> type);
}
