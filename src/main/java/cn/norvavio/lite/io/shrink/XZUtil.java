package cn.norvavio.lite.io.shrink;

import org.tukaani.xz.XZInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The plug-in ships its dex files and native libraries XZ-compressed; this unpacks them.
 */
public final class XZUtil {

    private XZUtil() {
    }

    /** Writes the decompressed content of the XZ file source to target, replacing what it held. */
    public static void decodeFile(File source, File target) throws IOException {
        InputStream in = new XZInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
