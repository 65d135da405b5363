/*
 * Single-method interface reporting an active state through isActive2.
 */
package taurus;

public interface Toggleable {
    boolean isActive2();
}
