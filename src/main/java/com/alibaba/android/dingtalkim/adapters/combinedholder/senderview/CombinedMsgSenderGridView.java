/*
 * Shows a capped count of merged messages beside a grid of distinct senders. refresh groups the
 * messages by sender and trims the list to what the width can show. It fills the adapter from
 * sender info the view model already holds, and asks the view model to load the rest
 * asynchronously when that info is missing or incomplete. The grid height is a whole number of
 * lines: it comes from a per-box line count cached in the view model or from a width-based
 * estimate, and is later corrected by the layout manager's line-count callback. setViewModel must
 * come before refresh or any layout pass; a totalWidth of 0 gives one line and no trimming.
 */
package com.alibaba.android.dingtalkim.adapters.combinedholder.senderview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.layoutmanager.CombinedMsgSenderLayoutManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.CombineBox;
import taurus.CombineMsgUtils;
import taurus.CombinedMsgViewModel;
import taurus.CollectionUtils7;
import taurus.DimenSizes;
import taurus.ImSwitchUtils;
import taurus.Logger;
import taurus.NumberFormatter;
import taurus.RecycledViewPoolHelper;
import taurus.ResourceIds;
import taurus.SenderInfo;
import taurus.SenderInfoResult;
import taurus.SenderListListeners;
import taurus.UserTracker;
import taurus.ViewUtils;

public class CombinedMsgSenderGridView extends FrameLayout {
    private static final String TAG = "CombinedMsgSenderGridView";
    private CombinedMsgViewModel viewModel;
    private CombineBox conversationBox;
    private Activity activity;


    // 消息总数
    private int messageCount = 0;
    // 同一个senderId的消息聚合在一起
    private Map<Long, List<Message>> messagesBySender = new LinkedHashMap<>();
    // senderId唯一的消息列表
    private List<Message> uniqueSenderMessages;

    private RecyclerView recyclerView;
    private IconFontTextView countView;
    /**
     * True when negative letter spacing was applied to the count text; getNumWidth then uses the
     * narrower per-digit width.
     */
    private boolean isCompactNum = false;
    private SenderListListeners adapter;

    /**
     * Width the grid may use; both the line estimate and the visible-sender cap divide it, and 0
     * or less yields one line and no cap.
     */
    private int totalWidth;

    public CombinedMsgSenderGridView(Context context) {
        this(context, null);
    }

