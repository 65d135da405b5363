/*
 * Namecard row built on NamecardBubble with the from bubble and from namecard layouts; the self
 * flag comes from the caller, and it adds no views or binding beyond the base class.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class FromNamecardItem extends NamecardBubble {
    public FromNamecardItem(boolean bSelf) {
        super(bSelf);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_namecard;
    }

    @Override
    protected void initExtraViews(View rootView) {

    }

    @Override
    protected void bindExtra2(final Activity activity, Message msg, int position) {
    }
}
