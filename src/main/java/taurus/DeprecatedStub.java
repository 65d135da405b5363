/*
 * An empty class marked deprecated, with no fields or behaviour.
 */
package taurus;

@Deprecated
public class DeprecatedStub {
}
