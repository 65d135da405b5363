package com.melnorix.pillar.interfaces;

/**
 * Secure storage the app lends Pillar's native code: read returns the stored value or null,
 * write reports whether it was stored.
 */
public interface BlackBoxCallback {
    String read(String key);

    boolean write(String key, String value);
}
