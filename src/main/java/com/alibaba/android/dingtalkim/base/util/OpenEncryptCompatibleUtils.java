package com.alibaba.android.dingtalkim.base.util;

import com.alibaba.wukong.im.Message;

import java.util.Map;

import taurus.NumberUtils;
import taurus.SharedState;

/**
 * Tells whether this client can show an open-encrypted message, by the encryption version the
 * message carries against the window that EncryptModuleHelper sets up (SharedState.firstCode is
 * the oldest version still read, SharedState.secondCode the newest one this client knows).
 */
public final class OpenEncryptCompatibleUtils {

    /** The extension key under which a message carries its encryption version. */
    public static final String KEY_ENCRYPT_VERSION = "open_crypto_version";

    public enum VERSION_TYPE {
        /** The version lies inside the window: the message can be shown. */
        SUPPORTED,
        /** Newer than this client knows: the client must be upgraded to read it. */
        UNSUPPORTED,
        /** Older than the oldest version still read. */
        INCOMPATIBLE
    }

    private OpenEncryptCompatibleUtils() {
    }

    /** A message without a version (or with an unreadable one) counts as supported. */
    public static VERSION_TYPE getVersionType(Message message) {
        Map<String, String> extension = message != null ? message.extension() : null;
        String value = extension != null ? extension.get(KEY_ENCRYPT_VERSION) : null;
        if (value == null) {
            return VERSION_TYPE.SUPPORTED;
        }
        long version = NumberUtils.toLong(value);
        if (version > SharedState.secondCode) {
            return VERSION_TYPE.UNSUPPORTED;
        }
        if (version < SharedState.firstCode) {
            return VERSION_TYPE.INCOMPATIBLE;
        }
        return VERSION_TYPE.SUPPORTED;
    }
}
