/*
 * Stand-in for the media-id part of the laiwang protocol client (com.laiwang.protocol.media),
 * which turns the media ids the file servers hand out into download URLs and back. The stand-in
 * keeps the id's fields inside the id: a media id is "@l" and the URL-safe Base64 of the fields,
 * and its URL is the media domain, "/media/", the same code and the file extension. Both
 * directions are exact, so an id turned into a URL and back is the same id.
 */
package com.laiwang.protocol.media;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MediaIdManager {

    private static final String ID_PREFIX = "@l";
    private static final String PATH_SEGMENT = "media";
    private static final int VERSION = 1;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static volatile String sMediaDomain = "https://media.localhost";

    private MediaIdManager() {
    }

    /**
     * Sets the domain media URLs are made under (the public one; the stand-in serves private and
     * new-domain media under the same form, and reads back "/media/" URLs of any host). An empty
     * value keeps the previous domain.
     */
    public static void setDefaultDomain(String mediaDomain, String privateMediaDomain, String newMediaDomain,
                                        String newPrivateMediaDomain) {
        if (!TextUtils.isEmpty(mediaDomain)) {
            sMediaDomain = trimSlash(mediaDomain);
        }
    }

    /**
     * Whether value is a media id string ("@l" and a code that decodes).
     */
    public static boolean isMediaIdString(String value) {
        return decodeOrNull(value) != null;
    }

    /**
     * Whether value is a media id given as a URI: the bare id, or the id with white space round
     * it as it comes in pasted text and extensions.
     */
    public static boolean isMediaIdUri(String value) {
        return value != null && isMediaIdString(value.trim());
    }

    /**
     * The download URL of a media id. An URL of a known media domain is returned as it is, and any
     * other value that is no media id (an empty one, a URL of another server, a local path, an
     * icon name) unchanged, as transferToMediaIdFromUrl does; a broken media id throws.
     */
    public static String transferToHttpUrl(String mediaId) throws MediaIdEncodingException {
        if (mediaId == null) {
            return null;
        }
        String id = mediaId.trim();
        if (isMediaUrl(id)) {
            return id;
        }
        MediaId decoded = transferToMediaIdObj(id);
        if (decoded == null) {
            return mediaId;
        }
        StringBuilder url = new StringBuilder(sMediaDomain).append('/').append(PATH_SEGMENT).append('/')
                .append(id.substring(ID_PREFIX.length()));
        if (!TextUtils.isEmpty(decoded.getExtType())) {
            url.append('.').append(decoded.getExtType());
        }
        return url.toString();
    }

    /**
     * Same as transferToHttpUrl.
     */
    public static String convertToUrl(String mediaId) throws MediaIdEncodingException {
        return transferToHttpUrl(mediaId);
    }

    /**
     * toMediaId true: the media id of a media URL (other values unchanged, as
     * transferToMediaIdFromUrl); false: the URL of a media id (as transferToHttpUrl).
     */
    public static String transferTo(String value, boolean toMediaId) throws MediaIdEncodingException {
        return toMediaId ? transferToMediaIdFromUrl(value) : transferToHttpUrl(value);
    }

    /**
     * The media id a media URL was made from. A media id is returned as it is, and any other value
     * (a URL of another server, a local path) unchanged.
     */
    public static String transferToMediaIdFromUrl(String url) throws MediaIdEncodingException {
        if (url == null) {
            return null;
        }
        String value = url.trim();
        if (isMediaIdString(value)) {
            return value;
        }
        String code = codeOfUrl(value);
        if (code == null) {
            return url;
        }
        String id = ID_PREFIX + code;
        if (decodeOrNull(id) == null) {
            throw new MediaIdEncodingException("broken media url: " + url);
        }
        return id;
    }

    /**
     * The fields of a media id; null when value is not in media id form at all.
     */
    public static MediaId transferToMediaIdObj(String value) throws MediaIdEncodingException {
        if (value == null) {
            return null;
        }
        String id = value.trim();
        if (!id.startsWith(ID_PREFIX) || id.length() == ID_PREFIX.length()) {
            return null;
        }
        try {
            return decode(id.substring(ID_PREFIX.length()));
        } catch (IOException | IllegalArgumentException e) {
            throw new MediaIdEncodingException("cannot decode media id: " + value, e);
        }
    }

    /**
     * The media id string of the fields: "@l" and their URL-safe Base64.
     */
    static String encode(MediaId mediaId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeByte(VERSION);
            out.writeByte(mediaId.getType().getCode());
            out.writeInt(mediaId.getWidth());
            out.writeInt(mediaId.getHeight());
            out.writeLong(mediaId.getSize());
            out.writeLong(mediaId.getSequence());
            out.writeUTF(mediaId.getExtType() == null ? "" : mediaId.getExtType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ID_PREFIX + Base64.encodeToString(bytes.toByteArray(), BASE64_FLAGS);
    }

    private static MediaId decode(String code) throws IOException {
        byte[] data = Base64.decode(code, BASE64_FLAGS);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        if (in.readUnsignedByte() != VERSION) {
            throw new IOException("unknown media id version");
        }
        MediaType type = MediaType.fromCode(in.readUnsignedByte());
        int width = in.readInt();
        int height = in.readInt();
        long size = in.readLong();
        long sequence = in.readLong();
        String ext = in.readUTF();
        if (in.available() != 0) {
            throw new IOException("trailing bytes in media id");
        }
        return new MediaId(type, width, height, size, sequence, ext.isEmpty() ? null : ext);
    }

    private static MediaId decodeOrNull(String value) {
        try {
            return transferToMediaIdObj(value);
        } catch (MediaIdEncodingException e) {
            return null;
        }
    }

    private static boolean isMediaUrl(String value) {
        return codeOfUrl(value) != null && decodeOrNull(ID_PREFIX + codeOfUrl(value)) != null;
    }

    /**
     * The id code in a media URL: the last path segment under "/media/", less its extension;
     * null for URLs of other forms.
     */
    private static String codeOfUrl(String value) {
        if (!value.startsWith("http://") && !value.startsWith("https://")) {
            return null;
        }
        Uri uri = Uri.parse(value);
        java.util.List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2 || !PATH_SEGMENT.equals(segments.get(segments.size() - 2))) {
            return null;
        }
        String last = segments.get(segments.size() - 1);
        int dot = last.indexOf('.');
        String code = dot >= 0 ? last.substring(0, dot) : last;
        return code.isEmpty() ? null : code;
    }

    private static String trimSlash(String domain) {
        String d = domain.trim();
        while (d.endsWith("/")) {
            d = d.substring(0, d.length() - 1);
        }
        return d;
    }
}
