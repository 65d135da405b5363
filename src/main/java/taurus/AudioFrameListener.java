/*
 * Base for listeners that receive batches of audio frames as MediaChunk lists.
 */
package taurus;

import com.alibaba.wukong.WKListener;

import java.util.List;

/**
 * Client audio frame listener.
 *
 */
public abstract class AudioFrameListener implements WKListener {

    /**
     * Does nothing by default, and subclasses override it to consume frames.
     */
    public void onFrames(List<MediaChunk> chunkList) {

    }
}
