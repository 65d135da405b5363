package com.alibaba.dinggov;

/**
 * Whether the app runs as a debug or a release build, from TaurusConfig.runningMode.
 */
public enum RunningMode {
    DEBUG,
    RELEASE
}
