/*
 * Renders a combined-message card as a grid of senders, with a duplicate-text area, a +1 control
 * and an all-recalled tip. initView wires the views and click handlers once. onMessageBound then
 * picks one of three paths on each bind: the recall tip when no normal messages remain, a direct
 * display, or the real-time combine animation followed by a display. displayMsgs is the single
 * place that shows the card and calls the subclass hooks updatePlusOneView and updateDupText, plus
 * refreshSenderGrid. A +1 tap goes to sendPlusOne, either through the consecutive-click handler or
 * through a plain listener, depending on a config flag.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.animator.BaseConsecutiveClickAnimator;
import com.alibaba.android.dingtalkim.adapters.combinedholder.sendergrid.RealTimeCombineAnimatorView;
import com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.CombinedMsgSenderGridView;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * [合并消息] 宫格样式(背景为Frame + GridView样式) ViewHolder 基类
 */
public abstract class BaseCombinedGridViewHolder extends BaseCombinedMsgViewHolder {

    protected FrameLayout cardView; //本身(最外层View, 背景边框)
    protected TextView dupText; //同句
    protected CombinedMsgSenderGridView senderGridView; //宫格控件
    protected View plusOneView; //+1
    protected TextView plusOneButton; //+1 按钮
    protected LinearLayout senderLayout; //宫格控件, +1等容器, 即不包括 [全部撤回]
    protected TextView recallAllText; //[全部撤回]

    /**
     * Read once when the instance is created, so a change to the flag only affects holders built
     * afterwards.
     */
    private boolean useClickHandler = ImGrayConfig.isCombineConsecutiveClickEnabled();
    /**
     * Adapter that routes the click handler's hooks back to this holder. getBaseCount returns 0
     * until initView has set senderGridView.
     */
    private ClickCounter clickHandler = new ConsecutiveClickHandler() {
        @Override
        public void sendPlusOne(MessageSender.SendListener sendCallback) {
            BaseCombinedGridViewHolder.this.sendPlusOne(sendCallback);
        }
        @Override
        public BaseConsecutiveClickAnimator createAnimator() {
            return BaseCombinedGridViewHolder.this.createAnimator();
        }
        @Override
        public int getBaseCount() {
            return senderGridView != null ? senderGridView.getMySendCount() : 0;
        }
        @Override
        public CombinedMsgModel getMsgModel() {
            return combinedModel;
        }
    };

