package com.obravex.mediasdk.render;

import org.webrtc.alimeeting.EglBase;

/**
 * EGL 管理器：持有 WebRTC 的 EglBase，供媒体连接与渲染 View 共享 EGL 上下文
 */
public class AMRTCEglBase {

    private EglBase webrtcEglBase = EglBase.create();

    public EglBase getWebrtcEglBase() {
        return webrtcEglBase;
    }

    public synchronized void release() {
        if (webrtcEglBase != null) {
            webrtcEglBase.release();
            webrtcEglBase = null;
        }
    }
}
