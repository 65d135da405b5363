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
     * showAt calls the superclass b directly. The override of b only narrows the return type, so
     * the two don't recurse.
     */
    public ListPopup showAt(View anchorView) {
        return (ListPopup) super.b(anchorView);
    }

    @Override
    public TaurusBasePopup b(View anchorView) {
        return showAt(anchorView);
    }
}
