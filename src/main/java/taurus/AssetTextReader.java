/*
 * Reads a whole asset file into a String by copying the asset stream into an in-memory buffer, and
 * returns an empty string when opening or reading throws.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextReader {
    public static String readAssetText(Context context, String fileName) {
        ByteArrayOutputStream outStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = -1;
            // Copies in 4096-byte chunks until read returns -1; for example, a 10,000-byte asset
            // takes reads of 4096, 4096 and 1808 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return new String(outStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                Log.e("GuideConfigUtils", "getConfig", e);
            }
        }
        // Reached only after an exception, because the try block returns on success.
        return "";
    }
}
