/*
 * Holds the settings a media connection is created with, built through the nested Builder. Callers
 * chain Builder setters, each storing one value and returning the same Builder, then call build(),
 * which hands the Builder to the private constructor that copies every field across. Values never
 * set keep the Builder's defaults, for example simulcast, data channel, speaker output, BWE and
 * audio redundancy on, QoS and logging off. The config has no setters; most values are read
 * through getters, while five are public final fields read directly. Three static methods return
 * the video width, height and frame rate from MediaConfigureParamters, independent of any
 * instance.
 */
package com.obravex.mediasdk.connection;

import android.content.Context;

import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.render.AMRTCEglBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.alimeeting.MediaCodecCursorDecoder;
import org.webrtc.alimeeting.MediaConfigureParamters;
import org.webrtc.alimeeting.VideoCapturer;
import org.webrtc.alimeeting.VideoDecoderFactory;

import taurus.HttpClient4;

/**
 * 媒体链接相关参数设置类，请开发者在创建开启MediaConnection的时候传入此config类。
 * 可以设置媒体解码器等
 */
public class AMRTCMediaConnectionConfig {

    private boolean useSimulcast ; // 是否使用simulcast
    private boolean dataChannelFlag; // RTCDataChannel标识
    private boolean enableVideoHwAcceleration;
    private AMRTCMediaConnectionMode mediaConnectionMode; //客户端、服务器、agent
    private AMRTCEglBase eglBase;  //EGL 管理器
    private Context context;
    private boolean captureToTexture;  //是否返回纹理
    private boolean useSpeakerLouder;  // true 使用 扬声器、false 听筒播放
    private boolean enableAudioProximity; // true 自动切换，打开接近传感器应用于省电，false 关闭接近传感器
    private boolean enableHwEncode; // 开启硬解编码
    private boolean enableHwDecode; // 开启硬解解码
    private boolean isCongressMode; // 是否为会议模式
    private HttpClient4 okHttpClient; // okhttp3的client
    private boolean enableSubscribeLimit; // 是否非主会场小流加入订阅名单
    /**
     * Holds the same list object the Builder was given, not a copy, so later changes the caller
     * makes to that list show through getSubscribeIds().
     */
    private List<String> subscribeIds;
    private boolean isOpenMic; // 是否打开麦克风
    private boolean isAudioEnable;
    private boolean isVideoEnable;
    /**
     * Defaults to the Builder's "Android_mediaSDK" string unless clientType() is called.
     */
    private String clientType; // Android 或者 iOS
    private String mediaConfigs;
    /**
     * 0 when the Builder's exposure() is never called; the value is passed through with no range
     * applied here.
     */
    private int exposure;

    private boolean disableAvSync;
    private boolean prefersLateDecoding;
    private boolean openARFaceGlobal; //是否开启小程序插件能力
    private boolean openARFace; //是否开启本地特效
    private String modulePath;
    private boolean supportLayout;
    private int screenCount;
    private boolean enableQoS; //是否开启QoS
    private boolean directHangup;
    private boolean enableAudioRedundancy;
    /**
     * The only private final field; null unless switchConfigs() was called on the Builder.
     */
    private final String switchConfigs;
    private boolean enableBWE;
    private boolean enableLogger;
    private boolean convertProjectorSdp;
    private  boolean outSide;
    private  boolean enableBeautify;
    private boolean isVideoEffectEnable;
    private boolean isAutoFocusEnable;
    /**
     * These public final fields have no getters and are read directly. Builder defaults: soft 3A
     * on, no log directory (null), no log prefix (null), idle picture off.
     */
    public final boolean enableSoft3AAlgorithm;
    public final File rtcLogDir;
    public final String rtcLogFilePrefix;
    public final boolean openCameraIdlePicture;


    /**
     * Filled from the Builder's featuresMode1, which featureMode() sets and which defaults to
     * FEATURES_MODE_VIDEO.
     */
    private AMRTCFeaturesMode featuresMode;

    /**
     * Set by either videoDecodeFactory() or videoDecoderFactory() on the Builder; whichever is
     * called last wins.
     */
    private VideoDecoderFactory videoDecoderFactory;
    private MediaCodecCursorDecoder mediaCodecCursorDecoder;

