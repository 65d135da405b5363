/*
 * Builds paths for temporary files under an open_encrypt directory in the app's base directory,
 * with encrypt and decrypt subfolders, and clears old entries from them. A name joins
 * ActivityUtils.getCurrentTime with a random number, and encrypt names get a .file suffix. When a
 * name is already taken, the path moves into a new subfolder named after the current time. Only
 * directories are created, never the files. scheduleTempFileCleanup waits ten seconds on the main
 * thread, then a worker thread deletes entries older than a day from both subfolders.
 */
package taurus;

import com.alibaba.doraemon.threadpool.Thread;

import java.io.File;
import java.util.Random;

public class EncryptFileUtils {
    private static final Random random = new Random();

    private static File getOpenEncryptDir() {
        File baseDir = FileNameUtils.getBaseDir(AppContext2.getInstance().getApplication());
        File encryptBasePath = new File(baseDir, "open_encrypt");
        // Created on demand so that every path built under it has an existing parent.
        if(!encryptBasePath.exists()) {
            encryptBasePath.mkdirs();
        }

        return encryptBasePath;
    }

    private static File getSubDirFile(String subDir) {
        File encryptBasePath = getOpenEncryptDir();
        File dir = new File(encryptBasePath, subDir);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getEncryptDir() {
        return getSubDirFile("encrypt");
    }

    private static File getDecryptDir() {
        return getSubDirFile("decrypt");
    }

    public static File createEncryptFile() {
        String fileName = generateEncryptFileName();
        File file = getEncryptFile(fileName);
        return file;
    }

    private static String generateEncryptFileName() {
        // Example: a time of 1000 and a suffix of 42 give 1000_42.file.
        return ActivityUtils.getCurrentTime() + "_" + generateRandomSuffix() + ".file";
    }

    private static String generateRandomSuffix() {
        // Math.abs(Long.MIN_VALUE) stays negative, so for that single value the suffix starts with
        // a minus sign.
        return String.valueOf(Math.abs(random.nextLong()));
    }

    private static String generateDecryptFileName() {
        // Same pattern without an extension, for example 1000_42.
        return ActivityUtils.getCurrentTime() + "_" + generateRandomSuffix();
    }

    public static File createDecryptFile() {
        String fileName = generateDecryptFileName();
        File file = getDecryptFile(fileName);
        return file;
    }

    public static File getEncryptFile(String fileName) {
        // A null name falls back to a generated one, so passing null yields a fresh path.
        if(fileName == null) {
            fileName = generateEncryptFileName();
        }
        File dir = getEncryptDir();
        File file = resolveUniqueFile(dir, fileName);
        return file;
    }

    public static File getDecryptFile(String fileName) {
        if(fileName == null) {
            fileName = generateDecryptFileName();
        }
        File dir = getDecryptDir();
        File file = resolveUniqueFile(dir, fileName);
        return file;
    }

    private static File resolveUniqueFile(File downloadDir, String fileName) {
        File file = new File(downloadDir, fileName);
        // The existing file is left untouched, and the same name goes into a sibling folder named
        // by the current time, for example encrypt/1000/name. That folder is not checked again for
        // a clash.
        if(file.exists()) {
            File shunt = new File(downloadDir, String.valueOf(ActivityUtils.getCurrentTime()));
            shunt.mkdirs();
            file = new File(shunt, fileName);
        }
        return file;
    }

    /**
     * 延迟删除
     */
    public static void scheduleTempFileCleanup() {
        // Posted to the main thread after 10000 ms, then handed to a worker thread so the
        // directory scan and deletes stay off the main thread.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                OpenCryptoLog.log("EncryptFileUtils", "delayDeleteEncryptTempFiles");
                Thread thread = OpenEncryptUtils.createWorkerThread();
                thread.start(new Runnable(){
                    public void run() {
                        deleteTempDirFiles(getDecryptDir().getPath());
                        deleteTempDirFiles(getEncryptDir().getPath());
                    }
                });
            }
        }, 10000);
    }

    private static void deleteTempDirFiles(String path) {
        File dirFile = new File(path);
        OpenCryptoLog.log("EncryptFileUtils", "deleteTempDirFiles path = ", path);
        if (dirFile.exists() && dirFile.isDirectory()) {
            long currentTs = ActivityUtils.getCurrentTime();
            File[] childrenFiles = dirFile.listFiles();
            // listFiles returns null on an I/O error, which ends cleanup for this folder.
            if(childrenFiles == null) {
                return;
            }
            for (File childFile : childrenFiles) {
                if (childFile != null) {
                    // Example: an entry last modified 90000000 ms before currentTs exceeds
                    // 86400000 and is deleted.
                    long excess = currentTs - childFile.lastModified();
                    if (excess > 86400000) { // 缓存最长时间：24小时
                        // Only direct children are visited, and File.delete does not remove a
                        // non-empty directory, so a collision subfolder goes only once it is empty
                        // and the files inside it are never aged out here.
                        childFile.delete();
                    }
                }
            }
        }
    }
}
