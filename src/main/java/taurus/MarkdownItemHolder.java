/*
 * Renders a robot Markdown message into an InterceptableLinearLayout and turns taps on it into
 * navigation. bindView finds the layout and wires its touch handling once per holder, then renders
 * on every bind. Rendering uses a MarkdownRenderer created on first use from the executor, cache,
 * rich renderer and parser held by ChatDetailParams. Touches go through a GestureDetectorCompat.
 * Its listener opens the message's single_url extension on a confirmed single tap and turns a long
 * press into a long click on the layout.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Chat detail item view holder for rendering robot Markdown content
 */
public class MarkdownItemHolder extends ChatDetailBaseViewHolder {

    private InterceptableLinearLayout markdownParent;
    private MarkdownRenderer markdownRenderer;
    private GestureDetectorCompat gestureDetector;
    /**
     * This is consulted only when provider is null, and used only if it is itself a
     * ChatDetailParams.
     */
    private CallbackHolder fallbackData;

    /**
     * Set after the first bind that has a non-null itemView, so the lookup and touch setup run
     * at most once per holder.
     */
    private boolean viewsInitialized;
    private final ChatDetailParams provider;

    MarkdownItemHolder(Activity activity, ChatDetailParams provider) {
        super(activity);
        this.provider = provider;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.im_chatting_item_detail_markdown_text;
    }

    @Override
    protected void bindView(View convertView, boolean isOriginalSetting) {
        if (model == null) {
            return;
        }

        // The flag is set only after a non-null itemView has been processed. A bind that happens
        // before the view exists therefore retries the setup on the next bind.
        if (!viewsInitialized && itemView != null) {
            initMarkdownParent();
            viewsInitialized = true;
        }

        if (itemView != null) {
            renderMarkdown();
        }
    }

    private void initMarkdownParent() {
        if (itemView == null) {
            return;
        }
        markdownParent = (InterceptableLinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_markdown_parent);
        setupTouchListeners();
    }

    protected void setupTouchListeners() {
        if (markdownParent == null) {
            return;
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(activity, gestureListener);
        }

        markdownParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result becomes the touch result. Because onDown returns true, the
                // view keeps receiving the rest of each gesture.
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });

        markdownParent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed, so the view's default
                // long-click handling still runs after performLongClick.
                return false;
            }
        });
    }

    /**
     * Renders only RobotMarkdownContent. It needs the markdown cache and either a message from the
     * params or one on the model, otherwise nothing is drawn.
     */
    private void renderMarkdown() {
        ChatDetailParams params = provider;
        if (params == null) {
            CallbackHolder baseDataProvider = this.fallbackData;
            if (baseDataProvider instanceof ChatDetailParams) {
                params = (ChatDetailParams) baseDataProvider;
            } else {
                return;
            }
        }

        // Drawing needs the cache and at least one message source; without them the row is left as
        // it was.
        if (params.getCache() == null
                || (params.getMessage() == null && (model == null || model.message == null))) {
            return;
        }

        Message origMessage = params.getMessage();
        // The message from the params takes precedence, and the model's message is the fallback.
        origMessage = origMessage == null ? model.message : origMessage;

        if (origMessage == null) {
            TraceUtil.recordTrace("im", null, "origMessage = null");
            return;
        }

        if (model != null && model.message != null) {
            MessageContent messageContent = model.message.messageContent();

            if (messageContent instanceof MessageContent.RobotMarkdownContent) {
                MessageContent.RobotMarkdownContent markdownContent = (MessageContent.RobotMarkdownContent) messageContent;

                // The renderer keeps the markdownParent it was built with, so it is built once per
                // holder and reused across binds.
                if (markdownRenderer == null) {
                    markdownRenderer = new MarkdownRenderer(
                            markdownParent,
                            params.getExecutor(),
                            params.getCache(),
                            params.getRichRenderer(),
                            params.getParser()
                    );
                }

                markdownRenderer.render(
                        model.message.messageId(),
                        origMessage,
                        MessageFlagHelper.getMediaId(model.message),
                        false,
                        model.message.atOpenIds(),
                        markdownContent.authMediaParamMap(),
                        DefaultDrawables.resolveDrawables(model.message)
                );

                // Interception is switched on only when a non-empty single_url exists. In that
                // case the parent layout, which carries the gesture-driven touch listener, takes
                // the touches.
                if (TextUtils.isEmpty(getSingleUrl())) {
                    markdownParent.interceptTouchEvent(false);
                } else {
                    markdownParent.interceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * Returns the single_url extension value, or null when any of these is missing: the model, its
     * message, a RobotMarkdownContent body, or its extension map.
     */
    private String getSingleUrl() {
        if (model == null || model.message == null) {
            return null;
        }

        Message message = model.message;
        if (message.messageContent() == null || !(message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
            return null;
        }

        MessageContent.RobotMarkdownContent markdownContent = (MessageContent.RobotMarkdownContent) message.messageContent();
        if (markdownContent.extension() == null) {
            return null;
        }

        return markdownContent.extension().get("single_url");
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            if (markdownParent != null) {
                markdownParent.performLongClick();
            }
        }

        // This fires only after the double-tap timeout passes without a second tap, so a double
        // tap never navigates.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            String singleUrl = getSingleUrl();
            if (!TextUtils.isEmpty(singleUrl)) {
                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(singleUrl), null);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed and do nothing.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // This must return true. A false onDown makes the touch listener reject ACTION_DOWN,
            // and then no later tap or long press would be detected.
            return true;
        }
    };
}
