/*
 * Abstract base with no members; TaurusAppImpl holds a DefaultConfigSource of this type.
 */
package taurus;

public abstract class ConfigSource {
}
