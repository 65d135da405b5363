package com.alibaba.security.biometrics.service.model.params;

/**
 * The settings of one liveness check, filled from its start Bundle by {@link ABParamsHelper}: each
 * field takes the entry of the same name.
 */
public class ALBiometricsParams {
    public int actionCount;
    public boolean stepAdjust;
    public boolean faceImgCheckEnable;
    public boolean faceRecognizeRetry;
    /** The actions asked for, in order. */
    public int[] strategy;
    public boolean lessImageMode;
    public int bigImageSize;
    public boolean detectWrongAction;
    public boolean detectOcclusion;
    public int imageCount;
    public int imageIntervals;
    public boolean recapEnable;
    public int recapMode;
    public float recapThreshold;
    public byte[] faceRecognizeTargetData;
    public boolean needDisplayWaitingView;
    public int reflectILThreshold;
    public float reflectDistanceThreshold;
    public int reflectPrevFailThreshold;
    public int actionWhileCheckFail;
    public int[] strategyWhileCheckFail;
    public int bgDetectTimeIntervals;
    public int bgDetectColorThreshold;
    public boolean needSuccessVideo;
    public boolean needFailVideo;
    public byte[] licenseData;
    public byte[] licenseTimeData;
    /** Parsed from the "biometricsConfig" JSON entry. */
    public BiometricsConfig biometricsConfig;
}
