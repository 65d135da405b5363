package taurus;

/**
 * Builds one plugin object for a PluginDescriptor.
 */
public interface PluginFactory {

    Object create();
}
