package com.alibaba.security.biometrics.service.model.params;

/**
 * The server's overrides of the liveness settings, handed in as the "biometricsConfig" JSON
 * string. An int field below 0, or a float field at -1 or below, means "not set"; int flags are 1
 * for on. Data fields are Base64 text.
 */
public class BiometricsConfig {
    public int adjustStep = -1;
    public int actionCount = -1;
    /** Action ids separated by "|", e.g. "1|3|2". */
    public String actions;
    public int lessImageMode = -1;
    public int bigImageSize = -1;
    public int detectWrongAction = -1;
    public int detectOcclusion = -1;
    public int imageCount = -1;
    public int imageIntervals = -1;
    public int enableRecap = -1;
    public int recapMode = -1;
    public float recapThreshold = -1.0f;
    public String recognizeTargetData;
    public String recognizeTemplateFeature;
    public int displayWaitingView = -1;
    public int reflectILThreshold = -1;
    public float reflectDistanceThreshold = -1.0f;
    public int reflectPrevFailThreshold = -1;
    public int actionWhileCheckFail = -1;
    /** Action ids separated by "|". */
    public String strategyWhileCheckFail;
    public int bgDetectTimeIntervals = -1;
    public int bgDetectColorThreshold = -1;
    public int needSuccessVideo = -1;
    public int needFailVideo = -1;
    public String licenseData;
    public String licenseTimeData;
}