    private VideoCapturer videoCapturer;
    private boolean forceHardwareDecode;
    private boolean forceHardwareEncode;

    /**
     * Points to the Builder's own map; null when no header was ever added.
     */
    private Map<String, String> additionHeaders;
    /**
     * Defaults to true in the Builder.
     */
    public final boolean enableNetEQ; // audio neteq

    /**
     * Static, so it reads the global value held by MediaConfigureParamters and reflects no
     * particular config instance.
     */
    public static int getConfigVideoWidth() {
        return MediaConfigureParamters.getConfigVideoWidth();

    }

    /**
     * Same as the width getter: a global value, not per config.
     */
    public static int getConfigVideoHeight() {
        return MediaConfigureParamters.getConfigVideoHeight();
    }

    /**
     * Global frame rate from MediaConfigureParamters, shared by all configs.
     */
    public static int getConfigVideoFps() {
        return MediaConfigureParamters.getConfigVideoFps();
    }

    /**
     * Reached only through Builder.build(). Copies each Builder field as is, with renames:
     * enableQos to enableQoS, featuresMode1 to featuresMode, enableVideoEffect to
     * isVideoEffectEnable and enableAutoFocus to isAutoFocusEnable. Nothing is validated or
     * defaulted here; all defaults live in the Builder.
     */
    private AMRTCMediaConnectionConfig(Builder builder) {
        this.useSimulcast = builder.useSimulcast;
        this.dataChannelFlag = builder.dataChannelFlag;
        this.mediaConnectionMode = builder.mediaConnectionMode;
        this.enableVideoHwAcceleration = builder.enableVideoHwAcceleration;
        this.eglBase = builder.eglBase;
        this.context = builder.context;
        this.captureToTexture = builder.captureToTexture;
        this.useSpeakerLouder = builder.useSpeakerLouder;
        this.enableAudioProximity = builder.enableAudioProximity;
        this.enableHwEncode = builder.enableHwEncode;
        this.enableHwDecode = builder.enableHwDecode;
        this.isCongressMode = builder.isCongressMode;
        this.okHttpClient = builder.okHttpClient;
        // The list reference is stored as is, not copied.
        this.subscribeIds = builder.subscribeIds;
        this.enableSubscribeLimit = builder.enableSubscribeLimit;
        this.isOpenMic = builder.isOpenMic;
        this.isAudioEnable = builder.isAudioEnable;
        this.isVideoEnable = builder.isVideoEnable;
        this.clientType = builder.clientType;
        this.mediaConfigs = builder.mediaConfigs;
        this.exposure = builder.exposure;
        this.directHangup = builder.directHangup;
        this.disableAvSync = builder.disableAvSync;

        this.prefersLateDecoding = builder.prefersLateDecoding;
        this.openARFaceGlobal = builder.openARFaceGlobal;
        this.openARFace = builder.openARFace;
        this.modulePath = builder.modulePath;
        this.supportLayout = builder.supportLayout;
        this.screenCount = builder.screenCount;
        this.enableQoS = builder.enableQos;
        this.featuresMode = builder.featuresMode1;
        this.videoDecoderFactory = builder.videoDecoderFactory;

        this.mediaCodecCursorDecoder = builder.mediaCodecCursorDecoder;
        this.enableBWE = builder.enableBWE;
        this.enableLogger = builder.enableLogger;

        this.videoCapturer = builder.videoCapturer;
        this.forceHardwareEncode = builder.forceHardwareEncode;
        this.forceHardwareDecode = builder.forceHardwareDecode;
        this.convertProjectorSdp = builder.convertProjectorSdp;
        this.outSide = builder.outSide;
        this.enableBeautify = builder.enableBeautify;
        // The map reference is stored as is, so a later addAdditionHeader on the same Builder also
        // changes the map this config returns, since both hold one map.
        this.additionHeaders = builder.additionHeaders;
        this.isVideoEffectEnable = builder.enableVideoEffect;
        this.isAutoFocusEnable = builder.enableAutoFocus;

        // When both flags are on, the logger records it, but construction goes on and both stay
        // true, so both getters can return true together.
        if (isVideoEffectEnable && isAutoFocusEnable) {
            AMRTCLogger.error(
                    "AMRTCMediaConnectionConfig", "isVideoEffectEnable and isAutoFocusEnable cannot enable at same time");
        }
        // Assigned after the check; being final, it must be set exactly once in this constructor.
        this.switchConfigs = builder.switchConfigs;
        this.enableAudioRedundancy = builder.enableAudioRedundancy;
        this.rtcLogFilePrefix = builder.rtcLogFilePrefix;
        this.enableSoft3AAlgorithm = builder.enableSoft3AAlgorithm;
        this.rtcLogDir = builder.rtcLogDir;
        this.openCameraIdlePicture = builder.openCameraIdlePicture;
        this.enableNetEQ = builder.enableNetEQ;
    }

