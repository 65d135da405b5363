/*
 * Holds the state of a chat event set through the ChatEvent setters: the module type, context,
 * message, typed data, callback and extras. The getters return those references exactly as stored.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.chat.event.ModuleType;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

public abstract class BaseMessageEvent<T> implements ChatEvent<T> {
    ModuleType moduleType;
    Context context;
    Message message;
    /**
     * This class has a getter for messages but no setter, and never assigns it, so it stays null
     * unless code in the same package sets the field directly.
     */
    List<Message> messages;
    EventDataSink callback;
    T data;
    /**
     * The map passed to setExtras is kept as that same reference, so later changes to it by the
     * caller show through getExtras.
     */
    Map<String, String> extras;

    @Override
    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return this.message;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    @Override
    public ModuleType getModuleType() {
        return this.moduleType;
    }

    public T getData() {
        return this.data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public EventDataSink getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(EventDataSink callback) {
        this.callback = callback;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
