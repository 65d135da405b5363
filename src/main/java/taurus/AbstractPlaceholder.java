/*
 * Declares an empty abstract type with no members or behavior.
 */
package taurus;

public abstract class AbstractPlaceholder {
}