    /**
     * True unless the Builder turned simulcast off.
     */
    public boolean isUseSimulcast() {
        return useSimulcast;
    }

    public MediaCodecCursorDecoder getMediaCodecCursorDecoder() {
        return mediaCodecCursorDecoder;
    }

    public VideoDecoderFactory getVideoDecoderFactory() {
        return videoDecoderFactory;
    }

    public AMRTCFeaturesMode getFeaturesMode() {
        return featuresMode;
    }

    public boolean isDataChannelFlag() {
        return dataChannelFlag;
    }

    public AMRTCMediaConnectionMode getMediaConnectionMode() {
        return mediaConnectionMode;
    }

    public AMRTCEglBase getEglBase() {
        return eglBase;
    }

    public boolean isEnableVideoHwAcceleration() {
        return enableVideoHwAcceleration;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }

    /**
     * Builder default is true, so output uses the speaker unless useSpeakerLouder(false) is
     * called.
     */
    public boolean isUseSpeakerLouder() {
        return useSpeakerLouder;
    }

    public boolean isEnableAudioProximity() {
        return enableAudioProximity;
    }

    /**
     * The client passed to the Builder, or null if none was given.
     */
    public HttpClient4 getOkHttpClient() {
        return okHttpClient;
    }

    public boolean isCongressMode() {
        return isCongressMode;
    }

    public boolean isEnableSubscribeLimit() {
        return enableSubscribeLimit;
    }

    /**
     * Null when subscribeIds() was never called; otherwise the caller's original list.
     */
    public List<String> getSubscribeIds() {
        return subscribeIds;
    }

    public boolean isOpenMic() {
        return isOpenMic;
    }

    public boolean isAudioEnable() {
        return isAudioEnable;
    }

    /**
     * "Android_mediaSDK" unless the Builder set another value.
     */
    public String getClientType() {
        return clientType;
    }

    public String getMediaConfigs() {
        return mediaConfigs;
    }

    public boolean isVideoEnable() {
        return isVideoEnable;
    }

    public boolean isEnableHwEncode() {
        return enableHwEncode;
    }

    public boolean isEnableHwDecode() {
        return enableHwDecode;
    }

    /**
     * 0 unless set; no range is applied.
     */
    public int getExposure() {
        return exposure;
    }

    public boolean isDirectHangup() {
        return directHangup;
    }

    public boolean isDisableAvSync() {
        return disableAvSync;
    }

    public boolean isPrefersLateDecoding() {
        return prefersLateDecoding;
    }

    public boolean isOpenARFaceGlobal() {
        return openARFaceGlobal;
    }

    public boolean isOpenARFace() {
        return openARFace;
    }

    public String getModulePath() {
        return modulePath;
    }

    public boolean isSupportLayout() {
        return supportLayout;
    }

    /**
     * 0 unless set; the count is not bounded here.
     */
    public int getScreenCount() {
        return screenCount;
    }

    public boolean isEnableQoS() {
        return enableQoS;
    }

    public boolean isEnableBWE() {
        return enableBWE;
    }

    /**
     * Reads enableLogger, which defaults to false.
     */
    public boolean isLoggerEnable() {
        return enableLogger;
    }


    /**
     * The capturer given to Builder.videoCapturer(), or null.
     */
    public VideoCapturer videoCapturer() {
       return  videoCapturer;
    }

    /**
     * Both force flags default to false and are kept apart from enableHwDecode and enableHwEncode;
     * this class does not combine them.
     */
    public boolean forceHardwareDecode() {
        return forceHardwareDecode;
    }

