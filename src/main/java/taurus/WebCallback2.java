/*
 * Empty interface passed to the bridge call and listen methods; it declares nothing.
 */
package taurus;

public interface WebCallback2 {
}
