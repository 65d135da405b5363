/*
 * Mutable record of one container delta: its payload, its identifying ids, its revision and client
 * version, whether it is still pending, and a local string map. The fields are public and are also
 * exposed through getters. toString prints all of them.
 */
package taurus;

import java.util.HashMap;

public final class DeltaMeta {
    public String guid;
    public String payload;
    public long revision = 0;
    /**
     * Defaults to -1, unlike revision, so an unassigned client version stays distinct from version
     * 0.
     */
    public long clientVersion = -1;
    /**
     * Starts false and is read through the getter of the same name.
     */
    public boolean isInPendingQueue = false;
    /**
     * Null until assigned. getLocalExtension returns this same map object, so changes made by
     * callers show up here.
     */
    public HashMap<String, String> localExtension;
    public String cdsId;
    public String containerId;
    public String clientId;
    /**
     * Defaults to 0.
     */
    public int cdsType = 0;

    public String getContainerId() {
        return containerId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCdsId() {
        return cdsId;
    }

    public int getCdsType() {
        return cdsType;
    }

    public String getPayload() {
        return payload;
    }

    public String getGuid() {
        return guid;
    }

    public long getRevision() {
        return revision;
    }

    public long getClientVersion() {
        return clientVersion;
    }

    public boolean isInPendingQueue() {
        return isInPendingQueue;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }


    @Override
    public String toString() {
        return "DeltaMeta{" +
                "containerId=" + containerId +
                ",clientId=" + clientId +
                ",cdsId=" + cdsId +
                ",cdsType=" + cdsType +
                ",payload=" + payload +
                ",guid=" + guid +
                ",revision=" + revision +
                ",clientVersion=" + clientVersion +
                ",isInPendingQueue=" + isInPendingQueue +
                ",localExtension=" + localExtension +
                '}';
    }
}
