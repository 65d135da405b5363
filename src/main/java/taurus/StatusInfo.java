/*
 * Bean with an enabled flag that can be read and set, and a name that here can only be read.
 */
package taurus;

public class StatusInfo {
    private boolean enabled;
    private String name;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }
}
