package com.obvivex.emmsdk.base.model.fence;

/**
 * The device restrictions of a fence policy, parsed from its JSON with Gson. The allow values are
 * the policy's text ("1" allow, "0" forbid) and are empty when the policy leaves that part as it
 * is; allowLockScreen and lockScreenPwd set a lock-screen password while inside the fence;
 * callWhiteList holds the numbers that may still be called; the prompts are the texts shown when
 * the camera or location is restricted.
 */
public class DeviceResModel {
    public String allowCamera;
    public String allowBluetooth;
    public String allowCellular;
    public String allowWifi;
    public String allowLockScreen;
    public String lockScreenPwd;
    public String[] callWhiteList;
    public String cameraPrompt;
    public String locationPrompt;
}
