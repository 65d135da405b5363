/*
 * Empty interface with no members, so implementers supply nothing.
 */
package taurus;

public interface PlaybackStateListener {
}
