/*
 * Adds a RawConfig slot to the secret bundle plugin; it stays null until setRawConfig stores a
 * value.
 */
package taurus;

public class DingSecretBundleWithConfig extends DingSecretBundle
                    implements RawConfigHolder {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rc) {
        this.rawConfig = rc;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
    
}
