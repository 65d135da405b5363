/*
 * Extends the AMap plugin with a raw configuration that is stored in one field and returned
 * unchanged.
 */
package taurus;

public class AMapConfigurablePlugin extends AMapPlugin implements RawConfigHolder {
  private RawConfig rawConfig;

  @Override
  public void setRawConfig(RawConfig rawConfig) {
    this.rawConfig = rawConfig;
  }

  @Override
  public RawConfig getRawConfig() {
    return this.rawConfig;
  }
}
