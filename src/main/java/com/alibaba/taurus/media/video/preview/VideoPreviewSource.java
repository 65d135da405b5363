package com.alibaba.taurus.media.video.preview;

import java.io.Serializable;

/** A video for the video previewer: a local file (type 0) or a remote url (type 1), and its cover. */
public class VideoPreviewSource implements Serializable {
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_REMOTE = 1;

    private int sourceType;
    private String path;
    private String coverPath;
    /** The declared file type (extension); null when the source does not say. */
    private String fileType;

    public static VideoPreviewSource obtain(int sourceType, String path, String coverPath) {
        VideoPreviewSource source = new VideoPreviewSource();
        source.sourceType = sourceType;
        source.path = path;
        source.coverPath = coverPath;
        return source;
    }

    /** As obtain(sourceType, path, coverPath), with the file type (extension) the source declares. */
    public static VideoPreviewSource obtain(int sourceType, String path, String coverPath, String fileType) {
        VideoPreviewSource source = obtain(sourceType, path, coverPath);
        source.fileType = fileType;
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getFileType() {
        return fileType;
    }
}
