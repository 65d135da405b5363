/*
 * Stores push server settings in shared preferences. Each address or port setter first copies the
 * current value to a matching "last_" key, so one previous value is kept. The status and token
 * methods are plain writes or reads with no history.
 */
package com.obvivex.emmsdk.base.spInfo;

public final class HpnsServerInfo extends SpInfoBase {

    // 更新服务器地址
    public static void setHpnsServer(String hpnsServer) {
        // Example: with "A" stored, setHpnsServer("B") leaves last_hpns_server = "A" and
        // hpns_server = "B"; calling it again with "B" overwrites last_hpns_server with "B", so
        // only one step back is kept.
        String oldServerIP = preferences.getString("hpns_server");
        // 存储旧推送地址
        preferences.putString("last_hpns_server", oldServerIP);

        preferences.putString("hpns_server", hpnsServer);
    }

    // 推送服务器地址
    public static String getHpnsServer() {
        return preferences.getString("hpns_server");
    }

    // 更新推送服务器端口
    public static void setHpnsPort(int portNumber) {
        // hpns_port, hpns_tcp_port and hpns_port_number are three independent key pairs; each
        // setter copies only its own key.
        int oldPort = preferences.getInt("hpns_port");
        // 存储旧端口
        preferences.putInt("last_hpns_port", oldPort);

        preferences.putInt("hpns_port", portNumber);
    }

    // 推送服务器TCP端口
    public static void setHpnsTcpPort(int tcpPort) {
        int oldTcpPort = preferences.getInt("hpns_tcp_port");
        
        preferences.putInt("last_hpns_tcp_port", oldTcpPort);

        preferences.putInt("hpns_tcp_port", tcpPort);
    }

    // 推送服务器端口号
    public static void setHpnsPortNumber(int portNumber) {
        int oldPortNumber = preferences.getInt("hpns_port_number");

        preferences.putInt("last_hpns_port_number", oldPortNumber);

        preferences.putInt("hpns_port_number", portNumber);
    }


    // 推送状态
    public static void setHpnsStatus(int isComplete) {
        preferences.putInt("hpns_status_key", isComplete);
    }

    // 已上传的推送token
    public static void setHpnsUploadedToken(String token) {
        preferences.putString("hpns_uploaded_token_key", token);
    }

    // 推送token
    public static String getHpnsToken() {
        return preferences.getString("hpns_token_key");
    }
}
