package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * One picture handed to the asynchronous compressor: the file it was read from and, once done,
 * the file the compressed copy was written to.
 */
public class CompressParams {
    private final String sourcePath;
    private volatile String resultPath;

    /** The file a compression to a given file writes; null when the compressor picks it. */
    private final String targetPath;
    /** JPEG quality (0 to 1) of a compression to a given file; 0 for the default. */
    private final float quality;

    public CompressParams(String sourcePath) {
        this(sourcePath, null, 0f);
    }

    /** A compression of sourcePath to the file targetPath at quality (0 to 1). */
    public CompressParams(String sourcePath, String targetPath, float quality) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.quality = quality;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public float getQuality() {
        return quality;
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

    /** Whether a compressed copy was written. */
    public boolean isCompressed() {
        return !TextUtils.isEmpty(resultPath);
    }

    /** The file name of the compressed copy; null until the compression has succeeded. */
    public String getName() {
        return resultPath == null ? null : new File(resultPath).getName();
    }

    /**
     * The compressed copy decoded (the pre-decode of a picked picture), or null when there is no
     * copy or it can't be decoded. Each call decodes anew; the caller owns the bitmap.
     */
    public Bitmap getBitmap() {
        return resultPath == null ? null : BitmapFactory.decodeFile(resultPath);
    }
}
