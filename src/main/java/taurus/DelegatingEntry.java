/*
 * Action guard that forwards availability checks to an optional delegate and offers hooks for
 * message binding, priority and subtitle. Without a delegate it reports available and enabled, but
 * not available for any activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

public class DelegatingEntry implements ActionGuard {

    private ActionGuard delegate;

    public DelegatingEntry(){}

    public DelegatingEntry(ActionGuard delegate) {
        this.delegate = delegate;
    }

    /**
     * Converts and forwards the message only when a delegate exists; the default bindMessageModel
     * ignores it.
     */
    public void bindMessage(Message message){
        if (null!=this.delegate){
            bindMessageModel(ConversationConverter.convert(message));
        }
    }

    public void bindMessageModel(MenuData message){

    }

    public int getPriority(){
        return -1;
    }

    public String getSubtitle(){
        return null;
    }

    @Override
    public boolean isAvailable() {
        if (null!=this.delegate){
            return this.delegate.isAvailable();
        }
        return true;
    }

    @Override
    public boolean isEnabledState() {
        if (null!=this.delegate){
            return this.delegate.isEnabledState();
        }
        return true;
    }

    @Override
    public boolean isAvailableFor(Activity activity) {
        if (null!=this.delegate){
            return this.delegate.isAvailableFor(activity);
        }
        return false;
    }
}
