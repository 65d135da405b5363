package taurus;

/**
 * The compositor module that takes the rendered frames out of the scene; it can be switched off.
 */
public class SinkModule {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
