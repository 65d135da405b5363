package com.alibaba.mobileim.kit.photodeal;

import java.util.LinkedList;

/**
 * The edit actions of the photo editor, newest last; its listener hears each add and each undo.
 */
public class NotifyLinkedList<E> extends LinkedList<E> {

    public interface OperateListener {
        /** An action was added. */
        void updateBackButtonOnChange();

        /** The newest action was undone. */
        void updateBackButtonOnUndo();
    }

    private OperateListener operateListener;

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        if (operateListener != null) {
            operateListener.updateBackButtonOnChange();
        }
        return added;
    }

    /** Removes and returns the newest action (null when there is none). */
    public E undo() {
        if (isEmpty()) {
            return null;
        }
        E last = removeLast();
        if (operateListener != null) {
            operateListener.updateBackButtonOnUndo();
        }
        return last;
    }
}
