package taurus;

import android.app.Activity;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * Contracts between the drag-and-drop view (DragHost) and its presenter (DragCallback).
 */
public class DragContracts {

    public interface DragHost extends BaseView<BasePresenter2> {
        void showToast(CharSequence toast);

        void reset();

        MessageSender getChatContext();

        Activity getActivity7();

        boolean isInputEnabled();

    }

    public interface DragCallback extends BasePresenter2 {
        /**
         * position is the index of the list item under the drop, as supplied by
         * DragHighlightListener.
         */
        void onDrop(DragEvent event, int position);

        void onMessageDragged(View view, Message message);

        boolean shouldIgnoreDrag(DragEvent event);

        void onTouch(MotionEvent event);

        void onAttach();

        void onDetach();

        /** Drops a drag that was asked for but has not started yet. */
        void cancelDelayedDrag();

        /** The page's lifecycle reaches the presenter as attach, cancel and detach. */
        @Override
        default void onStart() {
            onAttach();
        }

        @Override
        default void onStop() {
            cancelDelayedDrag();
        }

        @Override
        default void onDestroy() {
            onDetach();
        }

    }
}
