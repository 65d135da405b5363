package com.obvivex.emmsdk.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Progress of interrupted package downloads, keyed by download URL, kept for the life of the
 * process so a later download of the same URL can resume.
 */
public class PluginMapper {

    /**
     * Where a download stopped: the byte offset reached and the Last-Modified value of the file
     * it belongs to.
     */
    public static class PackageEntry {
        public long offset;
        public String name;
    }

    private static final Map<String, PackageEntry> PLUGIN_MAP = new ConcurrentHashMap<>();

    public static Map<String, PackageEntry> getPluginMap() {
        return PLUGIN_MAP;
    }
}
