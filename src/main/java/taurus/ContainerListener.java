package taurus;

/**
 * A listener that {@link ExtensionPointRegistry} keeps per container. Callers hand in their own
 * implementation; the registry only stores it.
 */
public interface ContainerListener {
}
