package com.obvivex.emmsdk.device;

import com.obvivex.emmsdk.base.spInfo.DeviceSettings;

/**
 * Keeps the last wipe or remove command (13, 14 or 15) that the server pushed, with its flow
 * number and the format-sd part, so the device-state sync can act on it later.
 */
public class WipeCommandRecorder {

    public static void record(int cmd, String flowNum, String formatSd) {
        DeviceSettings.setReceiveClearCmd(cmd);
        DeviceSettings.setClearCmdFlowNum(flowNum);
        DeviceSettings.setClearCmdFormatSd(formatSd);
    }
}
