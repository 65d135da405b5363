package com.obvivex.emmsdk.base.model.fence;

/**
 * The Wi-Fi network a fence policy configures, parsed from its JSON with Gson.
 */
public class WifiConfig {
    public String SSID;
    public String password;
    public String encryptionType;
    public int autoJoin;
    public int hiddenNetwork;
}
