// Stand-in for the Nexus VPN engine's configuration: the VPN host the client provisions against
// (id, host id and name, OTAP server address, client package and server requirements).
package com.senlime.nexus.engine.model;

public class ConfigItem {
    public String id;
    public int hostId;
    public String hostName;
    public String otapUrl;
    public String packageName;
    public String serverRequirements;
    public boolean activated;
    public boolean l1Bypass;

    public ConfigItem(int hostId, String hostName, String otapUrl, String packageName, String serverRequirements) {
        this(null, hostId, hostName, otapUrl, packageName, serverRequirements, hostId != 0, false);
    }

    public ConfigItem(String id, int hostId, String hostName, String otapUrl, String packageName,
                      String serverRequirements, boolean activated, boolean l1Bypass) {
        this.id = id;
        this.hostId = hostId;
        this.hostName = hostName;
        this.otapUrl = otapUrl;
        this.packageName = packageName;
        this.serverRequirements = serverRequirements;
        this.activated = activated;
        this.l1Bypass = l1Bypass;
    }
}
