package taurus;

/**
 * One picture handed to ImageFormatConverter: the file it was read from and the converted copy,
 * which is null when the conversion failed.
 */
public class ImageConvertResult {
    private final String sourcePath;
    private final String convertedPath;

    public ImageConvertResult(String sourcePath, String convertedPath) {
        this.sourcePath = sourcePath;
        this.convertedPath = convertedPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getConvertedPath() {
        return convertedPath;
    }
}
