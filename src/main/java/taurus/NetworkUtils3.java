/*
 * Collects device network facts for diagnosis: a platform version system property, the active
 * connection type as a string, and the types of the other networks. ConnectivityReader turns
 * Android ConnectivityManager and NetworkInfo data into ConnectionState values. Channel from the
 * netspeed library then maps the connected flag, type and subtype to a ConnectionType and its
 * string. VPN networks are reported with type 17, and where possible the underlying type is kept
 * in the fallback fields.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.netspeed.network.Channel;
import com.alibaba.netspeed.network.Utils;

import java.lang.reflect.Method;

public class NetworkUtils3 {
    /**
     * Reads a hidden system property through reflection. The Class object is passed as receiver,
     * which a static method ignores. An empty value or any Throwable returns def.
     */
    private static String getSystemProperty(String s, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(clazz, s);
            if (TextUtils.isEmpty(value)) {
                return def;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return def;
    }

    public static String getPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static String getConnectionType() {
        // Only the active network is read, through the application context from Utils.
        ConnectivityReader reader = new ConnectivityReader(Utils.getApplication().getApplicationContext());
        ConnectionState connectionState = reader.getActiveConnection();
        Channel.ConnectionType connectionType = Channel.getConnectionType(
                connectionState.isConnected(),
                connectionState.getType(),
                connectionState.getSubtype()
        );
        return Channel.stringConnectionType(connectionType);
    }

    /**
     * Lists the type string of every network whose type differs from the active one, each followed
     * by two spaces. If the active network maps to A and the networks map to A, B and B, the
     * result is "B  B  ", with duplicates and trailing spaces kept.
     */
    public static String getOtherNetworksSummary() {
        StringBuilder sb = new StringBuilder();
        Channel.ConnectionType type;
        ConnectionState connectionState;
        ConnectivityReader reader = new ConnectivityReader(Utils.getApplication().getApplicationContext());
        Network[] networks = Channel.getAllNetworks();
        int count = networks.length;
        String lastType = getConnectionType();
        for (int i = 0; i < count; i++) {
            connectionState =  reader.getConnection(networks[i]);
            type = Channel.getConnectionType(connectionState.isConnected(),
                        connectionState.getType(), connectionState.getSubtype());
            if (!TextUtils.equals(lastType, Channel.stringConnectionType(type))) {
                sb.append(Channel.stringConnectionType(type));
                sb.append("  ");
            }
        }
        return sb.toString();
    }

    /**
     * The no-argument constructor gives a reader without a manager, which reports every connection
     * as disconnected.
     */
    static class ConnectivityReader {
        private final ConnectivityManager connectivityManager;

        ConnectivityReader(Context context) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        ConnectivityReader() {
            connectivityManager = null;
        }

        /**
         * No active network, or one that isn't connected, yields the disconnected state with every
         * number set to -1.
         */
        ConnectionState getActiveConnection() {
            if(connectivityManager == null){
                return new ConnectionState(false, -1, -1, -1, -1);
            } else {
                return fromNetworkInfo(this.connectivityManager.getActiveNetworkInfo());
            }
        }

        ConnectionState getConnection(Network network) {
            if (network == null || connectivityManager == null) {
                return new ConnectionState(false, -1, -1, -1, -1);
            }
            NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(network);
            if (networkInfo == null) {
                Log.w("DiagChannel", "Couldn't retrieve information from network " + network.toString());
                return new ConnectionState(false, -1, -1, -1, -1);
            } else if (networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                NetworkCapabilities nc = this.connectivityManager.getNetworkCapabilities(network);
                return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? new ConnectionState(networkInfo.isConnected(), 17, -1, networkInfo.getType(), networkInfo.getSubtype()) : this.fromNetworkInfo(networkInfo);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                // For a VPN network, the fallback type can only be filled when it is the
                // active network, because getActiveNetwork needs API 23. Even then it is filled
                // only if the active NetworkInfo reports a different type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && network.equals(this.connectivityManager.getActiveNetwork())) {
                    NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                        return new ConnectionState(networkInfo.isConnected(), 17, -1, activeNetworkInfo.getType(), activeNetworkInfo.getSubtype());
                    }
                }
                // The fallback stays -1 when this VPN isn't the active network, when the API level
                // is below 23, or when the active info is missing or itself a VPN.
                return new ConnectionState(networkInfo.isConnected(), 17, -1, -1, -1);
            } else {
                return this.fromNetworkInfo(networkInfo);
            }
        }
        /**
         * A null or disconnected info loses its type and subtype and reports -1 for both.
         */
        private ConnectionState fromNetworkInfo(NetworkInfo networkInfo) {
            return networkInfo != null && networkInfo.isConnected() ? new ConnectionState(true, networkInfo.getType(), networkInfo.getSubtype(), -1, -1) : new ConnectionState(false, -1, -1, -1, -1);
        }
    }
    /**
     * An immutable snapshot in which -1 marks an unknown value. Only connected, type and subtype
     * have getters.
     */
    static class ConnectionState {
        private final boolean connected;
        private final int type;
        private final int subtype;
        private final int fallbackType;
        private final int fallbackSubtype;

        public ConnectionState(boolean connected, int type, int subtype, int fallbackType, int fallbackSubtype) {
            this.connected = connected;
            this.type = type;
            this.subtype = subtype;
            this.fallbackType = fallbackType;
            this.fallbackSubtype = fallbackSubtype;
        }
        public boolean isConnected() {
            return this.connected;
        }

        public int getType() {
            return this.type;
        }

        public int getSubtype() {
            return this.subtype;
        }
    }
}
