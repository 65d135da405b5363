/*
 * Sets up a link row on LinkHolder with the from-side row and link content layouts, and adds one
 * step after the base binding. In that step bindExtra3 gives the bubble container the card
 * background. It also moves the link root container down 6dp for ding messages and sets that
 * margin back to 0 for all others.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.wukong.im.Message;

public class FromLinkHolder extends LinkHolder {

    private RelativeLayout linkRootContainer;

    public FromLinkHolder(boolean isRight) {
        super(isRight);
    }

    @Override
    protected int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from;
    }

    @Override
    protected int getContentLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from_linkurl;
    }

    @Override
    protected void initExtraViews(View rootView) {

        // May be null if the layout has no such id, so bindExtra3 checks it before use.
        linkRootContainer = (RelativeLayout) rootView.findViewById(AppResources9.IdResources.rl_link_root_container);
    }

    @Override
    protected void bindExtra3(Activity activity, Message message, int maxSize) {
        if (container != null) {
            container.setBackgroundResource(ChatBubbleHelper.getCardBackground());
        }

        if (linkRootContainer != null) {
            boolean isDing = DingMessageUtils.isDingMessage(message);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) linkRootContainer.getLayoutParams();
            if (isDing) {
                param.topMargin = DensityUtil.dpToPx(activity, 6f);
            } else {
                // The margin is set in both branches so a reused row does not keep the 6dp margin
                // left by an earlier ding message.
                param.topMargin = 0;
            }
            linkRootContainer.setLayoutParams(param);
        }
    }
}
