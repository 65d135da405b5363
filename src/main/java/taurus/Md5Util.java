/*
 * Computes MD5 digests and renders them as lowercase hex, 32 characters for the 16-byte digest.
 * File hashing streams the whole file, while the fast variant hashes three sampled windows plus
 * the length for large files. String hashing uses UTF-8 bytes. Failures are logged or swallowed
 * and come back as null or the empty string rather than thrown.
 */
package taurus;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 获取文件的MD5值
     *
     * @param file
     * @return 文件不存在或出错时返回null
     */
    public static String getFileMd5(File file) {
        if (file == null){
            return null;
        }
        if (!file.exists()){
            return null;
        }
        int bufferSize = 4096;
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[bufferSize];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int length;
            // Only the first length bytes of each read are fed in, so a short final read adds no
            // stale bytes from the previous one.
            while ((length = fileInputStream.read(buffer, 0, bufferSize)) != -1) {
                md5.update(buffer, 0, length);
            }
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("TaurusUtil", "MD5Util", "getFileMD5:", e);
        }

        return null;
    }

    /**
     * 获取文件的Md5高速算法
     *
     * 小于10MB的文件直接计算整个文件的MD5；
     * 否则依次取头部、中间、尾部各512*4096字节，再加上文件长度计算MD5。
     * 出错时返回空串。
     */
    public static String getFileMd5Fast(File file) {
        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            return "";
        }
        RandomAccessFile mm = null;
        try {

            int LEN = 4096;

            int WIN_SIZE = 512;

            int MIN_MATCH_LEN = 10*1024*1024;


            long fileLen = file.length();
            // On this path a failure returns getFileMd5's null, not the empty string.
            if (fileLen < MIN_MATCH_LEN) {
                return Md5Util.getFileMd5(file);
            }


            // Each window is 512 reads of 4096 bytes, or 2,097,152 bytes; for a 20,971,520-byte
            // file the windows start at 0, 9,437,184 and 18,874,367. The result thus differs from
            // the full-file MD5. Files that differ only outside the windows and share a length get
            // the same value.
            byte[] b = new byte[LEN];


            // 取头部的
            mm = new RandomAccessFile(file, "r");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            mm.seek(0);
            for (long i = 0; i < WIN_SIZE; i++) {
                int len = mm.read(b, 0, LEN);
                md5.update(b, 0, len);
            }

            // 取中间的
            mm.seek(fileLen/2 - LEN*WIN_SIZE/2);
            for (long i = 0; i < WIN_SIZE; i++) {
                int len = mm.read(b, 0, LEN);
                md5.update(b, 0, len);
            }

            // 取末尾的
            mm.seek(fileLen - LEN*WIN_SIZE - 1);
            for (long i = 0; i < WIN_SIZE; i++) {
                int len = mm.read(b, 0, LEN);
                md5.update(b, 0, len);
            }

            String fileLengthKnown = String.valueOf(fileLen);

            // The decimal length is hashed last, so files whose sampled bytes match but whose
            // lengths differ still get different values.
            byte[] buffer = fileLengthKnown.getBytes(StandardCharsets.UTF_8);
            md5.update(buffer, 0, buffer.length);

            return bytesToHex(md5.digest());

        } catch (Exception e) {

            TaurusLogger.errorWithThrowable("TaurusUtil", "MD5Util",
                    "getFileMd5Fast:", e);
        } finally {

            try {
                if (mm != null) {
                    mm.close();
                }
            } catch (Exception e) {

                TaurusLogger.errorWithThrowable("TaurusUtil", "MD5Util",
                        "getFileMd5Fast: close file failed.", e);

            }
        }

        return "";
    }


    /**
     * 将字节数组转换成16进制字符串
     *
     * @param b
     * @return 数组为空时返回null
     */
    private static String bytesToHex(byte[] b) {
        if (b == null || b.length <= 0) return null;
        String itemStr = "";
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, and single-digit results get a
            // leading zero; 0x0A becomes "0a", so every byte takes two characters.
            itemStr = Integer.toHexString(b[i] & 0XFF);
            if (itemStr.length() < 2) {
                sb.append(0);
            }
            sb.append(itemStr);
        }
        return sb.toString();
    }

    /**
     * 计算byte数组数据MD5值
     *
     * @param data
     * @return
     */
    public static byte[] md5Bytes(byte[] data) {
        // A null array yields null, while an empty one yields the digest of no bytes.
        if (data == null) {
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Same as md5String: lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String str) {
        return md5String(str);
    }

    /**
     * 计算String的MD5值
     *
     * @param str
     * @return
     */
    public static String md5String(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The bytes are taken as UTF-8, so the same text hashes the same whatever the platform
            // default charset is.
            return bytesToHex(md5Bytes(str.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


}
