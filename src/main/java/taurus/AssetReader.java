/*
 * Reads a whole asset as text or as bytes through StreamUtils2. The stream opened from the
 * AssetManager is closed in a finally block, so it is closed even when reading throws.
 */
package taurus;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAssetText(AssetManager assets, String path) throws IOException {
        InputStream in = assets.open(path);
        try {
            return StreamUtils2.readText(in);
        }
        finally {
            in.close();
        }
    }

    public static byte[] readAssetBytes(AssetManager assets, String path) throws IOException {
        InputStream in = assets.open(path);
        try {
            return StreamUtils2.readBytes(in);
        }
        finally {
            in.close();
        }
    }
}
