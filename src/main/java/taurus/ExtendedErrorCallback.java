/*
 * Error callback subtype that adds no methods to ErrorCallback.
 */
package taurus;

public interface ExtendedErrorCallback extends ErrorCallback {

}
