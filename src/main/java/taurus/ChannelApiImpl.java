/*
 * Singleton that fetches the user's channel list through
 * ChannelIService.listChannelOfUserJoinedOrg and hands it on to the caller's callback via a
 * ForwardingCallback.
 */
package taurus;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelModel;
import com.alibaba.android.dingtalkim.models.idl.service.ChannelIService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

public class ChannelApiImpl implements ChannelSourceApi {

    private static ChannelApiImpl sInstance;

    /**
     * The method is synchronized on the class, so concurrent first calls still create only one
     * instance.
     */
    public static synchronized ChannelSourceApi getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelApiImpl();
        }
        return sInstance;
    }

    /**
     *  查看用户已经加入的所有Channel
     * @param callback
     */
    @Override
    public void listChannels(DataCallback2<List<ChannelModel>> callback) {
        ForwardingCallback<List<ChannelModel>> forwardingCallback = new ForwardingCallback<List<ChannelModel>>(callback){};
        ChannelIService channelService = ServiceFactory.get(ChannelIService.class);
        // When the service lookup yields null, the request is dropped and the callback is never
        // called.
        if (channelService != null) channelService.listChannelOfUserJoinedOrg(forwardingCallback);
    }
}
