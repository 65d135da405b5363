/*
 * Adds a RawConfig slot to AddNewMemberPlugin through RawConfigHolder; the setter stores it and
 * the getter returns it.
 */
package taurus;

public class AddNewMemberPluginConfigured extends AddNewMemberPlugin implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
