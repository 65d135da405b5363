package taurus;

/**
 * The open-encryption file plugin, registered with the message and conversation plugins when the
 * feature is on.
 */
public class EncryptFilePlugin extends PluginBase2 {
}
