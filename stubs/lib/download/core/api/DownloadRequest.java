// Stand-in for the download library's request (lib.download): what to fetch and where to put it.
package lib.download.core.api;

import java.io.File;

public class DownloadRequest {
    private final File directory;
    private final String fileName;
    private final String url;

    private DownloadRequest(Builder builder) {
        this.directory = builder.directory;
        this.fileName = builder.fileName;
        this.url = builder.url;
    }

    public File getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private File directory;
        private String fileName;
        private String url;

        public Builder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
