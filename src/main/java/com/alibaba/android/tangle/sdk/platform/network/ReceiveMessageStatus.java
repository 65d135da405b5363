package com.alibaba.android.tangle.sdk.platform.network;

/**
 * Result status of a message received from the collaboration channel, as the LWP outbound message
 * carries it in its numeric status field.
 */
public enum ReceiveMessageStatus {
    SUCCESS(0);

    private final int value;

    ReceiveMessageStatus(int value) {
        this.value = value;
    }

    /**
     * The status with the given numeric value, or null when none has it.
     */
    public static ReceiveMessageStatus forValue(int value) {
        for (ReceiveMessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