    private RealTimeCombineAnimatorView realTimeAnimatorView;
    /**
     * Static, so it is read once when the class is initialized and shared by every instance.
     */
    private static boolean showAnimatorEnabled = ImSwitchUtils.realTimeComMsgAnimationEnabled();

    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_combined_msg_grid_style;
    }

    @Override
    protected void initView(final Activity activity, View itemView) {
        cardView = (FrameLayout) itemView.findViewById(R.id.combined_card_view);
        cardView.setLongClickable(true);

        dupText = (TextView) itemView.findViewById(R.id.tv_dup_text);
        dupText.setMovementMethod(LinkMovementProvider.getInstance());
        dupText.setLongClickable(true);

        senderGridView = (CombinedMsgSenderGridView) itemView.findViewById(R.id.combined_grid_view);
        recallAllText = (TextView) itemView.findViewById(R.id.tv_all_recall);
        recallAllText.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground());
        recallAllText.setTextColor(ChatBubbleHelper.getSysMsgTextColor());
        senderLayout = (LinearLayout) itemView.findViewById(R.id.ll_sender_view);

        // The grid gets the duplicate-text view model, built from the hosting activity.
        senderGridView.setViewModel(new DupTextCombinedMsgViewModel(activity));
        ////// 调整GridView动画 //////
        SenderGridItemAnimator itemAnimator = new SenderGridItemAnimator();
        // Delays and durations are in milliseconds: 30 between grid items, 400 for adding and 150
        // for removing.
        itemAnimator.setStepDelay(30);
        ///// 调整GridView动画 /////
        itemAnimator.setAddDuration(400);
        itemAnimator.setRemoveDuration(150);
        senderGridView.setItemAnimator(itemAnimator);

        plusOneView = itemView.findViewById(R.id.fl_plus_one);
        // With the flag on, taps go through the consecutive-click handler, which counts rapid
        // taps. Otherwise each tap sends one +1 on its own.
        if (useClickHandler) {
            plusOneView.setOnClickListener(clickHandler);
        } else {
            plusOneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickTracker.track(view);
                    // A null listener means the sent message is not tracked for repeat counting.
                    sendPlusOne(null);
                }
            });
        }

        plusOneButton = (TextView) itemView.findViewById(R.id.btn_plus_one);

        senderGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.track(view);
                // A grid tap opens the editor only for a live activity, a non-empty bound list and
                // a model. It passes the bound messages, not all of the model's items.
                if (ActivityUtils.isActive(BaseCombinedGridViewHolder.this.activity) && !CollectionUtils.isEmpty(messages) && combinedModel != null) {
                    final String cid = conversation.conversationId();
                    if (TextUtils.isEmpty(cid)) {
                        Logger3.log("BaseCombinedGridViewHolder", "[CombinedMsgMoreViewHolder] initViewHolder cid is empty");
                        return;
                    }
                    // The list is stored under the conversation id and a fresh session id, and
                    // open receives the same pair, so the two keys tie the stored list to the
                    // screen being opened.
                    long sessionId = ActivityUtils.generateSessionId();
                    CombineMsgCache.getInstance().setMessageList(cid, sessionId, messages);
                    AnnouncementEditor.open(BaseCombinedGridViewHolder.this.activity, cid, sessionId, combinedModel);
                } else {
                    Logger3.log("BaseCombinedGridViewHolder", "[CombinedMsgMoreViewHolder] initViewHolder mActivity is not active or mCombinedMsgList is empty or mCombinedMsgModel is null");
                }
            }
        });

        senderGridView.setOnMoreItemClickListener(new SenderListListeners.OnSenderItemClickListener() {
            @Override
            public void onMoreItemClick() {
                if (!ActivityUtils.isActive(BaseCombinedGridViewHolder.this.activity) || combinedModel == null || conversation == null) {
                    Logger3.log("BaseCombinedGridViewHolder", "[CombinedMsgMoreViewHolder] onClick mActivity is not active or mMsgModel == null || mConversation == null");
                    return;
                }
                // Unlike a tap on the grid, the more item passes every item of the model.
                List<Message> allItems = combinedModel.getItems();
                if (CollectionUtils4.isEmpty(allItems)) {
                    Logger3.log("BaseCombinedGridViewHolder", "[CombinedMsgMoreViewHolder] onClick allItems is empty");
                    return;
                }

                final String cid = conversation.conversationId();
                if (TextUtils.isEmpty(cid)) {
                    Logger3.log("BaseCombinedGridViewHolder", "[CombinedMsgMoreViewHolder] onClick cid is empty");
                    return;
                }

                long sessionId = ActivityUtils.generateSessionId();
                CombineMsgCache.getInstance().setMessageList(cid, sessionId, allItems);
                AnnouncementEditor.open(BaseCombinedGridViewHolder.this.activity, cid, sessionId, combinedModel);
            }
        });

        realTimeAnimatorView = (RealTimeCombineAnimatorView) itemView.findViewById(R.id.fl_combine_animator);
        realTimeAnimatorView.setVisibility(View.GONE);
        // The host reads the holder's sessionId on each call, so it always reflects the latest
        // bind.
        realTimeAnimatorView.setHost(new RealTimeCombineAnimatorView.Host() {
            @Override
            public long getSessionId() {
                return sessionId;
            }
        });
    }

    @Override
    protected void onMessageBound(Activity activity, long sessionId, Message item, int position) {
        super.onMessageBound(activity, sessionId, item, position);
        // combinedModel and messages are checked after the base bind has run.
        if (combinedModel == null || CollectionUtils7.isNullOrEmpty(messages)) {
            return;
        }

        List<Message> sendersMessages = getCombinedMsgList();
        List<Message> recalledMsgList = combinedModel.getSpecialMessages();
        // There are no normal messages left. When recalled messages are also absent the method
        // returns without changing any visibility.
        if (CollectionUtils.isEmpty(sendersMessages)) {
            if (CollectionUtils.isEmpty(recalledMsgList)) {
                Logger3.log("BaseCombinedGridViewHolder", "[BaseCombinedGridViewHolder] recalledMsgList is empty");
                return;
            }
            senderLayout.setVisibility(View.GONE);
            recallAllText.setVisibility(View.VISIBLE);
            // Long press is turned off while only the recall tip is shown.
            cardView.setLongClickable(false);
            CombineMsgRecallUtil.getAllMsgRecalledTip(conversation, recalledMsgList, CallbackProxy.wrap(new Callback() {
                @Override
                public void onSuccess(Object data) {
                    showRecallText((String) data);
                }
                @Override
                public void onProgress(Object data, int progress) {
                    // Progress updates reach showRecallProgress, which does nothing.
                    showRecallProgress((String) data, progress);
                }
                @Override
                public void onException(String code, String message) {
                    // On failure the generic recalled string is shown in place of the specific
                    // tip.
                    showRecallText(ResourceUtils.getString(R.string.dt_common_msg_has_recalled));
                    Logger3.log("BaseCombinedGridViewHolder", new String[]{"[BaseCombinedGridViewHolder] displayItemView failed, code=", code, ",reason=", message});
                }
                void showRecallText(String tip) {
                    recallAllText.setText(tip);
                }
                void showRecallProgress(String tip, int progress) {
                }
            }, Callback.class, activity));
        } else {
            recallAllText.setVisibility(View.GONE);
            senderLayout.setVisibility(View.VISIBLE);
            cardView.setLongClickable(true);
            // Animation needs both the animator view and the static switch. Otherwise all normal
            // messages are displayed directly.
            if (realTimeAnimatorView != null && showAnimatorEnabled) {
                List<Message> animatorMsgList = (List<Message>)combinedModel.getExtra("realTimeCombineAnimatorMsgList");
                // 说明不用显示动画，即没有实时消息上来
                if (CollectionUtils.isEmpty(animatorMsgList)) {
                    displayMsgs(sendersMessages);
                } else {
                    // Messages still animating in are held back from the grid. For example, normal
                    // [a, b, c] with animating [c] displays [a, b] while c animates.
                    List<Message> afterCombinedMsgList = new ArrayList<>(sendersMessages);
                    afterCombinedMsgList.removeAll(animatorMsgList);
                    if (CollectionUtils.isEmpty(afterCombinedMsgList)) {
                        // 当前msg都需要显示动画
                        cardView.setVisibility(View.GONE);
                    } else {
                        displayMsgs(afterCombinedMsgList);
                    }
                    realTimeAnimatorView.setVisibility(View.VISIBLE);
                    AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // 清空标志
                            if (combinedModel != null) {
                                // Clearing the extra at start means a later bind of this model
                                // takes the no-animation path and does not replay the animation.
                                combinedModel.putExtra("realTimeCombineAnimatorMsgList", null);
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A card hidden at the start is scaled in rather than just shown.
                            if (cardView.getVisibility() != View.VISIBLE) {
                                showWithScaleAnimation(cardView);
                            }
                            realTimeAnimatorView.setVisibility(View.GONE);
                            // The full normal list is read again from the model instead of reusing
                            // the earlier snapshot, so messages added during the animation are
                            // included.
                            displayMsgs(getCombinedMsgList());
                        }
                    };

                    realTimeAnimatorView.showCombinedAnimator(animatorMsgList, position, animatorListenerAdapter);
                }
            } else {
                displayMsgs(sendersMessages);
            }

        }
    }

    /**
     * The view is made visible first, then scaled from 0 to 1 on both axes together over 150 ms.
     */
    private void showWithScaleAnimation(View target) {
        target.setVisibility(View.VISIBLE);

        AnimatorSet animator = new AnimatorSet();
        Animator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0F, 1F);
        Animator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0F, 1F);

        animator.setDuration(150L);
        animator.play(scaleX).with(scaleY);
        animator.start();
    }

    /**
     * Returns an empty list when there is no model, never null.
     */
    private List<Message> getCombinedMsgList() {
        return combinedModel == null ? Collections.<Message>emptyList() : combinedModel.getNormalMessages();
    }

    /**
     * The card is shown again here because the animation path may have hidden it.
     */
    protected void displayMsgs(List<Message> list) {
        cardView.setVisibility(View.VISIBLE);
        updatePlusOneView(list);
        refreshSenderGrid(list);
        updateDupText(list);
    }

    /**
     * Subclass shows or hides the +1 control for the list being displayed.
     */
    protected abstract void updatePlusOneView(List<Message> normalMessages);

    /**
     * Subclass renders the repeated text for the list being displayed.
     */
    protected abstract void updateDupText(List<Message> normalMessages);

    /**
     * Supplies the tap-count animator used by the consecutive-click handler.
     */
    protected abstract BaseConsecutiveClickAnimator createAnimator();

    protected void refreshSenderGrid(List<Message> messages) {
        // The width is set before refresh so the grid lays out against the current row width.
        senderGridView.setTotalWidth(getGridWidth());
        senderGridView.refresh(combinedModel, messages, conversation);
    }

    private int getGridWidth() {
        if (rootView == null) {
            return 0;
        }
        int width = rootView.getMeasuredWidth();
        // A width of 0 means the view has not been laid out yet. measure(0, 0) passes unspecified
        // specs, so the view reports the width its content wants.
        if (width == 0) {
            rootView.measure(0, 0);
            width = rootView.getMeasuredWidth();
        }
        // Subtracts two dimen50 margins: a width of 1080 with dimen50 at 150 gives 780. The result
        // is 0 when there is no rootView and can be negative.
        return width - 2 * DimenSizes.dimen50;
    }

    /**
     * Called with the click handler's listener, or with null from the plain click path.
     */
    protected abstract void sendPlusOne(MessageSender.SendListener sendCallback);

}
