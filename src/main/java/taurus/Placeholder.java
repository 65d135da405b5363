/*
 * Declares an empty class with no members or behavior.
 */
package taurus;

public class Placeholder {
}
