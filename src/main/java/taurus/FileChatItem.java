package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * File row whose subclass names its row layout (getLayoutId) and the card layout inflated into
 * the row's content stub (getAltLayoutId); the file card itself is bound by CspaceFileItemBase.
 */
public abstract class FileChatItem extends CspaceFileItemBase {

    FileChatItem(boolean isToItem) {
        super(isToItem);
    }

    @Override
    public abstract int getLayoutId();

    /** The card layout, inflated into the row's content stub. */
    public abstract int getAltLayoutId();

    @Override
    protected int getBubbleLayoutRes() {
        return getLayoutId();
    }

    @Override
    protected int getContentLayoutRes() {
        return getAltLayoutId();
    }

    @Override
    protected void initViews(View containerView) {
    }

    @Override
    protected void bindExtra2(Activity activity, Message msg, int position) {
    }
}
