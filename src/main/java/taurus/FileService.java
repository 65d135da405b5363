/*
 * File operations behind one interface: normalizing, resolving and checking URLs, uploading to the
 * cloud, downloading to a local path, cancelling either task by the session id that task reported,
 * and mapping a path to an icon resource.
 */
package taurus;

public interface FileService {
    String normalizeUrl(String url);

    String resolveUrl(String url);

    /**
     * url是否可被内部所解析
     */
    boolean isValidUrl(String uriString);

    /**
     * 上传文件到云平台
     *
     * @param uriString 文件的本地地址
     */
    void uploadFile(String uriString, final SignCallback<String> callback);

    /**
     * 上传文件到云平台，params 为文件上传的附加参数
     */
    void uploadFileWithParams(StringTriple2 params, AbstractCallback callback);

    /**
     * 取消文件上传任务
     */
    void cancelUploadTask(String sessionId);

    /**
     * 取消文件下载任务
     */
    void cancelDownloadTask(String sessionId);

    /**
     * 下载文件到指定的本地地址
     */
    void downloadFile(DownloadRequest params, final DownloadListener listener);

    /**
     * 根据文件path,得到文件对应的icon
     */
    int getFileType(String uriString);
}
