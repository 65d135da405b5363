package com.alibaba.laiwang.photokit.browser;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One picture shown by the photo browser. url is the plain address; smallUrl, bigUrl and originUrl
 * are the thumbnail, screen-size and original variants (null when not given, and then derived from
 * url). Each address may carry its own request headers and parameters, falling back to url's.
 * Passed between pages as a Serializable argument.
 */
public class PhotoObject implements Serializable {

    /** Id of the message the picture belongs to. */
    public long id;

    public String url;
    public HashMap<String, String> urlHeader;
    public HashMap<String, String> urlParams;

    public String smallUrl;
    public HashMap<String, String> smallUrlHeader;
    public HashMap<String, String> smallUrlParams;

    public String bigUrl;
    public HashMap<String, String> bigUrlHeader;
    public HashMap<String, String> bigUrlParams;

    public String originUrl;
    public HashMap<String, String> originUrlHeader;
    public HashMap<String, String> originUrlParams;

    /** Uid of the user who sent or uploaded the picture; 0 when unknown. */
    public long uid;

    /** Name the picture is saved under. */
    public String filename;

    /** Size of the original picture in bytes; 0 when unknown. */
    public long picSize;

    /** Whether an original picture can be fetched: 0 for none. */
    public int picFlag;

    /** Rotation to apply when showing it. */
    public int orientation;

    /** Time stamp of the picture, compared against the browser's boundary. */
    public long data;

    /**
     * Flags for the browser, e.g. which menu entries to hide, "e_id" for an emotion, "open_crypto",
     * "conversation_id". Null when there are none.
     */
    public HashMap<String, String> extension;

    /** Whether the picture has an original to offer (picFlag not 0). */
    public boolean hasOrigin() {
        return picFlag != 0;
    }
}
