/*
 * An event that carries one boolean flag and is dispatched with thread mode 2.
 */
package taurus;

public class BoolEvent implements Event2 {
    private boolean enabled;

    public BoolEvent(boolean f) {
        this.enabled = f;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
