/*
 * Base type whose talk-back description is null unless a subclass overrides it.
 */
package taurus;

public abstract class TalkBackItem {
    public String getTalkBackDescription() {
        return null;
    }
}
