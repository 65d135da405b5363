package taurus;

/**
 * The common type of the chat's plugins (file, emotion menu, custom role, floating button, ...):
 * {@link PluginManager2} creates, registers and looks them up by this type.
 */
public interface PluginInterface {
}
