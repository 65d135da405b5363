/*
 * Adds a RawConfig field to the plugin. It is null until setRawConfig is called, and getRawConfig
 * returns it as stored.
 */
package taurus;

public class CommentsMenuPluginImpl extends CommentsMenuPlugin implements RawConfigHolder {

@Override
public void setRawConfig(RawConfig config) {
rawConfig = config;
}

private RawConfig rawConfig;

@Override
public RawConfig getRawConfig() {
return rawConfig;
}
}
