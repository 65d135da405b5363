/*
 * Copies files, and saves or reads text under the app's files directory, moving data in 8 KB
 * pieces. Every method catches its own exceptions and reports them through TaurusLogger instead of
 * throwing. Callers therefore learn of a failure only from the return value, and the two copy
 * methods do not report one at all. saveToFile and readFromFile pair up: both convert between text
 * and bytes with the platform default charset.
 */
package taurus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {
    /**
     * Streams the source into the target in 8 KB reads; the target is created or truncated when
     * opened, so a failed copy can leave it partly written.
     */
    public static void copyFile(File fromFile, File toFile) {

        try (InputStream in = new FileInputStream(fromFile);
             OutputStream out = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("Utils", "FileUtil", "copyFile:", e);
        }

    }

    /**
     * Copies with one channel transfer from position 0, for as many bytes as the source held when
     * the transfer starts; errors are logged under the same "copyFile:" message as copyFile.
     */
    public static void copyFileChannel(File srcFile, File dstFile) {

        try (FileInputStream in = new FileInputStream(srcFile);
                FileOutputStream out = new FileOutputStream(dstFile)) {
            try (FileChannel inputChannel = in.getChannel();
                    FileChannel outputChannel = out.getChannel();) {
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("Utils", "FileUtil", "copyFile:", e);
        }
    }

    /**
     * 将文本保存在pkg/files/下的指定文件fileName中，同名文件会先删除。
     * @param context
     * @param content 要保存的文本
     * @param fileName 文件名
     * @param multiPart 未使用
     * @return 创建目录或文件失败时返回false，写入失败仍返回true
     */
    public static boolean saveToFile(Context context, String content, String fileName, boolean multiPart) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                TaurusLogger.error("TaurusUtil", "FileUtil", "saveToFile: create file dirs failed!");
                return false;
            }
        }

        // Removing an existing file of that name first means the new content replaces the old
        // bytes rather than overlaying them.
        File file = new File(dir, fileName);
        if (file.exists()) {
            if (!file.delete()) {
                TaurusLogger.error("TaurusUtil", "FileUtil", "saveToFile: duplicate file delete failed!");
                return false;
            }
        }

        boolean createRet;
        try {
            createRet = file.createNewFile();
        } catch (IOException e) {
            TaurusLogger.errorWithThrowable("TaurusUtil", "FileUtil", "saveToFile: crate new file failed!", e);
            createRet = false;
        }

        if (!createRet) {
            return false;
        }
        // 按平台默认编码转为字节，分 8K 块写入
        try (FileChannel outputChannel = new FileOutputStream(file).getChannel()) {
            byte[] data = content.getBytes();
            int bufferSize = 8 * 1024;
            int length = data.length;
            // Each pass writes a full 8 KB block, and the last pass writes only the remainder; for
            // 20000 bytes the writes are 8192, 8192 and 3616. Empty content skips the loop and
            // leaves an empty file.
            for (int i = 0; i < length; i+=bufferSize) {
                if (i + bufferSize < length) {
                    outputChannel.write(ByteBuffer.wrap(data, i, bufferSize));
                } else {
                    outputChannel.write(ByteBuffer.wrap(data, i, length - i));
                }
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("TaurusUtil", "FileUtil", "saveToFile: write file failed!", e);
        }
        return true;
    }


    /**
     * 读取pkg/files/下指定文件fileName的内容。
     * @param context
     * @param fileName
     * @param multiPart 未使用
     * @return 文件不存在时返回空串
     */
    public static String readFromFile(Context context, String fileName, boolean multiPart) {
        File dir = context.getFilesDir();
        File file = new File(dir, fileName);
        if (!file.exists()) {
            TaurusLogger.error("TaurusUtil", "FileUtil", "readFromFile: file does not exist!");
            return "";
        }
        ByteBuffer buffer = ByteBuffer.allocate(8 * 1024);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileChannel inputChannel = new FileInputStream(file).getChannel()) {
            int length;
            while ((length = inputChannel.read(buffer)) != -1) {
                bytes.write(buffer.array(), 0, length);
                // Clearing resets the position to 0 so the next read refills the buffer from the
                // start of its array, matching the offset-0 copy above; without it the full buffer
                // would make read return 0 forever.
                buffer.clear();
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("TaurusUtil", "FileUtil", "readFromFile failed:", e);
        }
        // On a read error the bytes gathered so far are still decoded and returned, so the result
        // can be a prefix of the file.
        return new String(bytes.toByteArray());
    }

    /**
     * Makes the directory dirPath (with its parents) and an empty file fileName in it, unless they
     * exist. Returns the file, or null when it could not be made.
     */
    public static File createFile(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // An existing file is kept with its content, unlike saveToFile, which deletes it and
            // creates it again.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("Utils", "FileUtil", "createFile:", e);
            return null;
        }
    }
}
