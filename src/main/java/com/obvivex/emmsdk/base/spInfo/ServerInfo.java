/*
 * Holds server connection settings in the shared store: server address, host id, proxy, tenant,
 * app key and secret, and a client id. The server address is also kept in a static field so
 * repeated reads skip the store, and getServerAddress and getServerUrl both derive from it.
 */
package com.obvivex.emmsdk.base.spInfo;

public final class ServerInfo extends SpInfoBase {
    /**
     * In-memory copy of the stored address; written by setServerIp and filled on first read by
     * getServerIp.
     */
    private static String serverIp;

    public static void setServerIp(String serverIp) {
        ServerInfo.serverIp = serverIp;
        sp.putString("server_ip", serverIp);
    }

    public static void setHostId(String hostId) {
        sp.putString("hostId", hostId);
    }

    public static void setProxyIp(String proxyIp) {
        sp.putString("proxy_IP", proxyIp);
    }

    /**
     * The id this client reports as EMMClientId: made once, on first use, and kept.
     */
    public static String getClientId() {
        String clientId = sp.getString("client_id");
        // A missing or empty stored id is replaced by a random UUID that is saved at once, so
        // later calls return the same value.
        if (clientId == null || clientId.length() == 0) {
            clientId = java.util.UUID.randomUUID().toString();
            sp.putString("client_id", clientId);
        }
        return clientId;
    }

    public static String getHostId() {
        return sp.getString("hostId");
    }

    public static String getIdsServerAddress() {
        return sp.getString("idsServerAddress");
    }

    public static String getProxyIp() {
        return sp.getString("proxy_IP");
    }

    public static String getTenantId() {
        return sp.getString("TenantID");
    }

    public static String getAppKey() {
        return sp.getString("app_key");
    }

    public static String getAppSecret() {
        return sp.getString("app_secret");
    }

    public static String getServerIp() {
        // If the stored value is itself null the field stays null, and each later call reads the
        // store again.
        if (serverIp != null) return serverIp;
        serverIp = sp.getString("server_ip");
        return serverIp;
    }

    /**
     * The server's address ("host" or "host:port"), as stored by setServerIp.
     */
    public static String getServerAddress() {
        return getServerIp();
    }

    /**
     * The server's base URL over https, for the REST api URLs.
     */
    public static String getServerUrl() {
        return "https://" + getServerIp();
    }

    public static void setTenantId(String tenantId) {
        sp.putString("TenantID", tenantId);
    }
}
