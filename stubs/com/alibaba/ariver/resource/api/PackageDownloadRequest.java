// Stand-in for the mini-app engine's (Ariver) package download request: which app package to
// fetch, from where, and where to save it.
package com.alibaba.ariver.resource.api;

public class PackageDownloadRequest {

    private String appId;
    private String version;
    private String downloadUrl;
    private String fileName;
    private String filePath;
    private boolean urgentResource;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isUrgentResource() {
        return urgentResource;
    }

    public void setIsUrgentResource(boolean urgentResource) {
        this.urgentResource = urgentResource;
    }
}
