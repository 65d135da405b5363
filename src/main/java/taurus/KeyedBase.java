/*
 * Abstract base holding a key that subclasses read directly.
 */
package taurus;

public abstract class KeyedBase {
    protected String key;

    public void setKey(String key) {
        this.key = key;
    }
}
