package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

/**
 * A message row made of the bubble layout of getBubbleLayoutRes with the card of
 * getContentLayoutRes inflated into its content stub (the location, picture and OA card rows).
 */
public abstract class ContentStubBubble extends AbsUserMsgViewHolder {

    public ContentStubBubble(boolean isSelf) {
        super(isSelf);
    }

    /** The layout of the row's bubble. */
    protected abstract int getBubbleLayoutRes();

    /** The layout of the card, inflated into the bubble's content stub. */
    protected abstract int getContentLayoutRes();

    @Override
    protected int getLayoutId() {
        return getBubbleLayoutRes();
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        View stub = rootView == null ? null : rootView.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getContentLayoutRes());
            ((ViewStub) stub).inflate();
        }
    }
}