    public boolean forceHardwareEncode() {
        return  forceHardwareEncode;
    }

    public boolean convertProjectorSdp() {
       return convertProjectorSdp;
    }

    public boolean isOutSide() {
        return outSide;
    }

    public boolean isBeautifyEnable() {
        return enableBeautify;
    }

    /**
     * Null when no header was added; otherwise the single map built up in the Builder.
     */
    public Map<String, String> getAdditionHeaders() {
        return additionHeaders;
    }

    public boolean isVideoEffectEnable() {
        return isVideoEffectEnable;
    }

    public boolean isAutoFocusEnable() {
        return isAutoFocusEnable;
    }

    /**
     * Null unless the Builder's switchConfigs() was called.
     */
    public String getSwitchConfigs(){
        return switchConfigs;
    }

    /**
     * Defaults to true; the Builder sets it through changeAudioRedundancy().
     */
    public boolean isAudioRedundancyEnabled() {
        return enableAudioRedundancy;
    }


    /**
     * Mutable and not synchronized. Each setter overwrites the earlier value and returns this, so
     * calls chain and the last call for a field wins. build() can be called more than once; each
     * config gets its own copy of scalar values but shares the list and map references.
     */
    public static final class Builder {
        private boolean useSimulcast = true;
        private boolean dataChannelFlag = true;
        private boolean enableVideoHwAcceleration;
        /**
         * Client mode unless mediaConnectionMode() is called.
         */
        private AMRTCMediaConnectionMode mediaConnectionMode = AMRTCMediaConnectionMode.AMRTCMediaConnectionModeClient;
        private AMRTCEglBase eglBase;  //EGL 管理器
        private Context context;
        private boolean captureToTexture = true;  //是否返回纹理
        private boolean useSpeakerLouder = true;  // true 使用 扬声器、false 听筒播放
        private boolean enableAudioProximity = true; // true 自动切换，打开接近传感器应用于省电，false 关闭接近传感器
        private boolean enableHwEncode; // 开启硬解编码
        private boolean enableHwDecode; // 开启硬解解码
        private boolean isCongressMode; // 是否为会议模式
        private HttpClient4 okHttpClient; // okhttp3的client
        private boolean enableSubscribeLimit; // 是否非主会场小流加入订阅名单
        private List<String> subscribeIds;
        private boolean isOpenMic = true;
        private boolean isAudioEnable = true;
        private boolean isVideoEnable = true;
        private String clientType = "Android_mediaSDK";
        private String mediaConfigs;
        private int exposure;
        private boolean directHangup = false;

        private boolean disableAvSync = false;
        /**
         * Late decoding is preferred by default.
         */
        private boolean prefersLateDecoding = true;
        private boolean openARFaceGlobal = true; //是否开启插件小程序能力
        private boolean openARFace = false; //是否开启本地特效
        private String modulePath;
        private boolean supportLayout;
        private int screenCount;
        private boolean enableQos = false; //是否开启QoS
        private boolean enableVideoEffect  = false;
        private boolean enableAutoFocus = false;
        private boolean enableAudioRedundancy = true;
        private String switchConfigs;
        private boolean enableBWE = true;

        private boolean enableLogger = false;

        private  boolean outSide = false;
        private  boolean enableBeautify = false;

        /**
         * Stored under this name; featureMode() sets it and the constructor copies it into
         * featuresMode.
         */
        private AMRTCFeaturesMode featuresMode1 = AMRTCFeaturesMode.FEATURES_MODE_VIDEO;
        private VideoDecoderFactory videoDecoderFactory;
        private MediaCodecCursorDecoder mediaCodecCursorDecoder;
        private boolean forceHardwareDecode = false;
        private boolean forceHardwareEncode = false;
        private boolean convertProjectorSdp = false;


        private VideoCapturer videoCapturer;
        /**
         * Created on first use by addAdditionHeader, or taken over from addAdditionHeaders; stays
         * null if neither adds anything.
         */
        private Map<String, String> additionHeaders = null;
        private boolean enableSoft3AAlgorithm = true;
        private File rtcLogDir = null;
        private String rtcLogFilePrefix;
        private boolean openCameraIdlePicture = false;
        /**
         * NetEQ is on unless enableNetEQ(false) is called.
         */
        private boolean enableNetEQ = true;

