package taurus;

/**
 * The single-instance marker plugin of open encryption, registered once with registerSinglePlugin.
 */
public class EncryptSinglePlugin implements SinglePlugin {
}
