/*
 * Shows one long chat message full-screen. The text arrives as the "expand_content" extra, is
 * rendered with emotion spans into a scrollable TextView, and a single tap closes the page. When
 * the search-intent-recognize gray config is on, a long press starts text selection through the
 * shared TextSelectionController. This activity is registered as that controller's TextStyler
 * between onStart and onStop, and it answers selection changes by showing a ChatMenuPopup of copy
 * actions near the selection. The popup and the selection close each other: dismissing the popup
 * clears the selection, while tapping or scrolling dismisses the popup.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.topic.object.MenuPopupPosition;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.ChatMenuFactory;
import taurus.ChatMenuParams;
import taurus.ChatMenuPopup;
import taurus.ClipboardUtils;
import taurus.ConversationFilter;
import taurus.EmotionUtils;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.ItemFilter;
import taurus.Logger3;
import taurus.MenuItem2;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.SelectionState;
import taurus.TextSelectionController;
import taurus.TextStyler;
import taurus.UserTracker;

public class ExpandMsgActivity extends IMBaseActivity implements PopupWindow.OnDismissListener, TextStyler {

    private static final String TAG = ExpandMsgActivity.class.getSimpleName();

    private TextView contentView;
    private NestedScrollView scrollView;
    protected Message message;
    protected Conversation conversation;
    private ChatMenuPopup menuPopup;
    /**
     * Snapshot of whether a selection was active when the current touch began. It is taken on
     * ACTION_DOWN, so the tap callback sees the state from before the tap itself changes it.
     */
    protected boolean isSelectingText = false;
    /**
     * Creation time handed to ChatMenuFactory when the popup is built; it is reset to 0 in
     * onDestroy.
     */
    protected long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_expand_msg);
        contentView = (TextView) findViewById(ResourceIds.IdRes.tv_expand_msg);
        //高度超过一屏，支持滚动。
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Without extras, or with empty content, the page stays blank and returns before the
        // touch, long-press or centering handlers are attached.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            return;
        }
        String content = getIntent().getExtras().getString("expand_content");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The popup, scroll watcher and message lookup exist only under the gray flag. Otherwise
        // menuPopup, message and conversation stay null, and later handlers either check for null
        // or re-test the flag.
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            scrollView = (NestedScrollView) findViewById(ResourceIds.IdRes.ly_sv);
            scrollView.setOnScrollChangeListener(new ScrollWatcher(scrollView));
            startTime = System.currentTimeMillis();
            menuPopup = ChatMenuFactory.create(this, startTime);
            menuPopup.setVisible(true);
            Serializable serializableExtra = getIntent().getSerializableExtra("message");
            // The message extra is optional. If it is missing or is not a Message, message and
            // conversation stay null, and showCopyChatMenu later logs instead of showing the
            // popup.
            if(serializableExtra instanceof Message) {
                this.message = (Message) serializableExtra;
                this.conversation = message.conversation();
            }
        }
        SpannableString spannable = EmotionUtils.toSpannable(this, content,
                24, true);
        contentView.setText(spannable);

        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Tap priority: an active selection is cleared after 50 ms first, then an open
                // popup is dismissed, and only when neither applies does the tap close the page.
                if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
                    if (isSelectingText) {
                        TextSelectionController.getInstance().dismissSelectionDelayed(50);
                        return true;
                    }
                    if (menuPopup != null) {
                        if (menuPopup.isShowing()) {
                            menuPopup.dismiss();
                            return true;
                        }
                    }
                }
                finish();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (!ImGrayConfig.isSearchIntentRecognizeEnabled()) {
                    return;
                }
                if (isSelectingText) {
                    return;
                }
                int hexColor = ResourceUtils.getColor(
                        ConversationFilter.isDarkMode(message)
                                ? ResourceIds.ColorIds.text_select_bg_dark : ResourceIds.ColorIds.ui_common_blue3_color);
                // Maps the press to a character offset. The text's total left and top padding are
                // subtracted to get layout coordinates, then the line at that y is found, then the
                // offset at that x on that line. For example, a press at (70, 130) with left
                // padding 20 and top padding 30 queries layout point (50, 100).
                int x = (int) e.getX();
                int y = (int) e.getY();
                x -= contentView.getTotalPaddingLeft();
                y -= contentView.getTotalPaddingTop();
                Layout layout = contentView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Only an offset inside the text starts a one-character selection [off, off+1],
                // which the controller can then extend. Anything else is logged with the text
                // size, line and offset.
                if (off >= 0 && off < contentView.length()) {
                    if (off >= 0) {
                        TextSelectionController.getInstance().startSelectionRange(contentView, message, hexColor, off, off + 1);
                    } else {
                        TextSelectionController.getInstance().startSelection(contentView, message, hexColor);
                    }
                } else {
                    Logger3.log(TAG, String.format("expand msg long click error:size=%s,line=%s,off=%s", contentView.length(), line, off));
                }
            }
        };

        final GestureDetector detector = new GestureDetector(this, onGestureListener);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the selection state before the gesture detector sees the event, so a tap
                // that ends a selection does not also finish the page.
                if (ImGrayConfig.isSearchIntentRecognizeEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    isSelectingText = TextSelectionController.getInstance().isSelectionActive();
                }
                return detector.onTouchEvent(event);
            }
        });

        // 长消息只有一行时内容要垂直居中
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, before the first draw, when the line count is known. Removing itself
                // leaves later draws untouched, and returning false skips this frame so the text
                // is redrawn with the new gravity.
                if (contentView.getLineCount() <= 1) {
                    contentView.setGravity(Gravity.CENTER);
                }
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so a popup left open from the earlier content is
        // closed.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening only while started means selection callbacks do not reach this page while it
        // is stopped.
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            registerListener();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            unregisterListener();
        }
    }

    @Override
    public void onDestroy() {
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            startTime = 0;
        }
        super.onDestroy();
    }

    private void registerListener() {
        TextSelectionController.getInstance().addListener(this);
    }

    private void unregisterListener() {
        TextSelectionController.getInstance().removeListener(this);
    }

    /**
     * Called by the selection controller when a selection is made or changes; the range is shown
     * as a popup menu. Because the controller is shared, text views from other activities are
     * ignored when the fix switch is on.
     */
    @Override
    public void applyStyle(final TextView textView, final SelectionState selectionState) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }

        // 只处理属于本页面的文本
        if (ImSwitchUtils.selectCopy930FixEnabled() && textView.getContext() != this) {
            return;
        }

        showCopyChatMenu(textView, selectionState);
    }

    /**
     * Called without a selection state to tear the popup down. The dismiss listener is detached
     * first, so onDismiss does not clear the selection again through the controller.
     */
    @Override
    public void applyStyle(TextView textView) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        if (menuPopup == null) {
            return;
        }
        menuPopup.setOnDismissListener(null);
        menuPopup.setDataSource(null);
        menuPopup.dismiss();
    }

    /**
     * Clearing a style that still carries a selection state re-shows the menu for that state.
     */
    @Override
    public void clearStyle(TextView textView, final SelectionState selectionState) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        showCopyChatMenu(textView, selectionState);
    }

    @Override
    public void clearStyle(TextView textView) {
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Whenever the popup closes with this listener attached, the selection is cleared 50 ms later.
     */
    @Override
    public void onDismiss() {
        TextSelectionController.getInstance().dismissSelectionDelayed(50);
    }

    /**
     * 展示IM 文本消息的长按（多选）弹层。
     *
     * @param textView       文本消息。
     * @param selectionState 文本的选中状态。
     */
    private void showCopyChatMenu(final TextView textView, final SelectionState selectionState) {
        // Needs a state tied to a message and an existing popup, so nothing shows if the gray flag
        // was off when the page was created.
        if (textView == null || selectionState == null || selectionState.message == null || menuPopup == null) {
            return;
        }

        if (!ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            return;
        }
        //是否全选
        final boolean isJustCopy = (selectionState.startOffset == 0 && selectionState.endOffset == textView.length());
        ChatMenuParams params = new ChatMenuParams();
        params.textSelectionMode = true;
        params.popup = menuPopup;
        params.setTextView(textView);
        params.setHostActivity(this);
        // Worked example: bounds left 100, top 50, right 300, bottom 90 give a 200x40 anchor. The
        // x offset is 100 + 200/4 = 150 and the y offset is 50 + 40 = 90, a quarter of the way in
        // from the left at the selection's bottom. Without bounds, the popup anchors to the whole
        // TextView.
        if (selectionState.bounds != null) {
            params.position = new MenuPopupPosition();
            params.position.anchorWidth = selectionState.bounds.right - selectionState.bounds.left;
            params.position.anchorHeight = selectionState.bounds.bottom - selectionState.bounds.top;
            int pointerXOffset = (int) (params.position.anchorWidth / 4F);
            int pointerYOffset = params.position.anchorHeight;
            params.position.xoffset = selectionState.bounds.left + pointerXOffset;
            params.position.yoffset = selectionState.bounds.top + pointerYOffset;
        } else {
            params.anchorView = textView;
        }
        if (!isJustCopy) {
            params.menuItemIds = new ArrayList<Integer>(3);
            params.menuItemIds.add(1);
            params.menuItemIds.add(47);
            params.menuItemIds.add(48);
            params.showSeparator = true;
            params.useCustomItems = true;
        }
        final String fullText = textView.getText().toString();
        final String selectedText;
        //根据是否使用灰度实验区分，提取的选中文本
        if (ImGrayConfig.isSearchIntentRecognizeV2Enabled()) {
            selectedText = selectionState.startOffset >= 0 && selectionState.startOffset < selectionState.endOffset
                    && selectionState.endOffset <= fullText.length() && selectionState.endOffset
                    - selectionState.startOffset < fullText.length() ?
                    fullText.substring(selectionState.startOffset, selectionState.endOffset) : null;
        } else {
            selectedText = selectionState.startOffset >= 0 && selectionState.startOffset < selectionState.endOffset
                    && selectionState.endOffset <= fullText.length() ?
                    fullText.substring(selectionState.startOffset, selectionState.endOffset) : null;
        }

        params.selectedText = selectedText;
        // The popup is shown only when a conversation exists, but its data source and dismiss
        // listener are replaced either way.
        if (conversation != null) {
            menuPopup.show(conversation, selectionState.message, params);
        } else {
            Logger3.log(TAG, "showTextCopyChatMenu mConversationObject is null");
        }
        // Item handler. Id 1 copies the validated range to the clipboard with a success message
        // and records a tracking click. Id 48 clears the current selection immediately and, 50 ms
        // later, starts a fresh selection on the same message. Returning true marks the item as
        // handled; other ids, and an invalid range for id 1, return false.
        menuPopup.setDataSource(new ItemFilter() {
            @Override
            public boolean accept(MenuItem2 menuItem2) {
                if (menuItem2 == null) {
                    return false;
                }
                if (menuItem2.id == 1) {
                    if (selectionState.startOffset >= 0 && selectionState.startOffset < selectionState.endOffset
                            && selectionState.endOffset <= fullText.length()) {
                        String text = fullText.substring(selectionState.startOffset,
                                selectionState.endOffset);
                        ClipboardUtils.copyText(AppContext2.getInstance().getApplication(), text,
                                AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.chat_copy_is_success));
                        UserTracker.getInstance().uploadClickPropsWithSpmD("dt_im_message_select_part_of_text");
                        return true;
                    }
                } else if (menuItem2.id == 48) {
                    TextSelectionController.getInstance().dismissSelectionDelayed(0);
                    if (contentView != null && message != null) {
                        contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int hexColor = ResourceUtils.getColor(ConversationFilter.isDarkMode(message) ? ResourceIds.ColorIds.text_select_bg_dark : ResourceIds.ColorIds.ui_common_blue3_color);
                                TextSelectionController.getInstance().startSelection(contentView,
                                        message, hexColor);
                            }

                        }, 50);
                    }
                    return true;
                }
                return false;
            }
        });
        // Attached last, so closing this popup ends the selection through onDismiss.
        menuPopup.setOnDismissListener(this);
    }

    /**
     * Debounces scrolling. Each scroll change dismisses the popup and restarts a 100 ms check; a
     * check that finds scrollY unchanged since the last event treats scrolling as settled. For
     * example, events at y 40 and then 80 each reschedule the check, and a check reading 80 calls
     * onScrollSettled.
     */
    class ScrollWatcher implements NestedScrollView.OnScrollChangeListener, Runnable {
        private final NestedScrollView scrollView;
        private int lastScrollY = 0;

        ScrollWatcher(NestedScrollView view) {
            scrollView = view;
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            postScrollCheck(v);
            dismissMenu();
        }

        @Override
        public void run() {
            if (lastScrollY == scrollView.getScrollY()) {
                // Completely stopped at some position
                onScrollSettled();
            } else {
                // Check for movement again in a moment
                postScrollCheck(scrollView);
            }
        }

        private void postScrollCheck(NestedScrollView scrollView) {
            lastScrollY = scrollView.getScrollY();
            // Removing the pending check first keeps at most one runnable queued per watcher.
            scrollView.removeCallbacks(this);
            scrollView.postDelayed(this, 100);
        }

        /**
         * Empty here; a subclass can override it to act once scrolling stops.
         */
        protected void onScrollSettled() {
        }

        protected void dismissMenu() {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }

}
