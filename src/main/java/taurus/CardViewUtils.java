/*
 * Static helpers that set the corner radius on a card view and the foreground drawable on a card
 * or its content view. A null card view is ignored. applyCard sets the radius and then clears the
 * content view's foreground.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkim.views.MakeupLinearLayout;
import com.alibaba.android.dingtalkui.widget.DtCardView;

public abstract class CardViewUtils {

    public static void applyCard(View contextView, Drawable overlay, DtCardView cardView, int radiusDp) {
        setCardRadius(cardView, radiusDp);
        applyCardForeground(contextView, overlay, null, cardView, radiusDp);
    }

    public static void applyCardForeground(View contextView, Drawable overlay, Drawable foreground, DtCardView cardView, int radiusDp) {
        setCardRadius(cardView, radiusDp);

        // Only these two widget types accept a foreground here; for any other view, this step does
        // nothing.
        if (contextView instanceof MakeupImageView) {
            ((MakeupImageView) contextView).setForgroundDrawable(foreground);
        } else if (contextView instanceof MakeupLinearLayout) {
            ((MakeupLinearLayout) contextView).setForgroundDrawable(foreground);
        }
    }

    public static void setCardRadius(DtCardView cardView, int radiusDp) {
        if (cardView != null) {
            cardView.setRadius(radiusDp);
        }
    }

    /**
     * An id of 0 or less clears the card's foreground; a positive id becomes a color drawable.
     */
    public static void setCardForeground(DtCardView cardView, int id) {
        if (cardView != null) {
            if (id > 0) {
                cardView.setForeground(ResourceUtils.createColorDrawable(id));
            } else {
                cardView.setForeground(null);
            }
        }
    }

}
