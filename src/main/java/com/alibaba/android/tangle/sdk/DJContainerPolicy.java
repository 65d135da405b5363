package com.alibaba.android.tangle.sdk;

/**
 * How a shared container is loaded and shared (DJLoader.getSharedContainer): IM_SINGLE_USER for
 * a container of one user's IM data, such as the cloud draft of a conversation.
 */
public enum DJContainerPolicy {
    IM_SINGLE_USER
}
