/*
 * Mutable record of a container snapshot: the payload, the revision it is based on, and a local
 * string map. It has a getter for each field and a toString that prints them all.
 */
package taurus;

import java.util.HashMap;

public final class SnapshotMeta {
    public String containerId;
    /**
     * Starts at 0. localExtension stays null until assigned, and its getter returns the same map
     * object.
     */
    public long baseRevision = 0;
    public String payload;
    public HashMap<String, String> localExtension;

    public String getContainerId() {
        return containerId;
    }

    public long getBaseRevision() {
        return baseRevision;
    }

    public String getPayload() {
        return payload;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    @Override
    public String toString() {
        return "SnapshotMeta{" +
                "containerId=" + containerId +
                ",baseRevision=" + baseRevision +
                ",payload=" + payload +
                ",localExtension=" + localExtension +
                '}';
    }
}
