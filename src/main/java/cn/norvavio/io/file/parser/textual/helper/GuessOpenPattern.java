package cn.norvavio.io.file.parser.textual.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Guesses from the start of a text file (XML or HTML) which kind of document it is: an office
 * spreadsheet or word-processing XML document, or a web page. Anything else, or a file that
 * cannot be read, counts as a word-processing document.
 */
public class GuessOpenPattern {
    private static final int HEAD_SIZE = 4096;

    public OpenType guessOpenType(String path) {
        String head = readHead(path).toLowerCase(Locale.ENGLISH);
        if (head.contains("urn:schemas-microsoft-com:office:spreadsheet")
                || head.contains("urn:schemas-microsoft-com:office:excel")
                || head.contains("<workbook")) {
            return OpenType.ET;
        }
        if (head.contains("urn:schemas-microsoft-com:office:word")
                || head.contains("<w:worddocument")
                || head.contains("<w:document")) {
            return OpenType.WORD;
        }
        if (head.contains("<html") || head.contains("<!doctype html")) {
            return OpenType.WEB;
        }
        return OpenType.WORD;
    }

    private static String readHead(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[HEAD_SIZE];
            int total = 0;
            int read;
            while (total < buffer.length && (read = in.read(buffer, total, buffer.length - total)) > 0) {
                total += read;
            }
            return new String(buffer, 0, total, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
