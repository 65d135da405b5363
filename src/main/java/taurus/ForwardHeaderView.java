/*
 * Hosts the forward screen's header grid and the plugins that fill it. createHeaderView inflates
 * the layout and builds the plugin list, attachPlugins then connects each plugin to this host and
 * to the context, and show rebuilds the grid from whatever items the plugins return. The view also
 * holds the selected keys, recipients view and forward id, which plugins read or set through the
 * host interface.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.forward.header.ForwardPluginContext;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ForwardHeaderView implements ForwardHeaderItem.ForwardHeaderHost {

    public ForwardHeaderView() {
    }

    private List<AdaptiveGridLayout.GridItem> items = new ArrayList<>();
    private AdaptiveGridLayout gridLayout;
    private Set<String> selectedKeys;
    private MessageRecipientsView recipientsView;
    private long forwardId;

    private List<ForwardHeaderItem> plugins = new ArrayList<>();

    public View createHeaderView(Activity activity) {
        View view = View.inflate(activity, ResourceIds.LayoutIds.activity_msg_forward_select_item_header, null);
        gridLayout = view.findViewById(ResourceIds.IdRes.gl_adaptive_new_header);
        initPlugins();
        return view;
    }

    private void initPlugins() {
        ForwardHeaderItem plugin1 = new ForwardToNewChatPlugin();
        ForwardHeaderItem plugin2 = new ForwardToContactPlugin();
        ForwardHeaderItem plugin3 = new ForwardToGroupPlugin();
        ForwardHeaderItem plugin4 = new ForwardToMailPlugin();

        ForwardHeaderItem item5 = new ForwardToMailChatPlugin();
        ForwardHeaderItem item6 = new ForwardToProfessionCirclePlugin();
        ForwardHeaderItem item7 = new ConnectionCircleItem();
        // Items appear in the grid in the order of this list.
        plugins.addAll(Arrays.asList(plugin1, plugin2, plugin3, plugin4, item5, item6, item7));
    }

    public void attachPlugins(ForwardPluginContext context) {
        // setHost runs before init, so a plugin already has its host inside onInit.
        for (ForwardHeaderItem item : plugins) {
            item.setHost(this);
            item.init(context);
        }
    }

    public void setSelectedKeys(Set<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    public void setRecipientsView(MessageRecipientsView recipientsView) {
        this.recipientsView = recipientsView;
    }

    public long getForwardId() {
        return forwardId;
    }

    /**
     * Needs createHeaderView to have run first, because gridLayout is assigned there.
     */
    public void hide() {
        gridLayout.setVisibility(View.GONE);
    }


    /**
     * The flag reaches every plugin as createItem's forwardOnly argument. Items are rebuilt from
     * scratch on each call, and plugins that return null are left out.
     */
    public void show(boolean show) {
        gridLayout.setVisibility(View.VISIBLE);
        items.clear();

        for (ForwardHeaderItem item : plugins) {
            AdaptiveGridLayout.GridItem gridItem = item.createItem(show);
            if (gridItem != null) {
                items.add(gridItem);
            }
        }
        gridLayout.setList(items);
    }

    @Override
    public void setForwardId(long forwardId) {
        this.forwardId = forwardId;
    }


    @Override
    public Set<String> getSelectedKeys() {
        return selectedKeys;
    }

    @Override
    public MessageRecipientsView getRecipientsView() {
        return recipientsView;
    }
}
