package com.melnorix.pillar.interfaces;

/**
 * Told of cipher state changes by their result code (for example a missing channel key).
 */
public interface CipherStateNotifier {
    void onNotify(int code);
}
