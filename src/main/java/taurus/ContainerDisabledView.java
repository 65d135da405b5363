/*
 * Container view for search results. Its inner container is disabled so it ignores taps and long
 * presses. With bound data and the recall switch on, the root also gets the search background.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class ContainerDisabledView extends ContainerView {

    public ContainerDisabledView(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindView(View containerView, boolean needHighlight) {
        super.bindView(containerView, needHighlight);
        // The disabling runs whenever the root exists, whatever the gray switch says. Only the
        // background depends on the switch and on data.
        if (null != rootView) {
            final View innerContainer = rootView.findViewById(ResourceIds.IdRes.ll_container);
            innerContainer.setEnabled(false);
            innerContainer.setLongClickable(false);
            if (null != rootView && null != data && ImGrayConfig.isSearchMsgRecallTypeEnabled()) {
                rootView.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
            }
        }
    }
}
