package com.alibaba.security.biometrics.service.model.params;

/**
 * Bundle keys of a liveness check's settings, each the name of an {@link ALBiometricsParams} field.
 */
public interface ALBiometricsKeys {
    String KEY_ACTION_COUNT = "actionCount";
    String KEY_STEP_ADJUST = "stepAdjust";
    String KEY_STRATEGY = "strategy";
    String KEY_BIOMETRICS_CONFIG = "biometricsConfig";
}
