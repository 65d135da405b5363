/*
 * One VPN entry for a list: id, name, server, credentials, type, pre-shared key and connection
 * state. Every field is set only in the constructor and exposed through getters. The nested enum
 * maps state codes 0, 1 and 2 to Android string resources, which turn a code into a display label.
 */
package com.obvivex.emmsdk.api.model;

import android.content.Context;

import com.obvivex.emmsdk.R;

/*
* 定制VPN列表的数据源
* */
public class VpnData {
    private int id;
    private String ipsecPreSharedKey;
    private String name;
    private String pwd;
    private String server;
    /**
     * Stored as the enum; getCode gives the numeric 0, 1 or 2.
     */
    private ConnectionStatuEnums state;//VPN状态 0 未连接 1连接中 2 已连接
    private String type;
    private String user;

    /**
     * The parameters follow a different order from the fields: name, server, user, pwd, state,
     * type, and ipsecPreSharedKey last.
     */
    public VpnData(int id, String name, String server, String user, String pwd, ConnectionStatuEnums state, String type, String ipsecPreSharedKey) {
        this.id = id;
        this.ipsecPreSharedKey = ipsecPreSharedKey;
        this.name = name;
        this.pwd = pwd;
        this.server = server;
        this.state = state;
        this.type = type;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public String getIpsecPreSharedKey() {
        return ipsecPreSharedKey;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getServer() {
        return server;
    }

    public ConnectionStatuEnums getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    /**
     * Each constant pairs its numeric code with the string resource id used for its label.
     */
    public enum ConnectionStatuEnums {
        DISCONNECTED(0, R.string.obvivex_notconnected), CONNECTING(1, R.string.obvivex_connecting),
        CONNECTED(2, R.string.obvivex_connected);

        private int code;
        private int res;

        ConnectionStatuEnums(int code, int res) {
            this.code = code;
            this.res = res;
        }

        /**
         * Looks up the label by numeric code, so 2 gives the obvivex_connected string; an
         * unknown code such as 5 returns null, which callers must handle.
         */
        public final static String getLabelByCode(Context context, int code) {
            // This is a linear scan over the three constants, and values() builds a new array on
            // each call.
            ConnectionStatuEnums[] v = values();
            for (ConnectionStatuEnums state : v) {
                if (state.code == code) {
                    return context.getString(state.res);
                }
            }

            return null;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // Returns only the code as text, so CONNECTED prints as "2" in logs or concatenation
            // instead of its name.
            return code + "";
        }
    }

}
