/*
 * Declares one asynchronous call that returns channel models through a callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelModel;

import java.util.List;

public interface ChannelSourceApi {

    void listChannels(DataCallback2<List<ChannelModel>> callback2);

}
