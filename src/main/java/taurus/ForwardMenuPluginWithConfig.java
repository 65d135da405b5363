/*
 * The forward-to-chat menu plugin from its parent, plus a stored RawConfig returned as it was set.
 */
package taurus;

/**
 * 转发到聊天
 */
public class ForwardMenuPluginWithConfig extends ForwardMenuPlugin implements RawConfigHolder {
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
