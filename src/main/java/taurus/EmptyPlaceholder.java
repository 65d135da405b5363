/*
 * Class with no fields or methods.
 */
package taurus;

public class EmptyPlaceholder {

}
