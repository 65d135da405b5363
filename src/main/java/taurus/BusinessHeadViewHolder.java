/*
 * Renders the header row of a business box: a title and an add button. Both the button and a tap
 * on the row call showActions. showActions either shows a menu of the item's sub-actions, opens
 * the item's own url in a web view, or opens nothing. Views are looked up once in initView and
 * reused by every later bindItem.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

import java.util.HashMap;
import java.util.Map;

public class BusinessHeadViewHolder extends BaseOneBoxViewHolder<BusinessItemObject> {
    private ImageView addImageView;
    private TextView titleView;

    public BusinessHeadViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.box_business_head;
    }

    @Override
    public void initView(View itemView) {
        this.titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_title);
        this.addImageView = (ImageView) itemView.findViewById(ResourceIds.IdRes.img_add);
    }

    @Override
    public void bindItem(final BusinessItemObject item) {
        // A null item leaves the previous title and click listener in place.
        if (item == null) {
            return;
        }

        //bind:title
        if (!TextUtils.isEmpty(item.title)) {
            this.titleView.setText(item.title);
        } else if(this.activity != null) {
            // The fallback text needs an activity; with an empty title and no activity, the view
            // keeps the text it showed before.
            this.titleView.setText(this.activity.getString(ResourceIds.AltStringIds.dt_business_add_visit_follow));
        }

        // The listener captures this item, so each bind replaces the listener set for the previous
        // item.
        this.addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActions(item);
            }
        });
    }

    @Override
    public void bindItemAt(BusinessItemObject item, View view, int position) {
        //跟新增按钮的展示逻辑一样
        showActions(item);
    }

    /**
     * A null item, or an activity that fails ActivityUtils.isActivityValid, stops here with no
     * dialog, no navigation and no click event; past this guard the click event at the end is
     * recorded on every path, including when nothing opens.
     */
    private void showActions(BusinessItemObject item) {
        if (item == null || !ActivityUtils.isActivityValid(this.activity)) {
            return;
        }

        // Only sub-actions that are non-null and carry a url become menu entries, and each entry
        // gets its list position plus one as its first argument; for example, actions [A, B] give
        // 1 and 2.
        if (item.actions != null && !item.actions.isEmpty()) {
            final DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(this.activity);

            for (int i = 0; i < item.actions.size(); i++) {
                BusinessItemObject subItem = item.actions.get(i);
                if (subItem != null && !TextUtils.isEmpty(subItem.url))
                    adapter.addItem(new MenuItem2(i+1, 0, subItem.title, subItem.url), false);
            }

            new DDAppCompatAlertDialog.Builder(this.activity).setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    if (which >= 0 && which <= adapter.getCount()) {
                        MenuItem2 selectItem = (MenuItem2)adapter.getItem(which);
                        // Opens the String held as the selected entry's data in a web view, then
                        // logs the chosen position plus one under the "index" key.
                        WebViewInterface.getInterfaceImpl().nav2WebView(BusinessHeadViewHolder.this.activity, (String) selectItem.data, null);
                        Map<String, String> menu = new HashMap<>();
                        menu.put("index", String.valueOf(which + 1));
                        UserTracker.getInstance().ctrlClicked("extcontact_interactions_add_click", menu);
                    }

                    // The dialog is dismissed whether or not a page was opened.
                    dialogInterface.dismiss();
                }
            }).show();
        } else if (!TextUtils.isEmpty(item.url)) {
            // This runs only when there are no sub-actions; the item's own url is opened directly,
            // and with neither, nothing opens.
            WebViewInterface.getInterfaceImpl().nav2WebView(this.activity, item.url, null);
        }

        //关联用户行为跟踪:新建拜访跟进
        UserTracker.getInstance().ctrlClicked("chat_onebox_contactexter_new_visitrecord");
    }

    @Override
    public boolean onItemLongClick(BusinessItemObject item, View view, int position) {
        return false;
    }
}
