/*
 * Holds a target and a source ConversationInfo2 plus a bizName. The conversation, org, space and
 * user setters create their side only if it is null and then write into it, so several of them add
 * to the same object. The realm setters instead replace their side with a new object built from
 * the flag and discard earlier writes, so call them before the others.
 */
package com.alibaba.android.rimet.realm.strategy;

import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

import taurus.ConversationInfo2;

/**
 * Java serialization writes target and source with this object, so a non-null side must itself be
 * serializable or writing fails with NotSerializableException.
 */
public class StrategyContext implements Serializable{
    public ConversationInfo2 target;
    public ConversationInfo2 source;
    /**
     * 策略业务方名称
     */
    public String bizName;

    /**
     * Keeps an existing target, so successive target setters fill the same object.
     */
    private void buildTargetContext() {
        if (target == null) {
            target = new ConversationInfo2();
        }
    }

    private void buildSourceContext() {
        if (source == null) {
            source = new ConversationInfo2();
        }
    }

    public void setTargetConversationContext(String id, Conversation conv) {
        buildTargetContext();
        target.setTitleAndConversation(id, conv);
    }

    public void setTargetOrgContext(Long id, String title) {
        buildTargetContext();
        target.setIdAndSubtitle(id, title);
    }

    public void setTargetSpaceContext(Long id, String title, String spaceId) {
        buildTargetContext();
        target.setIdExtraAndTitle(id, title, spaceId);
    }

    public void setTargetUserContext(Long employeeId) {
        buildTargetContext();
        target.sequence = employeeId;
    }

    public void setTargetRealmContext(boolean isRealm) {
        target = new ConversationInfo2(isRealm);
    }

    public void setSourceRealmContext(boolean isRealm) {
        source = new ConversationInfo2(isRealm);
    }

    public void setSourceConversationContext(String id, Conversation conv) {
        buildSourceContext();
        source.setTitleAndConversation(id, conv);
    }

    public void setSourceOrgContext(Long id, String title) {
        buildSourceContext();
        source.setIdAndSubtitle(id, title);
    }

    public void setSourceSpaceContext(Long id, String title, String spaceId) {
        buildSourceContext();
        source.setIdExtraAndTitle(id, title, spaceId);
    }

    public void setSourceUserContext(Long employeeId) {
        buildSourceContext();
        source.sequence = employeeId;
    }


}
