/*
 * Base for header plugins. init stores the context together with its activity and intent, and
 * buildItem packages a label, icon text and click listener into a grid item that createItem can
 * return.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkim.forward.header.ForwardPluginContext;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;

public abstract class ForwardHeaderPlugin implements ForwardHeaderItem {

    protected ForwardPluginContext context;
    protected Activity activity;
    protected Intent intent;
    protected ForwardHeaderHost host;


    @Override
    public void init(ForwardPluginContext context) {
        this.context = context;
        this.activity = context.mActivity;
        this.intent = context.mIntent;
        // onInit runs after the fields above are set, so subclasses can read all of them from
        // onInit onward.
        onInit();
    }

    @Override
    public void setHost(ForwardHeaderHost host) {
        this.host = host;
    }

    public abstract void onInit();

    protected AdaptiveGridLayout.GridItem buildItem(String label, String icon, View.OnClickListener clickListener) {
        AdaptiveGridLayout.GridItem item = new AdaptiveGridLayout.GridItem();
        item.title = label;
        item.icon = icon;
        item.onClickListener = clickListener;
        return item;
    }
}
