// Stand-in for the mini-app engine's (Ariver) package parser: reads an installed package
// directory into its resources.
package com.alibaba.ariver.resource.parser;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.OfflineResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import taurus.StreamUtils2;

/**
 * Reads an installed package: every file under the package directory, keyed by its address, the
 * online host joined with the file's path inside the package (the bare path without a host).
 */
public class PackageParseUtils {
    private static final String TAG = "PackageParseUtils";

    public static Map<String, Resource> parsePackage(ParseContext parseContext) {
        Map<String, Resource> resources = new LinkedHashMap<>();
        if (parseContext == null || TextUtils.isEmpty(parseContext.packagePath)) {
            return resources;
        }
        File root = new File(parseContext.packagePath);
        String host = parseContext.onlineHost == null ? "" : parseContext.onlineHost;
        if (host.length() > 0 && !host.endsWith("/")) {
            host = host + "/";
        }
        collect(root, root, host, resources);
        return resources;
    }

    private static void collect(File root, File file, String host, Map<String, Resource> resources) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(root, child, host, resources);
                continue;
            }
            String path = child.getAbsolutePath().substring(root.getAbsolutePath().length() + 1)
                    .replace(File.separatorChar, '/');
            try {
                String url = host + path;
                resources.put(url, new OfflineResource(url, readBytes(child)));
            } catch (IOException e) {
                RVLogger.e(TAG, "read " + child + " error", e);
            }
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils2.readBytes(in);
        }
    }
}
