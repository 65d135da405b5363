/*
 * Education chat app plugin that also stores a raw config object through RawConfigHolder; the
 * toolbar logic is inherited unchanged.
 */
package taurus;

public class ConfiguredEduChatPlugin extends EduGroupChatAppPlugin implements RawConfigHolder {


    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
