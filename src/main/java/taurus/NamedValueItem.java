package taurus;

/**
 * Declares a NamedValue subtype that adds no members of its own.
 */
public class NamedValueItem extends NamedValue
 {
}
