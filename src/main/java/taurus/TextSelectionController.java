/*
 * A singleton that drives a text selection on one TextView at a time. startSelectionRange stores
 * the view weakly, takes a snapshot of its text, highlights the range with a span and shows two
 * CursorHandler handles. Handle touches are turned into offsets through OffsetResolver and reapply
 * the highlight. On release the handles are rebuilt, and the old pair is dismissed after the new
 * one draws. A text change against the snapshot, detachment or the dismiss timer ends in
 * clearSelection, which removes the listeners, span and handles and resets the shared
 * SelectionState. TextStyler listeners are called when a selection is styled, refreshed and
 * cleared.
 */
package taurus;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.selectcopy.CursorHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文本选择控制器
 * 管理文本选择操作和手柄
 */
public class TextSelectionController implements TextWatcher, View.OnAttachStateChangeListener, View.OnTouchListener {

    private static volatile TextSelectionController instance;
    /**
     * Weak, so a held selection does not keep the TextView reachable; null means no active
     * selection, which isSelectionActive reports.
     */
    private WeakReference<TextView> viewRef;
    private SelectionHighlightSpan highlightSpan;
    /**
     * Flag passed in by startSelectionRange and handed to each new SelectionHighlightSpan.
     */
    private int selectionFlag;

    private final SelectionState selection = new SelectionState();
    /**
     * A copy-on-write list lets a TextStyler add or remove listeners during the notification loops
     * without breaking the iteration.
     */
    private final List<TextStyler> listeners = new CopyOnWriteArrayList<>();

    // 临时坐标数组
    private final int[] locationBuffer = new int[2];

    private static final int MESSAGE_DISMISS_SELECTION = 0;

    /**
     * Snapshot of the range at ACTION_DOWN; dragHandle compares the new offset with the opposite
     * end captured here, not the live value.
     */
    private int startOffsetAtTouch;
    private int endOffsetAtTouch;
    /**
     * Touch point inside the handle view at ACTION_DOWN, added to the raw move coordinates so the
     * drag follows where the finger grabbed the handle.
     */
    private int touchDownX;
    private final Rect visibleRect = new Rect();
    private int touchDownY;

    private CursorHandler startHandle;
    private CursorHandler endHandle;
    /**
     * The previous pair is parked here by refreshHandles(true), so it stays on screen until
     * scheduleHandleCleanup dismisses it after the new pair draws.
     */
    private CursorHandler oldStartHandle;
    private CursorHandler oldEndHandle;

    /**
     * String copy of the text when the selection starts; any later difference makes
     * isSelectionInvalid true, and the selection is cleared.
     */
    private CharSequence originalText;

    /**
     * Delayed dismissal goes through message 0, so startSelectionRange and dismissSelection can
     * cancel it with removeMessages.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_DISMISS_SELECTION) {
                clearSelection();
            }
        }
    };

    private TextSelectionController() {
    }

    private TextView getTextView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public static TextSelectionController getInstance() {
        if (instance == null) {
            synchronized (TextSelectionController.class) {
                if (instance == null) {
                    instance = new TextSelectionController();
                }
            }
        }
        return instance;
    }

    public void addListener(TextStyler listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TextStyler listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 拖动手柄
     */
    private void dragHandle(int x, int y, boolean isStart) {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }

