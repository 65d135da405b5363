/*
 * Points Android media classes at a MediaSource, and builds a MediaMuxer that writes to it. Each
 * method prefers the file's absolute path and otherwise uses the Context and Uri.
 */
package taurus;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;

import java.io.File;
import java.io.IOException;

public class MediaSourceUtils {
    public static void setExtractorSource(MediaExtractor extractor, MediaSource source) throws IOException {
        // If neither a file nor a Uri is set, no data source is set and no error is raised; the
        // same holds for the retriever and the player.
        if (source.file != null) {
            extractor.setDataSource(source.file.getAbsolutePath());
        }
        else if (source.uri != null) {
            // No request headers are sent for the Uri.
            extractor.setDataSource(source.context, source.uri, null);
        }
    }

    public static void setRetrieverSource(MediaMetadataRetriever mmr, MediaSource source) {
        if (source.file != null) {
            mmr.setDataSource(source.file.getAbsolutePath());
        }
        else if (source.uri != null) {
            mmr.setDataSource(source.context, source.uri);
        }
    }

    public static void setPlayerSource(MediaPlayer player, MediaSource source) throws IOException {
        if (source.file != null) {
            player.setDataSource(source.file.getAbsolutePath());
        }
        else if (source.uri != null) {
            player.setDataSource(source.context, source.uri);
        }
    }

    public static MediaMuxer createMuxer(MediaSource source, Tracker tracker, int format) throws IOException {
        if (source.file != null) {
            // Parent directories are created first. A failure is only logged, and the muxer is
            // still constructed with the file path.
            File dir = source.file.getParentFile();
            dir.mkdirs();

            if (!dir.isDirectory()) {
                AppLog.error("MediaInterop", "muxer output directory is not created: %s", dir.getAbsolutePath());
            }
            return new MediaMuxer(source.file.getAbsolutePath(), tracker, format);
        }
        else {
            // Without a file, the Uri is opened in "w" mode through the content resolver, so both
            // context and uri must be set.
            ParcelFileDescriptor descriptor = source.context.getContentResolver().openFileDescriptor(source.uri, "w");

            IOContext io = new IOContext(descriptor, true, tracker, format);
            return new MediaMuxer(io, null, null, source.label, tracker, format);
        }
    }
}
