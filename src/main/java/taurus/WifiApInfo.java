/*
 * Wi-Fi access point record whose fastjson field names match the Java names: bssid, ssid,
 * connection state, signal strength as rssi, and a timestamp.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiApInfo {
    @JSONField(name = "bssid")
    public String bssid;

    @JSONField(name = "connectState")
    public int connectState;

    @JSONField(name = "rssi")
    public int rssi;

    @JSONField(name = "ssid")
    public String ssid;

    @JSONField(name = "timestamp")
    public long timestamp;
}
