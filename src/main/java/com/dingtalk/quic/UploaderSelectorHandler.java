/*
 * Decides whether uploads go over QUIC or the normal path and tells QuicProtocolState when QUIC is
 * picked; one lazily created instance keeps the choice between calls.
 */
package com.dingtalk.quic;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import taurus.ResourceIds;
import taurus.SmartGroupConfig;
import taurus.QuicProtocolState;

/**
 * 配置quic开关协议,版本号quic协议管控
 */
public class UploaderSelectorHandler {
    private static volatile UploaderSelectorHandler instance;
    private UploadProtocolType protocolType; // 协议类型

    private UploaderSelectorHandler() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static UploaderSelectorHandler getInstance() {
        if (instance == null) {
            synchronized (UploaderSelectorHandler.class) {
                if (instance == null) {
                    instance = new UploaderSelectorHandler();
                }
            }
        }
        return instance;
    }

    public void resetProtocol() {
        protocolType = UploadProtocolType.NORAML;
        QuicProtocolState.onNormalSelected();
    }

    public UploadProtocolType selectProtocol() {
        boolean isControlVersion = false;
        if (!SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_block_quic, false)) {
            try {
                String versionStr = GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.QUIC_FILE_VERSION, "");
                // For example "1" or "0" passes (1 >= value) and allows QUIC, "2" does not, and a
                // non-numeric string throws NumberFormatException, caught below, leaving
                // isControlVersion false.
                if (!TextUtils.isEmpty(versionStr) && 1 >= Integer.parseInt(versionStr)) {
                    isControlVersion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isControlVersion) {//全局开关
            protocolType = UploadProtocolType.NORAML;
        }

        // QUIC is picked only while the field is still null; after NORAML is set here or by
        // resetProtocol, nothing clears it, so later calls stay NORAML.
        if (protocolType == null) {
            protocolType = UploadProtocolType.QUIC;
        }

        if (protocolType == UploadProtocolType.QUIC) {
            QuicProtocolState.onQuicSelected();
        }

        return protocolType;
    }

    /**
     * 协议枚举类型
     */
    public enum UploadProtocolType {
        QUIC, // quic
        NORAML; // 常规上传
    }
}
