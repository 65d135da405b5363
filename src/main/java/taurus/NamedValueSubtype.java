/*
 * Adds nothing to NamedValue; it is a distinct type with the same two fields.
 */
package taurus;

public class NamedValueSubtype extends NamedValue {
}
