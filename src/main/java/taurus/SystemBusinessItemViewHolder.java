/*
 * Renders a system business row as a single line of text taken from the item's title. A tap opens
 * the item's url in a web view. initView looks up the text view once, bindItem fills it, and
 * bindItemAt ignores taps on items without a url.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

public class SystemBusinessItemViewHolder extends BaseOneBoxViewHolder<BusinessItemObject> {
    private TextView contentView;

    public SystemBusinessItemViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.box_business_item_system;
    }

    @Override
    public void initView(View itemView) {
        this.contentView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_content);
    }

    @Override
    public void bindItem(BusinessItemObject item) {
        // A null item leaves the row showing the previous item's text.
        if (item == null) {
            return;
        }

        //bind:content
        if (!TextUtils.isEmpty(item.title)) {
            // Reached only with a non-empty title. An empty title clears the previous text
            // below.
            this.contentView.setText(item.title);
        } else {
            this.contentView.setText("");
        }
    }

    @Override
    public void bindItemAt(BusinessItemObject item, View view, int position) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }

        //协议目前支持webview
        WebViewInterface.getInterfaceImpl().nav2WebView(activity, item.url, null);
    }

    @Override
    public boolean onItemLongClick(BusinessItemObject item, View view, int position) {
        return false;
    }
}
