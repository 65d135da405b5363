package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.taurus.todo.kit.view.popup.TaurusBasePopup;
import com.alibaba.taurus.todo.kit.view.popup.TaurusNormalPopup;

public class ListPopup extends TaurusNormalPopup {

    public ListPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * showAt calls the superclass showBubble directly. The override of showBubble only narrows the
     * return type, so the two don't recurse.
     */
    public ListPopup showAt(View anchorView) {
        return (ListPopup) super.showBubble(anchorView);
    }

    @Override
    public TaurusBasePopup showBubble(View anchorView) {
        return showAt(anchorView);
    }
}
