package cn.norvavio.moffice.plugin.app.parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The documents received as streams in this process, by uri, so a uri opened again reuses its
 * local copy.
 */
public final class StreamFileRegistry {
    private static final StreamFileRegistry INSTANCE = new StreamFileRegistry();

    private final Map<String, StreamFile> files = new ConcurrentHashMap<String, StreamFile>();

    private StreamFileRegistry() {
    }

    public static StreamFileRegistry getInstance() {
        return INSTANCE;
    }

    public void add(StreamFile file) {
        if (file != null && file.getUri() != null) {
            files.put(file.getUri(), file);
        }
    }

    public StreamFile get(String uri) {
        return uri == null ? null : files.get(uri);
    }

    public void update(StreamFile file) {
        add(file);
    }
}
