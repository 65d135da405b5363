package com.obvivex.emmsdk.component.vpn;

/**
 * Each constant pairs a numeric code with a label; getCodeByLabel maps a label back to its code.
 */
public enum VpnTypeEnums {
    /**
     * PPTP VPN.
     */
    PPTP(0,"PPTP"),
    /**
     * L2TP VPN.
     */
    L2TP(1,"L2TP"),
    /**
     * L3VPN.
     */
    L3VPN(2,"L3VPN");

    private int code;
    private String label;

    VpnTypeEnums(int code,String label){
    this.code=code;
    this.label=label;
}

    /**
     * Looks up the code of the VPN type whose label matches, ignoring case.
     * @param label label
     * @return the code, or -1 if no type matches
     */
    public static final int getCodeByLabel(String label){
    VpnTypeEnums[] values=values();
    for(int i=0;i<values.length;i++){
        VpnTypeEnums value=values[i];
        // The label is matched ignoring case, so "pptp" gives 0. A null label matches nothing, and
        // the method returns -1.
        if(value.label.equalsIgnoreCase(label)){
            return value.code;
        }
    }
    return -1;
}
}
