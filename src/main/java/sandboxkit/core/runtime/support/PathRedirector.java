package sandboxkit.core.runtime.support;

import com.nq.sandboxImpl.jni.H;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the sandbox keeps an app's files: redirectPath maps a file path or file URL to its
 * sandbox copy (through the engine's file-name mapping). authority and rootPaths describe the file
 * provider whose content URIs the getUriForFile hook builds: each root's name and directory.
 */
public class PathRedirector {

    public static volatile String authority;

    public static final Map<String, File> rootPaths = new ConcurrentHashMap<String, File>();

    /** The sandbox path of a file path or file:// URL; any other URL is returned unchanged. */
    public static String redirectPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return "file://" + H.JniGetCoralFileName(path.substring("file://".length()));
        }
        if (path.startsWith("/")) {
            return H.JniGetCoralFileName(path);
        }
        return path;
    }
}
