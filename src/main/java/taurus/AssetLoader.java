package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads one picture from the app's assets, by its path inside the assets folder.
 */
public class AssetLoader {
    private final Context context;
    private final String path;

    public AssetLoader(Context context, String path) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The decoded picture; null when the asset is missing or is no picture. */
    public Bitmap loadBitmap() {
        try {
            byte[] bytes = AssetReader.readAssetBytes(context.getAssets(), path);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            TaurusLogger2.logException("AssetLoader", "load failed. path=" + path, e);
            return null;
        }
    }
}
