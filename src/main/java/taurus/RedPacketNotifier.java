package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the red packet views of a chat that a red packet of a cluster was opened by a click, so
 * the other packets of the same cluster update with it.
 */
public class RedPacketNotifier {

    /** Told the cluster id of the red packet that was clicked. */
    public interface Listener {
        void onRedPacketClicked(String messageClusterId);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyByClick(String messageClusterId) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onRedPacketClicked(messageClusterId);
        }
    }
}