        // 转换为TextView内部坐标
        textView.getLocationInWindow(locationBuffer);
        // Window coordinates become view coordinates; with isSearchIntentRecognizeEnabled the
        // total padding is subtracted too, so the point is in the same space as the layout.
        int contentX = x - locationBuffer[0];
        int contentY = y - locationBuffer[1];

        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            contentX -= textView.getTotalPaddingLeft();
            contentY -= textView.getTotalPaddingTop();
        }

        int currentOffset = isStart ? selection.startOffset : selection.endOffset;
        int newOffset = OffsetResolver.getOffsetForTouch(textView, contentX, contentY, currentOffset);

        if (newOffset == currentOffset) {
            return;
        }

        if (isStart) {
            // Dragging the start handle past the end captured at touch-down swaps roles: both
            // handles flip, the old end becomes the anchor and both move. Example: 5..10 dragged
            // to 12 gives 10..12; landing exactly on 10 changes nothing.
            if (newOffset > endOffsetAtTouch) {
                flipHandleDirections();
                startOffsetAtTouch = endOffsetAtTouch;
                applySelection(textView, startOffsetAtTouch, newOffset);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, true);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, false);
            } else if (newOffset < endOffsetAtTouch) {
                // -1 keeps the current end, so only the start moves: 5..10 dragged to 3 gives
                // 3..10.
                applySelection(textView, newOffset, -1);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, true);
            }
        } else {
            // Mirror case for the end handle: 5..10 dragged to 2 flips the handles and gives 2..5.
            if (newOffset < startOffsetAtTouch) {
                flipHandleDirections();
                endOffsetAtTouch = startOffsetAtTouch;
                applySelection(textView, newOffset, endOffsetAtTouch);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, true);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, false);
            } else if (newOffset > startOffsetAtTouch) {
                applySelection(textView, startOffsetAtTouch, newOffset);
                updateHandleLocation(textView, selection.startOffset, selection.endOffset, false);
            }
        }
    }

    /**
     * 翻转手柄方向
     */
    private void flipHandleDirections() {
        if (startHandle != null) {
            startHandle.changeDirection();
        }
        if (endHandle != null) {
            endHandle.changeDirection();
        }
    }

    /**
     * Picks a handle by its isStart() value, not by which field holds it; null when neither
     * matches.
     */
    private CursorHandler getHandle(boolean isStart) {
        if (startHandle != null && startHandle.isStart() == isStart) {
            return startHandle;
        }
        if (endHandle != null && endHandle.isStart() == isStart) {
            return endHandle;
        }
        return null;
    }

    private void updateHandleLocation(TextView textView, int start, int end, boolean isStart) {
        CursorHandler handle = getHandle(isStart);
        if (handle != null) {
            handle.updateCursorHandlerLocation(textView, start, end);
        }
    }

    /**
     * 移除高亮
     */
    private void removeHighlight(TextView textView) {
        // Acts only when a span was applied, and invalidates so the highlight disappears from the
        // drawn text.
        if (highlightSpan != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                ((Spannable) text).removeSpan(highlightSpan);
            }
            highlightSpan = null;
            textView.invalidate();
        }
    }

    /**
     * 显示手柄
     */
    private void showHandle(TextView textView, CursorHandler handle) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        // A changed text or an out-of-range offset clears the whole selection instead of
        // positioning the handle.
        if (isSelectionInvalid(textView)) {
            clearSelection();
            return;
        }

        int offset = handle.isStart() ? selection.startOffset : selection.endOffset;

        // With the flag on, the handle y includes the top padding, matching the space dragHandle
        // converts into; otherwise the bare layout line bottom is used.
        if (ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            int line = layout.getLineForOffset(offset);
            int y = textView.getTotalPaddingTop() + layout.getLineBottom(line);
            handle.show(textView, (int) layout.getPrimaryHorizontal(offset), y);
        } else {
            handle.show(textView, (int) layout.getPrimaryHorizontal(offset),
                    layout.getLineBottom(layout.getLineForOffset(offset)));
        }
    }

    /**
     * 刷新选择区域
     */
    private void refreshSelection() {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }
        applySelection(textView, selection.startOffset, selection.endOffset);
    }

    /**
     * 应用选择区域
     */
    private void applySelection(TextView textView, int startOffset, int endOffset) {
        // -1 keeps the existing value for that end, which dragHandle uses for one-sided moves.
        if (startOffset != -1) {
            selection.startOffset = startOffset;
        }
        if (endOffset != -1) {
            selection.endOffset = endOffset;
        }

        // 确保起始位置不大于结束位置
        if (selection.startOffset > selection.endOffset) {
            // The swap keeps start <= end: 8 and 3 become 3..8.
            int temp = selection.startOffset;
            selection.startOffset = selection.endOffset;
            selection.endOffset = temp;
        }

        if (isSelectionInvalid(textView)) {
            clearSelection();
            return;
        }

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            // One span instance is reused; setSpan on an already attached span moves it, so at
            // most one highlight exists.
            if (highlightSpan == null) {
                highlightSpan = new SelectionHighlightSpan(selectionFlag, 0, 0, DimenSizes.defaultSize);
                highlightSpan.setMode(1);
            }
            ((Spannable) text).setSpan(highlightSpan, selection.startOffset, selection.endOffset,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.invalidate();
        }
    }

    /**
     * 验证选择区域是否有效
     */
    private boolean isSelectionInvalid(TextView textView) {
        if (selection == null || textView == null) {
            return true;
        }

        // 检查文本是否变化
        if (!TextUtils.equals(textView.getText(), originalText)) {
            // TextUtils.equals compares the characters, so a changed span with the same characters
            // still counts as unchanged.
            return true;
        }

        // 检查偏移量是否越界
        return isOffsetOutOfRange(selection.startOffset, textView) ||
                isOffsetOutOfRange(selection.endOffset, textView);
    }

    private boolean isOffsetOutOfRange(int offset, TextView textView) {
        // An offset equal to the length is allowed, since the end is exclusive.
        return offset < 0 || offset > textView.length();
    }

    /**
     * 开始选择
     */
    public boolean startSelection(TextView textView, com.alibaba.wukong.im.Message message, int flag) {
        return startSelectionRange(textView, message, flag, -1, -1);
    }

    /**
     * 开始选择（指定范围）
     */
    public boolean startSelectionRange(TextView textView, com.alibaba.wukong.im.Message message, int flag, int start, int end) {
        // Missing view, message or text returns false and leaves any current selection alone;
        // otherwise the previous selection is cleared first, so only one view holds a selection.
        if (textView == null || message == null) {
            return false;
        }

        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        uiHandler.removeMessages(MESSAGE_DISMISS_SELECTION);
        clearSelection();

        // 设置新的监听器
        viewRef = new WeakReference<>(textView);
        originalText = textView.getText().toString();
        textView.addOnAttachStateChangeListener(this);
        textView.addTextChangedListener(this);

        // 初始化选择状态
        selection.message = message;
        // A negative start or end means the text edge: startSelection passes -1, -1, which selects
        // 0..length.
        selection.startOffset = start >= 0 ? start : 0;
        selection.endOffset = end >= 0 ? end : textView.length();
        selectionFlag = flag;

        // Must come before the showHandle calls below, which use startHandle and endHandle without
        // a null check.
        ensureHandles(textView);

        // Bounds are filled before the listeners run, so applyStyle sees them, but only while
        // isSearchIntentRecognizeEnabled is on.
        updateSelectionBounds();

        // 应用选择样式
        for (TextStyler listener : listeners) {
            listener.applyStyle(textView, selection);
        }

        applySelection(textView, selection.startOffset, selection.endOffset);
        showHandle(textView, startHandle);
        showHandle(textView, endHandle);

        return true;
    }

    private void ensureHandles(TextView textView) {
        createHandles(textView, true, false);
    }

    private void createHandles(TextView textView, boolean isStart, boolean isEnd) {
        // Existing handles are reused, so the role arguments affect only newly built handles; the
        // touch listener is set again in both cases.
        if (startHandle == null) {
            startHandle = new CursorHandler(textView.getContext(), isStart);
        }
        if (endHandle == null) {
            endHandle = new CursorHandler(textView.getContext(), isEnd);
        }
        startHandle.setOnTouchListener(this);
        endHandle.setOnTouchListener(this);
    }

    /**
     * 取消延迟清除并通知监听器
     */
    public void dismissSelection() {
        // Cancels a pending delayed clear but keeps the selection; the listeners get the
        // one-argument applyStyle.
        uiHandler.removeMessages(MESSAGE_DISMISS_SELECTION);

        TextView textView = getTextView();
        if (textView == null) {
            return;
        }

        for (TextStyler listener : listeners) {
            listener.applyStyle(textView);
        }
    }

    public void onTouchRelease() {
        refreshHandles(true);
    }

    /**
     * 刷新手柄
     */
    public void refreshHandles(final boolean scheduleCleanup) {
        // Posted to the main handler, so the rebuild runs after the current touch event has been
        // handled.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                TextView textView = getTextView();
                if (textView == null) {
                    return;
                }

                // Roles are read before the handles are dropped, so the rebuilt pair keeps any
                // direction flipped during the drag.
                boolean startIsStart = startHandle != null ? startHandle.isStart() : false;
                boolean endIsStart = endHandle != null ? endHandle.isStart() : false;

                // With scheduleCleanup the old pair is parked and stays visible; otherwise it is
                // dismissed at once. Either way the null fields make createHandles build a new
                // pair.
                if (scheduleCleanup) {
                    oldStartHandle = startHandle;
                    startHandle = null;
                    oldEndHandle = endHandle;
                    endHandle = null;
                } else {
                    dismissHandles();
                }

                updateSelectionBounds();

                for (TextStyler listener : listeners) {
                    listener.clearStyle(textView, selection);
                }
                createHandles(textView, startIsStart, endIsStart);
                showHandle(textView, startHandle);
                showHandle(textView, endHandle);

                if (scheduleCleanup) {
                    scheduleHandleCleanup();
                }
            }
        });
    }

    private void updateSelectionBounds() {
        if (!ImGrayConfig.isSearchIntentRecognizeEnabled()) {
            return;
        }

        TextView textView = getTextView();
        if (selection == null || textView == null) {
            return;
        }

        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        // A new Rect each time. left and right are the x values of the start and end offsets,
        // which can come from different lines; top and bottom add the top padding. Example:
        // padding 8, start line top 0 and end line bottom 60 give top 8 and bottom 68.
        selection.bounds = new Rect();
        selection.bounds.left = (int) layout.getPrimaryHorizontal(selection.startOffset);
        selection.bounds.right = (int) layout.getPrimaryHorizontal(selection.endOffset);

        int startLine = layout.getLineForOffset(selection.startOffset);
        selection.bounds.top = textView.getTotalPaddingTop() + layout.getLineTop(startLine);

        int endLine = layout.getLineForOffset(selection.endOffset);
        selection.bounds.bottom = textView.getTotalPaddingTop() + layout.getLineBottom(endLine);
    }

    private void dismissHandles() {
        if (startHandle != null) {
            startHandle.dismiss();
            startHandle = null;
        }
        if (endHandle != null) {
            endHandle.dismiss();
            endHandle = null;
        }
    }

    /**
     * 新手柄绘制后移除旧的手柄
     */
    private void scheduleHandleCleanup() {
        // Two routes dismiss the old pair: on API 16 and up, an OnDrawListener fires after the new
        // end handle draws, and a pre-draw listener dismisses after 200 ms. After the first run
        // the old fields are null, so the later run finds nothing to dismiss.
        if (endHandle == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            endHandle.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    // Removal is posted rather than done inside onDraw, because ViewTreeObserver
                    // does not allow removing an OnDrawListener during that callback.
                    final ViewTreeObserver.OnDrawListener self = this;
                    MainHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (endHandle == null) {
                                return;
                            }
                            endHandle.getViewTreeObserver().removeOnDrawListener(self);
                            dismissOldHandles();
                        }
                    });
                }
            });
        }

        endHandle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (endHandle != null) {
                    // Removes itself on the first pre-draw, so the delayed dismiss is scheduled
                    // once; returning true lets the draw go ahead.
                    endHandle.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissOldHandles();
                    }
                }, 200L);
                return true;
            }
        });
    }

    private void dismissOldHandles() {
        if (oldStartHandle != null) {
            oldStartHandle.dismiss();
            oldStartHandle = null;
        }
        if (oldEndHandle != null) {
            oldEndHandle.dismiss();
            oldEndHandle = null;
        }
    }

    public void dismissSelectionDelayed(long delayMillis) {
        // Zero clears at once; any other delay posts message 0, which the handler turns into
        // clearSelection.
        if (delayMillis == 0) {
            clearSelection();
        } else {
            uiHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_SELECTION, delayMillis);
        }
    }

    /**
     * 清除选择
     */
    private void clearSelection() {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }

        // 移除监听器
        textView.removeOnAttachStateChangeListener(this);
        textView.removeTextChangedListener(this);

        // 移除高亮
        removeHighlight(textView);

        // 隐藏手柄
        dismissHandles();
        startHandle = null;
        endHandle = null;

        // 重置状态
        selection.reset();
        originalText = null;

        // 应用清除样式
        for (TextStyler listener : listeners) {
            listener.clearStyle(textView);
        }

        // 清除引用
        viewRef.clear();
        // After this, getTextView returns null and isSelectionActive reports false.
        viewRef = null;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        clearSelection();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // 不需要额外操作
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // createHandles attaches this listener only to the CursorHandler handles, so the cast
        // matches those events.
        CursorHandler handle = (CursorHandler) view;
        int action = event.getAction();

        boolean handled = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Both ends are captured so a drag has a fixed anchor for dragHandle's crossing
                // checks.
                startOffsetAtTouch = selection.startOffset;
                endOffsetAtTouch = selection.endOffset;
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // With selectCopy930FixEnabled, the raw screen coordinates are shifted by the
                // origin of the visible window frame before dragHandle subtracts the view's window
                // location.
                if (ImSwitchUtils.selectCopy930FixEnabled()) {
                    visibleRect.setEmpty();
                    view.getWindowVisibleDisplayFrame(visibleRect);

                    rawX -= visibleRect.left;
                    rawY -= visibleRect.top;
                }

                // The raw finger position plus the touch-down point inside the handle, minus the
                // handle's cursorWidth and cursorHeight, is passed as the drag point.
                dragHandle(rawX + touchDownX - handle.cursorWidth(),
                        rawY + touchDownY - handle.cursorHeight(),
                        handle.isStart());
                // Each move cancels any pending delayed dismissal.
                dismissSelection();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel and up both rebuild the handles at their final place and schedule removal
                // of the old pair.
                onTouchRelease();
                break;

            default:
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不需要操作
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 不需要操作
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Refreshes only while a start handle is shown; applySelection's validity check then
        // clears the selection if the text no longer matches the snapshot.
        if (viewRef != null && startHandle != null && startHandle.isShown()) {
            refreshSelection();
        }
    }

    public boolean isSelectionActive() {
        return getTextView() != null;
    }
}
