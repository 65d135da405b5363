/*
 * A mutable holder of a single flag that stays enabled until a caller clears it.
 */
package taurus;

public class EnableFlag {

    public boolean enabled = true;
}
