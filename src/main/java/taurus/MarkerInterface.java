/*
 * Declares an empty marker interface with no methods.
 */
package taurus;

public interface MarkerInterface {

}
