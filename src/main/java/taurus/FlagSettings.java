/*
 * Holds two private flags, both true on creation, with no accessors.
 */
package taurus;

public class FlagSettings {

    private boolean enabledFirst = true;

    private boolean enabledSecond = true;

}
