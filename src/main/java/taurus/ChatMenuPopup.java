/*
 * Contract for a popup menu opened for one message in a conversation, with a callback holder,
 * dismiss listener, item filter source and visibility switch.
 */
package taurus;

import android.widget.PopupWindow;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface ChatMenuPopup {
    void show(Conversation conversation, Message message, ChatMenuParams params);

    boolean isShowing();

    void setMenuCallback(final CryptoKeyHolder ms);

    void dismiss();

    void setOnDismissListener(final PopupWindow.OnDismissListener listener);

    void setDataSource(ItemFilter dataSource);

    void setVisible(boolean show);
}
