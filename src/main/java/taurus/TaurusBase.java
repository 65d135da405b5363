/*
 * Empty class with no members of its own.
 */
package taurus;

public class TaurusBase {
}
