package com.melnorix.pillar.interfaces;

/**
 * Plain key/value storage of the platform, used by the native code for non-secret state.
 */
public interface FileSystem {
    String read(String key);

    boolean write(String key, String value);
}
