/*
 * Highlights a chat drop target while a drag hovers over it and reports drops along with the
 * target's position. On enter it saves the view's current foreground or background and shows the
 * highlight drawable, and on exit or end it puts the saved drawable back. On drop it hands the
 * event and position to the callback. Events are ignored when dragging is switched off in config
 * or when the callback says to skip them.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.DragEvent;
import android.view.View;

public class DragHighlightListener implements View.OnDragListener{

    /**
     * Fixed at construction and passed unchanged to every onDrop call.
     */
    private final int position;
    /**
     * Holds the layer replaced on the last enter, so exit and end can restore it.
     */
    private Drawable originalBackground;
    private final Drawable highlightDrawable;
    private final DragContracts.DragCallback callback;

    public DragHighlightListener(DragContracts.DragCallback callback, int position){
        this.position = position;
        this.callback = callback;
        this.highlightDrawable = ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_drop_remind_bg);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (view == null || dragEvent == null) {
            return false;
        }

        if (!ImGrayConfig.isDragEnabled()) {
            return false;
        }
        // 判断是否忽略拖动事件
        if (callback.shouldIgnoreDrag(dragEvent)) {
            return false;
        }
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Above API 23 the highlight goes on the foreground and leaves the view's own
                // background alone; older levels replace the background instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    originalBackground = view.getForeground();
                    view.setForeground(highlightDrawable);
                } else {
                    originalBackground = view.getBackground();
                    ViewCompat.setBackground(view, highlightDrawable);
                }
                break;
            case DragEvent.ACTION_DROP:
                if (callback != null) {
                    callback.onDrop(dragEvent, position);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
            // Both exit and end restore the saved layer, so the highlight clears whether the drag
            // leaves the view or finishes anywhere.
            case DragEvent.ACTION_DRAG_ENDED:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    view.setForeground(originalBackground);
                } else {
                    ViewCompat.setBackground(view, originalBackground);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of the drag, since Android stops
        // sending events to a view that returns false for the start event.
        return true;
    }
}
