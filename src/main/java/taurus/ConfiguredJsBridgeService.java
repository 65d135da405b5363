/*
 * Adds a raw configuration that can be set and read back; all bridge dispatch is inherited
 * unchanged.
 */
package taurus;

public class ConfiguredJsBridgeService extends JsBridgeServiceImpl
	implements RawConfigHolder {
	private RawConfig rawConfig;

	@Override
	public void setRawConfig(RawConfig c) {
		this.rawConfig = c;
	}

	@Override
	public RawConfig getRawConfig() {
		return rawConfig;
	}
}
