/*
 * Gives every AIMMsgChangeListener callback an empty body, so a subclass overrides only the
 * message events it needs and ignores the rest.
 */
package taurus;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgChangeListener;
import com.alibaba.android.ark.AIMMsgSendMediaProgress;

import java.util.ArrayList;

/**
 * Declared abstract with no abstract methods, so it can only be used through a subclass.
 */
public abstract class MessageChangeListenerAdapter implements AIMMsgChangeListener {

    @Override
    public void OnMsgStatusChanged(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgRecalled(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgLocalExtensionChanged(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgUserExtensionChanged(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgExtensionChanged(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgReadStatusChanged(ArrayList<AIMMessage> messages) {

    }

    @Override
    public void OnMsgUnreadCountChanged(ArrayList<AIMMessage> messages) {

    }

    /**
     * Media upload progress arrives as a single progress object rather than a message list.
     */
    @Override
    public void OnMsgSendMediaProgressChanged(AIMMsgSendMediaProgress aimMsgSendMediaProgress) {

    }
}
