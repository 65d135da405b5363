/*
 * Contract between a header plugin and its host. The host calls setHost and then init, and calls
 * createItem each time it rebuilds the header; a null item means the plugin shows nothing.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.forward.header.ForwardPluginContext;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;

import java.util.Set;

public interface ForwardHeaderItem {

    interface ForwardHeaderHost {

        void setForwardId(long id);
        Set<String> getSelectedKeys();
        MessageRecipientsView getRecipientsView();
    }

    void init(ForwardPluginContext context);
    void setHost(ForwardHeaderItem.ForwardHeaderHost host);
    AdaptiveGridLayout.GridItem createItem(boolean forwardOnly);
}
