package com.obvivex.emmsdk.component.net.response.info;

/**
 * The device configuration that a policy carries: password rules, Wi-Fi networks, VPN profiles
 * and APNs. Each part is an inner class, made from a DeviceConfig with config.new X().
 */
public class DeviceConfig {

    /**
     * Password rules. Counts are minimums, 0 meaning no rule; autoLock is in minutes, valid
     * (expiry) in days, failed the failed attempts before a wipe, history the passwords kept.
     */
    public class Password {
        public int pwComplexity;
        public int minLen;
        public int minLetters;
        public int minLowerCase;
        public int minUpperCase;
        public int minNumeric;
        public int minSymbols;
        public int minNonLetter;
        public int autoLock;
        public int valid;
        public int failed;
        public int history;

        @Override
        public String toString() {
            return "Password{pwComplexity=" + pwComplexity + ", minLen=" + minLen
                    + ", minLetters=" + minLetters + ", minLowerCase=" + minLowerCase
                    + ", minUpperCase=" + minUpperCase + ", minNumeric=" + minNumeric
                    + ", minSymbols=" + minSymbols + ", minNonLetter=" + minNonLetter
                    + ", autoLock=" + autoLock + ", valid=" + valid + ", failed=" + failed
                    + ", history=" + history + "}";
        }
    }

    /** One Wi-Fi network; auto and hide are 1 for auto-join and a hidden network. */
    public class Wifi {
        public String SSID;
        public String pass;
        public String type;
        public int auto;
        public int hide;
        public String eap;
        public String phase2;
        public String ident;
        public String anonIdent;
        public String caCertId;
        public String clientCertId;
        public String macAddress;
        public String allowWifiHotspot;
    }

    /** One VPN profile; level is the encryption level, L2TPSecretEnable 1 to use the secret. */
    public class VPN {
        public String name;
        public String type;
        public String server;
        public String acount;
        public String key;
        public int level;
        public int L2TPSecretEnable;
        public String IPSecPreSharedKey;
    }

    /** One access point; numeric is mcc followed by mnc. */
    public class APN {
        public String name;
        public String apn;
        public String type;
        public String mcc;
        public String mnc;
        public String numeric;
        public String server;
        public String proxy;
        public String port;
        public String user;
        public String password;
        public String mmsc;
        public String mmsproxy;
        public String mmsport;
    }
}
