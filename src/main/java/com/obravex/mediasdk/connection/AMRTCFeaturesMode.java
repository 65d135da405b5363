package com.obravex.mediasdk.connection;

/**
 * What a media connection is for: a video meeting, a cloud-meeting room, a projector or a phone
 * call; the transport picks its channel from it.
 */
public enum AMRTCFeaturesMode {
    FEATURES_MODE_VIDEO,
    FEATURES_MODE_CM_MEETING,
    FEATURES_MODE_PROJECTOR,
    FEATURES_MODE_PHONE
}
