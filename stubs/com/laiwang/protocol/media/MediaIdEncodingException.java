/*
 * Stand-in for the media-id part of the laiwang protocol client (com.laiwang.protocol.media): the
 * exception MediaIdManager throws when a value is not a media id or does not decode as one.
 */
package com.laiwang.protocol.media;

public class MediaIdEncodingException extends Exception {

    public MediaIdEncodingException(String message) {
        super(message);
    }

    public MediaIdEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
