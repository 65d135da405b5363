package taurus;

import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;

public interface SelectStateHandler extends SelectFinishHandler {

    /**
     * Optional hook; the empty default means implementers need only onSelectFinish.
     */
    default void onSelectChanged(ContactSelectNewModel model, int size, int maxSelectCount) {
    }

    /**
     * Optional hook for a change of the selection at an item (its type and position).
     */
    default void updateState(ContactSelectNewModel model, int type, int position) {
    }

}
