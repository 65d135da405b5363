/*
 * The native emotion panel under a chat message, a RecyclerView of interaction items laid out by a
 * wrapping row flexbox manager. The first show call that passes shouldShow inflates the ViewStub
 * and sets up the adapter, layout manager, spacing and this touch listener. Later calls reuse
 * those views and only rebind, refresh and set visibility. The instance also watches touches so
 * that a long press on empty panel space is forwarded to the chat content view.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.wukong.im.Message;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

class TopicInteractionView implements RecyclerView.OnItemTouchListener {

    /**
     * Inflated panel root; it stays null until the stub is found and inflated.
     */
    private View container;

    private View chatContentView;
    private RecyclerView recyclerView;

    private GestureDetector gestureDetector;

    private RecyclerView.Adapter adapter;

    /**
     * Last values passed to show. shouldShow reads them, so they decide visibility even after the
     * panel is hidden.
     */
    private Message message;
    private TopicInteractionObject interaction;

    void show(Activity activity, View root, Message message, TopicInteractionObject interaction) {
        if (!ActivityUtils.isActivityAlive(activity) || message == null || root == null) {
            return;
        }
        this.message = message;
        this.interaction = interaction;

        // A hidden panel keeps its inflated views for reuse by a later qualifying message.
        if (!shouldShow()) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        // recyclerView acts as the inflated-once flag, because a ViewStub can be inflated only
        // once.
        if (recyclerView == null) {
            chatContentView = root.findViewById(ResourceIds.id.chatting_content_view_stub);
            final ViewStub stub = (ViewStub) root.findViewById(ResourceIds.id.vs_layout_topic_interaction);
            if (stub != null) {
                container = stub.inflate();
                if (container != null) {
                    recyclerView = (RecyclerView) container.findViewById(ResourceIds.id.rv);
                    recyclerView.addOnItemTouchListener(this);

                    setupRecycler(activity);
                    setupGesture(activity);
                }
            }
        }
        if (container != null && recyclerView != null) {
            // 绑定数据
            ((TopicInteractionAdapter) adapter).bindMessage(message, interaction);
            // 刷新界面
            refresh();
            // 展示面板
            container.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void setupRecycler(Activity activity) {
        adapter = new TopicInteractionAdapter(activity);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP);
        manager.setAutoMeasureEnabled(true);
        manager.c(0);
        manager.onAttachedToWindow(recyclerView);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = DimenSizes.dimen2;
                outRect.right = DimenSizes.dimen2;
                outRect.top = DimenSizes.dimen4;
                outRect.bottom = DimenSizes.dimen4;
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * RecyclerView rejects notifyDataSetChanged during layout computation, so the call is posted
     * to the view's queue and retried until layout is done.
     */
    private void refresh() {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires a non-burn conversation, a positive topic id, an interaction whose source message
     * id equals this message's id, and non-empty sampleEmotions. Example: an interaction from
     * message 10 bound to message 11 hides the panel.
     */
    boolean shouldShow() {
        final boolean isAble = message != null
                && interaction != null
                && !ConversationFilter.isBurnChat(message.conversation())
                && interaction.mTopicId > 0L
                && interaction.mSourceMsgId == message.messageId()
                && !CollectionUtils2.isEmpty(interaction.sampleEmotions);
        return isAble;
    }

    /**
     * Only long presses over blank space, with no child under the touch point, are forwarded: to
     * chatContentView when it was found, otherwise to the panel container.
     */
    private void setupGesture(Activity activity) {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (recyclerView == null || container == null) {
                    return;
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    if (chatContentView != null) {
                        chatContentView.performLongClick();
                    } else {
                        //避免拿不到外部容器
                        container.performLongClick();
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, but the method returns false, so the RecyclerView and
        // its items still handle all touches.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
