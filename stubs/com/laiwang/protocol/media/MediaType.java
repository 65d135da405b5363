/*
 * Stand-in for the media-id part of the laiwang protocol client (com.laiwang.protocol.media): the
 * kind of media a media id names, with the code it is stored under in the id.
 */
package com.laiwang.protocol.media;

public enum MediaType {
    UNKNOWN(0),
    IMAGE(1),
    IMAGE_GIF(2),
    AUDIO(3),
    VIDEO(4),
    FILE(5);

    private final int code;

    MediaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MediaType fromCode(int code) {
        for (MediaType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
