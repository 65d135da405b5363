package cn.norvavio.moffice.plugin.app.crash;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The native crash dumps (.dmp files) that the crash reporter sends: tells a dump's file name by
 * its pattern, and removes a dump once its report has gone out, so it is not sent again.
 */
public class CrashDumpManager {

    private static final CrashDumpManager INSTANCE = new CrashDumpManager();

    private CrashDumpManager() {
    }

    public static CrashDumpManager getInstance() {
        return INSTANCE;
    }

    /** Whether the whole of name matches the regular expression. */
    public boolean matches(String regex, String name) {
        return name != null && Pattern.matches(regex, name);
    }

    /** The report with the dump at path was sent: the dump file is deleted. */
    public void onDumpReported(String path) {
        if (path == null) {
            return;
        }
        File dump = new File(path);
        if (dump.isFile()) {
            dump.delete();
        }
    }
}
