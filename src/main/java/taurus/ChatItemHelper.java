package taurus;

import android.widget.TextView;

/**
 * What a picture row gives the chat screen's helpers: the view that shows the "save as emotion"
 * guide beside the picture, and the row's spoken tip.
 */
public class ChatItemHelper {

    private ChatItemHelper() {
    }

    /** Implemented by picture rows. */
    public interface ChatItemCallback {
        /** The guide view, inflated on first use; null when the row has none. */
        TextView getEmotionGuideView();

        /** What the row's picture is called when spoken. */
        String getPicTip();
    }
}
