package taurus;

/**
 * The compositor module that feeds input frames into the scene; it can be switched off.
 */
public class SourceModule {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
