/*
 * Download parameters built only through create, which turns a null or empty url, path or bizType
 * into "" so the getters never return null; downloadFile rejects an empty url or path.
 */
package taurus;

import android.text.TextUtils;

public class DownloadRequest {
    private String url;
    private String path;
    private String bizType;

    private DownloadRequest() {

    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getBizType() {
        return bizType;
    }

    public static DownloadRequest create(String url, String path, String bizType) {
        DownloadRequest req = new DownloadRequest();
        req.url = TextUtils.isEmpty(url) ? "" : url;
        req.path = TextUtils.isEmpty(path) ? "" : path;
        req.bizType = TextUtils.isEmpty(bizType) ? "" : bizType;
        return req;
    }
}
