package com.alibaba.android.dingtalkim.adapters.combinedholder.sendercategory;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.layoutmanager.CombinedSenderCategoryLayoutManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.CollectionUtils7;
import taurus.CombineBox;
import taurus.CombinedCategoryContract;
import taurus.CombinedCategoryResult;
import taurus.Logger;
import taurus.SenderInfoResult;
import taurus.SenderListListeners;
import taurus.UserTracker;

/**
 * The senders of a combined card in categories: the view model groups them by what they sent
 * (at most its group count), and each group shows as a title followed by the senders' avatars.
 * Must be built with an Activity context.
 */
public class CombinedCategorySenderView extends FrameLayout {
    private static final String TAG = "CombinedCategorySenderView";

    private Activity activity;
    private RecyclerView recyclerView;
    private SenderListListeners adapter;
    private CombinedCategoryContract viewModel;
    private CombineBox combineBox;
    private List<Message> messages;

    public CombinedCategorySenderView(Context context) {
        this(context, null);
    }

    public CombinedCategorySenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedCategorySenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("should use in activity");
        }
        activity = (Activity) context;
        setLongClickable(true);
        recyclerView = new RecyclerView(context);
        adapter = new SenderListListeners(activity);
        recyclerView.setLayoutManager(new CombinedSenderCategoryLayoutManager(context, adapter));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setViewModel(CombinedCategoryContract viewModel) {
        this.viewModel = viewModel;
    }

    public void setOnItemClickListener(SenderListListeners.OnSenderItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Shows the senders of the messages: what the box already knows at once, then, when that is
     * not complete, what the async load brings. A null box or list leaves the view unchanged.
     */
    public void refresh(CombineBox combineBox, final List<Message> messages, Conversation conversation) {
        if (combineBox == null || messages == null || viewModel == null) {
            return;
        }
        adapter.setConversation(conversation);
        this.combineBox = combineBox;
        this.messages = messages;
        SenderInfoResult result = viewModel.loadSenderInfo(combineBox, messages);
        showSenders(result);
        if (result != null && result.complete) {
            return;
        }
        Callback<SenderInfoResult> callback = new Callback<SenderInfoResult>() {
            @Override
            public void onSuccess(SenderInfoResult loaded) {
                // A result for an older list, or for a detached view, is dropped.
                if (!CollectionUtils7.listEquals(CombinedCategorySenderView.this.messages, messages)
                        || !ViewCompat.isAttachedToWindow(CombinedCategorySenderView.this)) {
                    return;
                }
                showSenders(loaded);
            }

            @Override
            public void onProgress(SenderInfoResult data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log(TAG, "loadSenderInfoAsync exception, code=", code, ",reason=", reason);
            }
        };
        viewModel.loadSenderInfoAsync(combineBox, messages, UserTracker.wrap(callback, Callback.class, activity));
    }

    private void showSenders(SenderInfoResult result) {
        CombinedCategoryResult grouped = viewModel.groupSenders(result);
        adapter.setSenderGroups(grouped == null ? null : grouped.groups);
    }
}
