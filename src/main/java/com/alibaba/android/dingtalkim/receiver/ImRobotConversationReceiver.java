/*
 * Turns seven local broadcast actions into overridable callbacks. The constructor registers for
 * all of them on the app's LocalBroadcastManager. onReceive keeps only intents whose conversation
 * id extra equals the id captured at construction, then dispatches by action to hooks that do
 * nothing by default. The four robot actions pass the BotModelObject extra, and the three UID
 * actions pass the long uid extra. Registration happens in the constructor, so each instance needs
 * one unregister() call, or the manager keeps holding it.
 */
package com.alibaba.android.dingtalkim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.wukong.im.Conversation;

/**
 * Hears the robot changes of one conversation, sent as local broadcasts that carry the
 * conversation id, and hands each to the matching callback. It registers itself when made and
 * stops with unregister(). A broadcast of another conversation is ignored.
 */
public abstract class ImRobotConversationReceiver extends BroadcastReceiver {

    /**
     * onReceive compares actions by exact string equality, so a sender must use these constants
     * unchanged; these four carry a robot object.
     */
    public static final String ACTION_ROBOT_ADDED = "com.alibaba.android.dingtalkim.robot.ADDED";
    public static final String ACTION_ROBOT_UPDATED = "com.alibaba.android.dingtalkim.robot.UPDATED";
    public static final String ACTION_ROBOT_REMOVED = "com.alibaba.android.dingtalkim.robot.REMOVED";
    public static final String ACTION_ROBOT_CHANGED = "com.alibaba.android.dingtalkim.robot.CHANGED";
    /**
     * These three UID actions carry only a long in EXTRA_ROBOT_UID.
     */
    public static final String ACTION_ROBOT_UID_ADDED = "com.alibaba.android.dingtalkim.robot.UID_ADDED";
    public static final String ACTION_ROBOT_UID_UPDATED = "com.alibaba.android.dingtalkim.robot.UID_UPDATED";
    public static final String ACTION_ROBOT_UID_REMOVED = "com.alibaba.android.dingtalkim.robot.UID_REMOVED";

    /**
     * Must hold the same string that Conversation.conversationId() returns, or the broadcast is
     * dropped.
     */
    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    /**
     * Read with getSerializableExtra and cast to BotModelObject, so another Serializable here
     * throws a ClassCastException in onReceive.
     */
    public static final String EXTRA_ROBOT = "robot";
    /**
     * Read as a long with default 0, so a broadcast without it reaches the uid hooks with 0.
     */
    public static final String EXTRA_ROBOT_UID = "robot_uid";

    private final LocalBroadcastManager broadcastManager;
    private final String conversationId;

    public ImRobotConversationReceiver(Context context, Conversation conversation) {
        // A null conversation leaves the id null, and TextUtils.equals then accepts only
        // broadcasts that also lack the id extra.
        this.conversationId = conversation == null ? null : conversation.conversationId();
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ROBOT_ADDED);
        filter.addAction(ACTION_ROBOT_UPDATED);
        filter.addAction(ACTION_ROBOT_REMOVED);
        filter.addAction(ACTION_ROBOT_CHANGED);
        filter.addAction(ACTION_ROBOT_UID_ADDED);
        filter.addAction(ACTION_ROBOT_UID_UPDATED);
        filter.addAction(ACTION_ROBOT_UID_REMOVED);
        broadcastManager.registerReceiver(this, filter);
    }

    public void unregister() {
        broadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals treats two nulls as equal, so the null case needs no special branch
        // here.
        if (intent == null || intent.getAction() == null
                || !TextUtils.equals(conversationId, intent.getStringExtra(EXTRA_CONVERSATION_ID))) {
            return;
        }
        // Both extras are read for every action, so bot is null for the uid actions and robotUid
        // is 0 for the robot actions.
        BotModelObject bot = (BotModelObject) intent.getSerializableExtra(EXTRA_ROBOT);
        long robotUid = intent.getLongExtra(EXTRA_ROBOT_UID, 0);
        switch (intent.getAction()) {
            case ACTION_ROBOT_ADDED:
                onRobotAdded(bot);
                break;
            case ACTION_ROBOT_UPDATED:
                onRobotUpdated(bot);
                break;
            case ACTION_ROBOT_REMOVED:
                // A removal reaches both overloads: first the object form (bot may be null), then
                // the id form, but only when bot is present. A subclass that overrides only the id
                // form misses removals sent without a robot.
                onRobotRemoved(bot);
                if (bot != null) {
                    onRobotRemoved(bot.botId);
                }
                break;
            case ACTION_ROBOT_CHANGED:
                onRobotChanged(bot);
                break;
            case ACTION_ROBOT_UID_ADDED:
                onRobotUidAdded(robotUid);
                break;
            case ACTION_ROBOT_UID_UPDATED:
                onRobotUidUpdated(robotUid);
                break;
            case ACTION_ROBOT_UID_REMOVED:
                onRobotUidRemoved(robotUid);
                break;
            default:
                break;
        }
    }

    /**
     * Each hook is empty, so a subclass overrides only the changes it needs.
     */
    public void onRobotAdded(BotModelObject bot) {
    }

    public void onRobotUpdated(BotModelObject bot) {
    }

    public void onRobotRemoved(BotModelObject bot) {
    }

    /** The removed robot by its id (BotModelObject.botId). */
    public void onRobotRemoved(long robotId) {
    }

    /** The robot was replaced by another one. */
    public void onRobotChanged(BotModelObject bot) {
    }

    /**
     * The uid hooks get 0 when the broadcast lacked EXTRA_ROBOT_UID.
     */
    public void onRobotUidAdded(long robotUid) {
    }

    public void onRobotUidUpdated(long robotUid) {
    }

    public void onRobotUidRemoved(long robotUid) {
    }
}
