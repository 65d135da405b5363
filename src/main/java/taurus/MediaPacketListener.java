/*
 * Base for listeners that receive batches of MediaPacket objects.
 */
package taurus;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * Client media packet listener.
 *
 */
public abstract class MediaPacketListener implements WKListener {

    /**
     * Does nothing by default, and subclasses override it to consume packets.
     */
    public void onPackets(List<MediaPacket> packets) {

    }
}
