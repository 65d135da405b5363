/*
 * Empty base class with no members; BxGrayModeChecker extends it.
 */
package taurus;

public class BxBase {
}
