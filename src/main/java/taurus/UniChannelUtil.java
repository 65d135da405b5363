/*
 * Thin helpers that look up a named unique channel from LightAppRuntimeReverseInterface and
 * subscribe or unsubscribe a subscriber on one of its topics. Both do nothing, without error, for
 * an empty channel name or topic, a null subscriber, or a channel the runtime does not return.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;

public class UniChannelUtil {

    public static void subscribe(String channelName, String topic, IUniSubscriber subscriber) {
        // Defaults needSubscriberToken to false.
        subscribe(channelName, topic, false, subscriber);
    }

    public static void subscribe(String channelName, String topic, boolean needSubscriberToken, IUniSubscriber subscriber) {
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(topic) || subscriber == null) {
            return;
        }
        IUniqueChannel uniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(channelName);
        // When the runtime returns no channel by that name, nothing is subscribed and no error is
        // raised.
        if (uniqueChannel == null) {
            return;
        }
        uniqueChannel.subscribe(topic, needSubscriberToken, subscriber);
    }

    public static void unsubscribe(String channelName, String topic, IUniSubscriber subscriber) {
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(topic) || subscriber == null) {
            return;
        }
        IUniqueChannel uniqueChannel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(channelName);
        if (uniqueChannel == null) {
            return;
        }
        uniqueChannel.unsubscribe(topic, subscriber);
    }
}
