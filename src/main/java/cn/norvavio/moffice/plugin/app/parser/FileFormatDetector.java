/*
 * Identifies a file's format from its content. detect reads up to the first 64 KiB through
 * readHead and checks the leading bytes: text signatures for PDF and RTF, the zip local header for
 * packages, and the compound-file signature. Packages go to detectPackage, which looks at entry
 * names. For compound files the head is searched with containsUtf16 for stream names stored as
 * UTF-16. A missing, unreadable or unmatched file gives UNKNOWN.
 */
package cn.norvavio.moffice.plugin.app.parser;

import cn.norvavio.io.file.FileFormatEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tells a document's format from its content, for files whose name has no usable extension: PDF
 * and RTF by their first bytes, Office Open XML and OFD packages by their parts, and the older
 * Office files by the stream names in their compound file.
 */
public final class FileFormatDetector {
    /**
     * Only this many leading bytes are searched for stream names, so the names must lie within
     * them to be found.
     */
    private static final int HEAD_BYTES = 64 * 1024;

    private FileFormatDetector() {
    }

    public static FileFormatEnum detect(File file) {
        if (file == null || !file.isFile()) {
            return FileFormatEnum.UNKNOWN;
        }
        byte[] head;
        try {
            head = readHead(file);
        } catch (IOException e) {
            return FileFormatEnum.UNKNOWN;
        }
        if (startsWith(head, "%PDF".getBytes())) {
            return FileFormatEnum.PDF;
        }
        if (startsWith(head, "{\\rtf".getBytes())) {
            return FileFormatEnum.RTF;
        }
        if (startsWith(head, new byte[]{'P', 'K', 3, 4})) {
            return detectPackage(file);
        }
        if (startsWith(head, new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0})) {
            // The names are tested in this order, so a head holding both WordDocument and Workbook
            // counts as DOC. "Book" also matches inside "Workbook", since the search looks for the
            // text anywhere in the head.
            if (containsUtf16(head, "WordDocument")) {
                return FileFormatEnum.DOC;
            }
            if (containsUtf16(head, "Workbook") || containsUtf16(head, "Book")) {
                return FileFormatEnum.XLS;
            }
            if (containsUtf16(head, "PowerPoint Document")) {
                return FileFormatEnum.PPT;
            }
        }
        return FileFormatEnum.UNKNOWN;
    }

    /**
     * Returns the type of the first entry, in the zip's own order, whose name matches one of the
     * prefixes. The finally block closes the zip on that early return too. An archive with none of
     * these names, or one that cannot be opened, gives UNKNOWN.
     */
    private static FileFormatEnum detectPackage(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("word/")) {
                    return FileFormatEnum.DOCX;
                }
                if (name.startsWith("xl/")) {
                    return FileFormatEnum.XLSX;
                }
                if (name.startsWith("ppt/")) {
                    return FileFormatEnum.PPTX;
                }
                if (name.equals("OFD.xml")) {
                    return FileFormatEnum.OFD;
                }
            }
        } catch (IOException e) {
            return FileFormatEnum.UNKNOWN;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return FileFormatEnum.UNKNOWN;
    }

    private static byte[] readHead(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // A file shorter than 64 KiB gets a buffer of exactly its length; an empty file gives
            // an empty array that no signature matches.
            byte[] buffer = new byte[(int) Math.min(HEAD_BYTES, file.length())];
            int off = 0;
            int n;
            // Stops at end of file; if the file shrank after its length was taken, the unfilled
            // tail stays zero.
            while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) >= 0) {
                off += n;
            }
            return buffer;
        } finally {
            in.close();
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        // Data shorter than the prefix cannot start with it, and this check also keeps the loop
        // inside the array.
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsUtf16(byte[] data, String text) {
        // Builds the little-endian UTF-16 form of an ASCII name, each char followed by a zero byte
        // left from the array's default, e.g. "Book" becomes B,0,o,0,o,0,k,0.
        byte[] pattern = new byte[text.length() * 2];
        for (int i = 0; i < text.length(); i++) {
            pattern[i * 2] = (byte) text.charAt(i);
        }
        // Tries every start offset where the whole pattern still fits and moves on at the first
        // differing byte.
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
