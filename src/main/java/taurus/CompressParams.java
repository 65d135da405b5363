package taurus;

/**
 * One picture handed to the asynchronous compressor: the file it was read from and, once done,
 * the file the compressed copy was written to.
 */
public class CompressParams {
    private final String sourcePath;
    private volatile String resultPath;

    public CompressParams(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The compressed copy; null until the compression has succeeded. */
    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }
}
