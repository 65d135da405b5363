package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.chat.event.ModuleType;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * base interface of chat event
 *
 */
public interface ChatEvent<T> {
    /**
     * set event invoke context
     *
     * @param context invoke context
     */
    void setContext(Context context);

    /**
     * set the module type this event is triggered from
     *
     * @param type module type
     *
     * @see ModuleType
     */
    void setModuleType(ModuleType type);

    /**
     * set the chat message this event is invoked with
     *
     * @param message chat message
     */
    void setMessage(Message message);

    /**
     * set event detail data or sub type
     *
     * @param type detail data or sub type
     */
    void setData(T type);

    /**
     * Optional string pairs. The factory passes null for every event type except phone, ding and
     * file.
     */
    void setExtras(Map<String, String> extras);

    /**
     * Sink a handler writes results back through. None of the factory methods set it.
     */
    void setCallback(EventDataSink callback);

    ModuleType getModuleType();

    EventDataSink getCallback();

}
