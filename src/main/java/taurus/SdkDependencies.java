/*
 * Marker interface for the dependency bundle handed to the SDK platform provider.
 */
package taurus;

public interface SdkDependencies {

}