        public Builder useSimulcast(boolean useSimulcast) {
            this.useSimulcast = useSimulcast;
            return this;
        }

        /**
         * Sets the same field as videoDecoderFactory(); if both are called, the last call wins.
         */
        public Builder videoDecodeFactory(VideoDecoderFactory videoDecodeFactory) {
            this.videoDecoderFactory = videoDecodeFactory;
            return this;
        }

        public Builder dataChannelFlag(boolean dataChannelFlag) {
            this.dataChannelFlag = dataChannelFlag;
            return this;
        }

        public Builder mediaConnectionMode(AMRTCMediaConnectionMode mediaConnectionMode) {
            this.mediaConnectionMode = mediaConnectionMode;
            return this;
        }

        public Builder enableVideoHwAcceleration(boolean enableVideoHwAcceleration) {
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
            return this;
        }

        public Builder eglBase(AMRTCEglBase eglBase) {
            this.eglBase = eglBase;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder captureToTexture(boolean captureToTexture) {
            this.captureToTexture = captureToTexture;
            return this;
        }

        public Builder useSpeakerLouder(boolean useSpeakerLouder) {
            this.useSpeakerLouder = useSpeakerLouder;
            return this;
        }

        public Builder enableAudioProximity(boolean enableAudioProximity) {
            this.enableAudioProximity = enableAudioProximity;
            return this;
        }

        public Builder enableHwEncode(boolean enableHwEncode) {
            this.enableHwEncode = enableHwEncode;
            return this;
        }

        public Builder enableHwDecode(boolean enableHwDecode) {
            this.enableHwDecode = enableHwDecode;
            return this;
        }

        public Builder isCongressMode(boolean isCongressMode) {
            this.isCongressMode = isCongressMode;
            return this;
        }

        public Builder okHttpClient(HttpClient4 okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Keeps the caller's list reference.
         */
        public Builder subscribeIds(List<String> subscribeIds) {
            this.subscribeIds = subscribeIds;
            return this;
        }


        public Builder mediaConfigs(String mediaConfigs) {
            this.mediaConfigs = mediaConfigs;
            return this;
        }

        public Builder exposure(int exposure) {
            this.exposure = exposure;
            return this;
        }

        public Builder disableAvSync(boolean disableAvSync) {
            this.disableAvSync = disableAvSync;
            return this;
        }

        public Builder prefersLateDecoding(boolean prefersLateDecoding) {
            this.prefersLateDecoding = prefersLateDecoding;
            return this;
        }

        public Builder openARFaceGlobal(boolean openARFaceGlobal) {
            this.openARFaceGlobal = openARFaceGlobal;
            return this;
        }

        public Builder openARFace(boolean openARFace) {
            this.openARFace = openARFace;
            return this;
        }

        public Builder modulePath(String modulePath) {
            this.modulePath = modulePath;
            return this;
        }

        public Builder supportLayout(boolean supportLayout) {
            this.supportLayout = supportLayout;
            return this;
        }

        public Builder screenCount(int screenCount) {
            this.screenCount = screenCount;
            return this;
        }

        /**
         * Passing null stores null over the FEATURES_MODE_VIDEO default; the getter on the config
         * is getFeaturesMode().
         */
        public Builder featureMode(AMRTCFeaturesMode featuresMode) {
            this.featuresMode1 = featuresMode;
            return this;
        }

        public Builder videoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        public Builder switchConfigs(String switchConfigs) {
            this.switchConfigs = switchConfigs;
            return this;
        }


        public Builder enableSubscribeLimit(boolean enableSubscribeLimit) {
            this.enableSubscribeLimit = enableSubscribeLimit;
            return this;
        }

        public Builder isOpenMic(boolean isOpenMic) {
            this.isOpenMic = isOpenMic;
            return this;
        }

        public Builder isAudioEnable(boolean isAudioEnable) {
            this.isAudioEnable = isAudioEnable;
            return this;
        }

        public Builder isVideoEnable(boolean isVideoEnable) {
            this.isVideoEnable = isVideoEnable;
            return this;
        }

        public Builder clientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder enableQos(boolean enableQos) {
            this.enableQos = enableQos;
            return this;
        }

        public Builder mediaCodecCursorDecoder(MediaCodecCursorDecoder mediaCodecCursorDecoder) {
            this.mediaCodecCursorDecoder = mediaCodecCursorDecoder;
            return this;
        }

        public Builder directHangup(boolean  directHangup) {
            this.directHangup = directHangup;
            return this;
        }

        public Builder enableLogger(boolean  enableLogger) {
            this.enableLogger = enableLogger;
            return this;
        }

        public Builder enableBWE(boolean  enableBWE) {
            this.enableBWE = enableBWE;
            return this;
        }

        public Builder convertProjectorSdp(boolean convertProjectorSdp) {
            this.convertProjectorSdp = convertProjectorSdp;
            return this;
        }

        public Builder videoCapturer(VideoCapturer videoCapturer) {
            this.videoCapturer = videoCapturer;
            return this;
        }

        public Builder forceHardwareDecode(boolean forceHardwareDecode) {
            this.forceHardwareDecode = forceHardwareDecode;
            return this;
        }

        public Builder forceHardwareEncode(boolean  forceHardwareEncode) {
            this.forceHardwareEncode = forceHardwareEncode;
            return this;
        }


        public Builder isOutSide(boolean  outSide) {
            this.outSide = outSide;
            return this;
        }

        public Builder enableBeautify(boolean  enableBeautify) {
            this.enableBeautify = enableBeautify;
            return this;
        }

        public Builder enableVideoEffect(boolean isEnable) {
            this.enableVideoEffect = isEnable;
            return this;
        }

        public Builder enableAutoFocus(boolean isEnable) {
            this.enableAutoFocus = isEnable;
            return this;
        }

        /**
         * A pair with a null key or value is dropped without notice. The map is made on first use,
         * and HashMap replaces duplicates: addAdditionHeader("a","1") then
         * addAdditionHeader("a","2") leaves one entry, a=2.
         */
        public Builder addAdditionHeader(String key, String value) {
            if (key != null && value != null) {
                if (additionHeaders == null) {
                    additionHeaders = new HashMap<>();
                }
                additionHeaders.put(key,value);
            }
            return this;

        }

        /**
         * Only stores the flag, which defaults to true; passing false turns audio redundancy off.
         */
        public Builder changeAudioRedundancy(boolean isEnable) {
            this.enableAudioRedundancy = isEnable;
            return this;
        }

        /**
         * Stays null unless set; the config exposes it as the public final rtcLogFilePrefix field.
         */
        public Builder setRTCLogFilePrefix(String rtcLogFilePrefix) {
            this.rtcLogFilePrefix = rtcLogFilePrefix;
            return this;
        }


        /**
         * Null or empty input does nothing. With no map yet, the given map itself is taken over,
         * unfiltered and uncopied, so any null entries it holds are kept and later additions write
         * into the caller's map. Otherwise entries are merged one by one, skipping null keys or
         * values and overwriting existing keys.
         */
        public Builder addAdditionHeaders(Map<String, String> headers) {
            if (headers == null || headers.isEmpty()) {
                return this;
            }

            if (additionHeaders == null) {
                additionHeaders = headers;
            } else {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key == null || value == null) {
                        continue;
                    }
                    additionHeaders.put(key, value);
                }
            }
            return this;
        }

        public Builder enableSoft3AAlgorithm(boolean isEnable) {
            this.enableSoft3AAlgorithm = isEnable;
            return this;
        }

        /**
         * Passing null clears any directory set earlier.
         */
        public Builder setRtcLogDir(File logDir) {
            this.rtcLogDir = logDir;
            return this;
        }

        public Builder openCameraIdlePicture(boolean openCameraIdlePicture) {
            this.openCameraIdlePicture = openCameraIdlePicture;
            return this;
        }

        public Builder enableNetEQ(boolean enableNetEQ) {
            this.enableNetEQ = enableNetEQ;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values; the Builder can still be
         * used afterwards.
         */
        public AMRTCMediaConnectionConfig build() {
            return new AMRTCMediaConnectionConfig(this);
        }

    }
}
