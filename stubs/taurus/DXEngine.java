// Stand-in for the DinamicX template renderer's engine: keeps its settings and the event and
// download listeners the app adds; the renderer itself is not here, so it renders no template and
// fires no event of its own.
package taurus;

import com.taobao.android.dinamicx.DXEngineConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DXEngine {
    private final DXEngineConfig config;
    private final Map<Long, DXEventListener> eventListeners = new ConcurrentHashMap<>();
    private final List<DownloadNotificationListener> downloadListeners = new CopyOnWriteArrayList<>();

    public DXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public void setup() {
    }

    public void registerCallbacks() {
    }

    public void registerHandlers() {
    }

    public void addEventListener(long eventId, DXEventListener listener) {
        if (listener != null) {
            eventListeners.put(eventId, listener);
        }
    }

    public void addDownloadListener(DownloadNotificationListener listener) {
        if (listener != null) {
            downloadListeners.add(listener);
        }
    }

    public void stop() {
    }

    public void destroy() {
        eventListeners.clear();
        downloadListeners.clear();
    }
}
