/*
 * Empty interface; implementing it adds no methods or behaviour.
 */
package taurus;

public interface MarkerInterface2 {
}
