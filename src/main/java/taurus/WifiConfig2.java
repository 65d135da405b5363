/*
 * Carries settings for one Wi-Fi connection attempt: SSID, password, BSSID, three behavior flags
 * and a WifiConnectCallback. WifiConfigBuilder creates one instance up front and each setter
 * writes into it, so build returns that same object.
 */
package taurus;

/**
 * wifi config
 */
public class WifiConfig2 {

    public String             ssid;
    public String             password;
    public String             bssid;
    /**
     * Booleans left unset by the builder stay false.
     */
    public boolean            scanFirst;
    public boolean            showProgress;
    public boolean            forceReconnect;
    public WifiConnectCallback callback;

    /**
     * Setters store values as given, nulls included, and return this for chaining.
     */
    public static class WifiConfigBuilder {
        WifiConfig2 config = new WifiConfig2();

        public WifiConfigBuilder setSsid(String ssid) {
            config.ssid = ssid;
            return this;
        }

        public WifiConfigBuilder setPassword(String password) {
            config.password = password;
            return this;
        }

        public WifiConfigBuilder setScanFirst(boolean scanFirst) {
            config.scanFirst = scanFirst;
            return this;
        }

        public WifiConfigBuilder setShowProgress(boolean showProgress) {
            config.showProgress = showProgress;
            return this;
        }

        public WifiConfigBuilder setForceReconnect(boolean forceReconnect) {
            config.forceReconnect = forceReconnect;
            return this;
        }

        public WifiConfigBuilder setBssid(String bssid) {
            config.bssid = bssid;
            return this;
        }

        public WifiConfigBuilder setCallback(WifiConnectCallback callback) {
            config.callback = callback;
            return this;
        }

        /**
         * Setter calls made after build still change the returned object, and repeated build calls
         * return the same one.
         */
        public WifiConfig2 build() {
            return config;
        }
    }
}
