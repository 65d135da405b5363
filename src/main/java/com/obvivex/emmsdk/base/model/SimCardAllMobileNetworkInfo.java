/*
 * Holds a SIM card's phone number, roaming flag, IMSI and provider name; defaultInfo() builds one
 * with empty strings instead of the null field defaults.
 */
package com.obvivex.emmsdk.base.model;

public class SimCardAllMobileNetworkInfo {
    public String phoneNumber = null;
    public int dataRoaming = 0;
    public String imsi = null;


    public String providersName = null;


    public static SimCardAllMobileNetworkInfo defaultInfo() {
        SimCardAllMobileNetworkInfo ret = new SimCardAllMobileNetworkInfo();
        ret.phoneNumber = "";
        ret.imsi = "";
        ret.providersName = "";
        ret.dataRoaming = 0;

        return ret;
    }

}
