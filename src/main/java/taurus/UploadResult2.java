package taurus;

/**
 * What an upload through UploadManager2 gives back: the media id the server assigned, the id used
 * for authorised fetches, and the path the stored file is reached under.
 */
public class UploadResult2 {

    private String mediaId;

    private String authMediaId;

    private String resultPath;

    public UploadResult2(String mediaId, String authMediaId, String resultPath) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.resultPath = resultPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public String getResultPath() {
        return resultPath;
    }
}
