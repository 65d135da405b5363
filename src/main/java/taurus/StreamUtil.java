/*
 * Reads a stream as text and closes it afterwards; closeQuietly handles the null check and any
 * close failure for both the stream and its reader.
 */
package taurus;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {

            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            do {
                // Lines are joined without separators. Reading stops at the end of the stream, at
                // the first empty line, or once the text reaches 51,200 characters; the check
                // follows each append, so the last line can push past that.
                line = reader.readLine();
                if (line == null || line.isEmpty()) {
                    break;
                }
                result.append(line);
            } while (result.length() < 50 * 1024);
        } catch (Exception e) {
            if (TaurusManager.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeQuietly(reader);
        }

        return result.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
