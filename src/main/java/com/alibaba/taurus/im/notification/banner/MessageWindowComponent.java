/*
 * Builds a horizontal list view, a model and a presenter over both, and gives the list an
 * initially empty adapter whose item clicks come back here. getView asks the presenter to load
 * messages and returns the list. A click turns the item's action value into a URI, adds the unread
 * count, and opens it through a registered UriOpener, or through Router when no opener is
 * registered.
 */
package com.alibaba.taurus.im.notification.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alibaba.taurus.im.notification.banner.view.MessageBoxView;
import com.alibaba.taurus.im.notification.banner.view.MessageWindowView;

import java.util.ArrayList;

import taurus.ImLog;
import taurus.MessageBoxAdapter;
import taurus.MessageBoxItem2;
import taurus.MessageWindowModel;
import taurus.MessageWindowPresenter;
import taurus.Router;
import taurus.TaurusSdk;
import taurus.UriOpener;

public class MessageWindowComponent implements MessageBoxAdapter.OnItemClickListener {

    private final MessageWindowView messageWindowView;
    private final MessageWindowPresenter presenter;
    private final Context context;

    public MessageWindowComponent(Context container) {
        messageWindowView = new MessageWindowView(container);
        context = container;
        MessageWindowModel model = new MessageWindowModel();
        presenter = new MessageWindowPresenter(messageWindowView, model);
        MessageBoxAdapter adapter = new MessageBoxAdapter(context, new ArrayList<MessageBoxItem2>());
        adapter.setOnItemClickListener(this);
        messageWindowView.setAdapter(adapter);
    }

    public View getView() {
        // Every call starts a new load, so calling getView more than once reloads the messages.
        presenter.loadMessages();
        return messageWindowView;
    }

    @Override
    public void onItemClick(MessageBoxView view, MessageBoxItem2 item) {
        // Items without an action are ignored.
        if (item.action != null) {
            try {
                //目前只支持跳转
                Uri.Builder builder = Uri.parse(item.action.actionValue).buildUpon();
                builder.appendQueryParameter("unreadNum", String.valueOf(item.reminder.unreadCount));
                Uri uri = builder.build();
                UriOpener opener = TaurusSdk.getService(UriOpener.class);
                if (opener != null) {
                    opener.open(context, uri);
                } else {
                    //如果没有opener，就试试直接用Router去打开
                    Router.getInstance().build(uri).navigation(context);
                }
            } catch (Exception e) {
                // Any failure while parsing or opening is only logged, so a bad action value
                // leaves the screen unchanged.
                ImLog.logInfo("MessageWindowComponent", "onBannerItemViewClick:", e);
            }
        }
    }
}
