/*
 * Abstract plugin base with no members of its own.
 */
package taurus;

public abstract class ManagedPlugin implements Plugin2 {

}
