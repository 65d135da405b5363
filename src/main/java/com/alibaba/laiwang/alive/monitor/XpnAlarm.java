package com.alibaba.laiwang.alive.monitor;

import java.util.Map;

import taurus.TraceFacade;

/**
 * Alarms of the push channels: errors that need a look, reported as errors of module "xpn".
 */
public class XpnAlarm {
    private static final String MODULE = "xpn";

    /** The server refused a device token that is bound to another user or device. */
    public static void alarmXpnConflict(Map<String, String> dimens) {
        TraceFacade.reportError(MODULE, "xpn_token_conflict_alarm", String.valueOf(dimens));
    }
}
