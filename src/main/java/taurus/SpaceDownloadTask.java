/*
 * Empty class declaring no fields or methods of its own.
 */
package taurus;

public class SpaceDownloadTask {
}
