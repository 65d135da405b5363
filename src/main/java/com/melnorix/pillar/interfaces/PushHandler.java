package com.melnorix.pillar.interfaces;

/**
 * Handles the key pushes Pillar receives; Pillar hands out its taurus.PushMessageHandler as this.
 */
public interface PushHandler {
    /** The key push was too long to be delivered: the keys are fetched from the key service. */
    void ackOnTooLong2DingSecret();

    /** Applies the Base64 key message of an "akdc" push. */
    void processPushData(String payload);
}