    public CombinedMsgSenderGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedMsgSenderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, because the adapter and the tracker wrapper in
     * loadSenderInfo both take it.
     */
    private void init(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("should use in activity");
        }
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.view_combined_msg_grid, this);
        setLongClickable(true);

        countView = (IconFontTextView) findViewById(ResourceIds.IdRes.tv_num);
        isCompactNum = ViewUtils.setLetterSpacingIfSupported(countView, -0.3f);

        recyclerView = (RecyclerView) findViewById(ResourceIds.IdRes.recycler_view);

        RecycledViewPoolHelper.shareRecycledPool(context, recyclerView);

        CombinedMsgSenderLayoutManager layoutManager = new CombinedMsgSenderLayoutManager(context);
        layoutManager.setMaxLines(5);
        // The line count reported by the layout manager is cached per box, so the next renderGrid
        // for that box starts at the right height.
        layoutManager.setLineCountListener(new CombinedMsgSenderLayoutManager.LineCountListener() {
            @Override
            public void onLineCountChanged(final int lineCount, boolean quickScroll) {
                // viewModel is dereferenced here, so it must be set before the first layout pass.
                viewModel.setCurrentViewLines(conversationBox, lineCount);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                // Resizing is posted rather than done inside the layout pass, and the height check
                // stops a stable count from posting again.
                if (params.height != getHeightForLines(lineCount)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(TAG, "reset combine sender view height, lineCount=", lineCount);
                            setRecyclerViewHeightByLines(lineCount);
                        }
                    });
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SenderListListeners(activity);
        recyclerView.setAdapter(adapter);
        // Pushes the first child right by the count text's width so that the senders start after
        // the number; the width is recomputed from messageCount on every query.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left += getNumWidth();
                }
            }
        });
        // Animations are off by default; setItemAnimator can turn them back on.
        recyclerView.setItemAnimator(null);
    }

    public void setOnMoreItemClickListener(SenderListListeners.OnSenderItemClickListener listener) {
        adapter.setOnMoreItemClickListener(listener);
    }

    public void setViewModel(CombinedMsgViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void refresh(CombineBox conversationBox, List<Message> messages, Conversation conversation) {
        if (conversationBox == null || messages ==  null) {
            return;
        }
        adapter.setConversation(conversation);
        this.conversationBox = conversationBox;
        this.messageCount = CombineMsgUtils.sumRepeatTimes(messages);
        // The count is capped at 999, so getNumWidth never reserves room for more than three
        // digits.
        this.messageCount = Math.min(999, messageCount);

        // 同一个senderId的消息聚集
        groupBySender(messages);

        List<Message> displayMessages = getDisplayMessages();
        SenderInfoResult senderInfoResult = viewModel.buildSenderModel(conversationBox, displayMessages);
        // A load is skipped only when the view model already returned a complete result.
        boolean needLoad = true;
        if (senderInfoResult != null && senderInfoResult.senderInfos != null) {
            needLoad = !senderInfoResult.complete;
            applySenderInfo(displayMessages, senderInfoResult.senderInfos);
        } else {
            applySenderInfo(displayMessages, Collections.<SenderInfo>emptyList());
        }
        if (needLoad) {
            // The full unique list is passed as the snapshot that the callback compares against,
            // while only the display subset is requested.
            loadSenderInfo(uniqueSenderMessages, displayMessages);
        }
    }


    /**
     * Walks the list from the end, so the last message of each sender becomes its representative:
     * [A1, B1, A2] gives groups A:[A2, A1], B:[B1] and unique senders [A2, B1]. Null entries are
     * skipped.
     */
    private void groupBySender(List<Message> messages) {
        messagesBySender.clear();
        uniqueSenderMessages = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; --i) {
            Message msg = messages.get(i);
            if (msg == null) {
                continue;
            }
            long senderId = msg.senderId();
            List<Message> list = messagesBySender.get(senderId);
            if (list == null) {
                list = new ArrayList<>();
                messagesBySender.put(senderId, list);
                uniqueSenderMessages.add(msg);
            }
            list.add(msg);
        }
    }

    // 展示需要读取senderInfo的消息
    private List<Message> getDisplayMessages() {
        int maxVis = getMaxVisibleCount();

        int size = uniqueSenderMessages.size();
        // subList returns a view backed by uniqueSenderMessages. When maxVis is 0 (width unset),
        // the whole list is returned.
        return maxVis > 0 && maxVis < size ? uniqueSenderMessages.subList(0, maxVis) : uniqueSenderMessages;
    }

    /**
     * Mutates the given SenderInfo objects in place before handing them to the adapter.
     */
    private void applySenderInfo(List<Message> displayMessages, List<SenderInfo> senderInfos) {
        Map<Long, Message> messageSenders = new HashMap<>();
        for (Message msg : displayMessages) {
            if (msg != null) {
                messageSenders.put(msg.senderId(), msg);
            }
        }
        for (SenderInfo senderInfo : senderInfos) {
            if (senderInfo == null) {
                continue;
            }
            // 计算senderInfo的导航消息
            if (ImSwitchUtils.combineMsgNavDingEnabled()) {
                // Display messages hold one message per sender, so each sender gets exactly one
                // navigation candidate.
                Message msg = messageSenders.get(senderInfo.senderId);
                if (msg != null) {
                    senderInfo.navMessage = msg;
                }
            }
            // 同一个senderId的消息
            senderInfo.senderMessages = messagesBySender.get(senderInfo.senderId);
        }
        boolean showAnim = false;
        if (!senderInfos.isEmpty()) {
            // Animation is considered only when there is something to show. Marking it done
            // afterwards means later renders of the same box appear without animation.
            showAnim = viewModel.shouldShowGridAnimator(conversationBox);
        }
        setCountText(messageCount);
        if (showAnim) {
            renderGrid(displayMessages, senderInfos, true);
            viewModel.markGridAnimatorDone(conversationBox);
        } else {
            renderGrid(displayMessages, senderInfos, false);
        }
    }

    private void setCountText(int messageCount) {
        this.countView.setText(NumberFormatter.format(messageCount));
    }

    private void renderGrid(List messages, List senderInfos, boolean showAnim) {
        // 优先使用缓存的行数
        int rows = viewModel.getCurrentViewLines(conversationBox);
        // A cached value of 0 means no line count is stored yet for this box.
        if (rows == 0) {
            rows = calculateLines(messages.size());
        }
        setRecyclerViewHeightByLines(rows);
        adapter.setSenderInfos(senderInfos, showAnim);
    }

    private void setRecyclerViewHeightByLines(int rows) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = getHeightForLines(rows);
        recyclerView.setLayoutParams(params);
    }

    private int getHeightForLines(int lines) {
        // Every line has the same height: for example, 3 lines give 3 × (dimen14 + dimen12).
        final int vGap = DimenSizes.dimen14 + DimenSizes.dimen12;
        return lines * vGap;
    }

    private void loadSenderInfo(final List<Message> messages, final List<Message> displayMessages) {
        Callback<SenderInfoResult> callback = new Callback<SenderInfoResult>() {
            @Override
            public void onSuccess(SenderInfoResult result) {
                onSenderInfoLoaded(result);
            }

            @Override
            public void onProgress(SenderInfoResult data, int progress) {
                // do nothing
                onSenderInfoProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log(TAG, "getSenderInfoOfMsgList exception, code=", code, ",reason=", reason);
            }

            public void onSenderInfoProgress(SenderInfoResult data, int progress) {

            }

            public void onSenderInfoLoaded(SenderInfoResult result) {
                // Drops a stale result when refresh has rebuilt the unique sender list since this
                // request was made.
                boolean listChanged = !CollectionUtils7.listEquals(CombinedMsgSenderGridView.this.uniqueSenderMessages, messages);
                if (listChanged) {
                    return;
                }
                // A view that is no longer attached is not updated.
                boolean resumed = ViewCompat.isAttachedToWindow(CombinedMsgSenderGridView.this);
                if (!resumed) {
                    return;
                }
                // A null result or list is applied as empty, which clears the grid.
                List<SenderInfo> senderInfoList = result != null && result.senderInfos != null ? result.senderInfos : Collections.<SenderInfo>emptyList();
                applySenderInfo(displayMessages, senderInfoList);
            }
        };
        Callback trackerCb = UserTracker.wrap(callback, Callback.class, this.activity);
        viewModel.loadSenderInfo(conversationBox, displayMessages, trackerCb);
    }

    private int getNumWidth() {
        String num = String.valueOf(messageCount);
        // For a count of 123, the reserved width is 3 × dimen20 (or dimen16 when compact) plus
        // dimen6 plus dimen12.
        final int numInterval = isCompactNum ? DimenSizes.dimen16 : DimenSizes.dimen20;
        return num.length() * numInterval + DimenSizes.dimen6 + DimenSizes.dimen12;
    }

    /**
     * Reads conversationBox, so refresh must have set it first.
     */
    public int getMySendCount() {
        List<Message> messages = this.conversationBox.getNormalMessages();
        if (messages == null) {
            return 0;
        }
        return CombineMsgUtils.sumSelfRepeatTimes(messages);
    }

    /**
     * Senders per line are totalWidth / (2 × dimen30), at least 1, and the result is rounded and
     * clamped to 1..5. With 4 per line, 6 senders give 1.5 + 0.5 = 2 lines, while 5 senders give
     * 1.75, which truncates to 1.
     */
    public int calculateLines(int msgCount) {
        if (totalWidth <= 0) {
            return 1;
        }
        final int item_interval = DimenSizes.dimen30 * 2;
        int count = totalWidth / item_interval;
        count = count <= 0 ? 1 : count;

        float linesNum = msgCount / (float) count;
        linesNum += 0.5f;
        int lines = (int) linesNum;
        lines = lines <= 0 ? 1 : lines;
        return Math.min(lines, 5);
    }

    private int getMaxVisibleCount() {
        final int item_interval = DimenSizes.dimen30 + DimenSizes.dimen6;
        // Integer division happens first; the per-line fit times 5 matches the layout manager's
        // 5-line limit set in init.
        return totalWidth / item_interval * 5;
    }
}
