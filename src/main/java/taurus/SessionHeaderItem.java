/*
 * One list header entry: it supplies the holder that builds its view and declares its HeaderType.
 * It also receives visibility, lifecycle, conversation-change and configuration callbacks, which
 * SessionHeaderManager forwards.
 */
package taurus;

import android.content.res.Configuration;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface SessionHeaderItem extends ViewContainer {
    public SessionHeaderHolder getHeaderHolder();

    public void bindHost(SessionHost host);
    
    public void setVisible(boolean visible);
    
    public HeaderType getHeaderType();
    
    @Override
    public void onShow();
    
    @Override
    public void onHide();
    
    public void onStop();
    
    public void onResume();
    
    public void onConversationsChanged(List<? extends Conversation> conversations, boolean updateUI);
    
    public void onConfigurationChanged(Configuration newConfig);

}
