/*
 * Default storage implementation of TaurusMarker; it declares no members of its own.
 */
package taurus;

public class DefaultStorage implements TaurusMarker {
}
