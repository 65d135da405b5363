package taurus;

/**
 * The resource holder TaurusAppImpl starts with.
 */
public class DefaultConfigSource extends ConfigSource {
}
