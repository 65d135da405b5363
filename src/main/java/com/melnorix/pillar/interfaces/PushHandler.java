package com.melnorix.pillar.interfaces;

/**
 * Handles the key pushes Pillar receives; Pillar hands out its taurus.PushMessageHandler as this.
 */
public interface PushHandler {
}
