package taurus;

/**
 * The app's push settings that XpnManager registers the channels with: the vendor app id and key
 * per channel type and the package they were issued for.
 */
public interface PushChannelConfig {

    String getAppId(int channel);

    String getAppKey(int channel);

    String getPackageName();
}
