package com.obravex.mediasdk.util;

import java.util.UUID;

/**
 * Stand-in for the media engine's utility class (the engine is a host, not part of this project):
 * the one helper the meeting code calls.
 */
public class AMRTCUtils {
    /** A new random id without dashes, for message, request and media-session ids. */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
