/*
 * Picks a new, unused path for a text or ding-doc file in the app's "text" directory. The name
 * comes from the title, or else from the first safe characters of the content, or else from a
 * dated default string. The file is not created or written here; callers get only the path.
 * Collisions are avoided by appending "(1)", "(2)" and so on before the extension.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextFileUtils {

    /**
     * Falls back to the app directory when the "text" subdirectory cannot be created, as
     * getShareDir does.
     */
    private static File getTextDir() {
        final File appDir = FileNameUtils.getAppDir(AppContext2.getInstance().getApplication().getApplicationContext());
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File textDir = new File(appDir, "text");
        if (!textDir.exists() && !textDir.mkdirs()) {
            return appDir;
        }
        return textDir;
    }

    private static String buildTextFilePath(String fileName, String extension) {
        return StringUtils3.join(
                getTextDir().getAbsolutePath(),
                File.separator,
                fileName,
                extension);
    }

    /**
     * If "notes.txt" exists but "notes(1).txt" does not, the result is "notes(1).txt".
     */
    private static String uniqueTextFilePath(String fileName, String extension) {
        String path = buildTextFilePath(fileName, extension);
        int uniqueIndex = 1;
        while (new File(path).exists()) {
            path = buildTextFilePath(fileName + "(" + uniqueIndex + ")", extension);
            uniqueIndex++;
        }
        return path;
    }

    public static String createTextFile(String content) {
        return createFile(null, content, ".txt");
    }

    public static String createDingDocFile(String title, String content) {
        return createFile(title, content, ".dingdocasl");
    }

    public static String createFile(String title, String content, String extension) {

        // A title is derived from the content only when no title was given and there is content to
        // use.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            // valid at most 15 chars.
            for (int i = 0; i < content.length(); i++) {
                // Unsafe characters are skipped, not replaced, and the loop stops once 15 safe
                // characters are kept. For content "Hi there: a/b" the title is "Hithereab".
                if (isSafeFileChar(content.charAt(i))) {
                    builder.append(content.charAt(i));
                } else {
                    continue;
                }
                if (builder.length() >= 15) {
                    break;
                }
            }
            title = builder.toString();
        }

        // Also covers content made only of unsafe characters. The default title embeds today's
        // date as yyyy-MM-dd, using the device's default time zone.
        if (TextUtils.isEmpty(title)) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            title = AppContext2.getInstance().getApplication().getString(R.string.dt_im_long_text, sdf.format(new Date()));
        }
        return uniqueTextFilePath(title, extension);
    }

    /**
     * Rejects the characters that file systems commonly reserve in names, plus space, tab and line
     * breaks; every other character, dots included, is accepted.
     */
    private static boolean isSafeFileChar(char ch) {
        return ch != '\\'
                && ch != '/'
                && ch != ':'
                && ch != '*'
                && ch != '?'
                && ch != '<'
                && ch != '>'
                && ch != ' '
                && ch != '|'
                && ch != '"'
                && ch != '\r'
                && ch != '\n'
                && ch != '\t';
    }

}
