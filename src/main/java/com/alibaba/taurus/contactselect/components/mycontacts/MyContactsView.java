package com.alibaba.taurus.contactselect.components.mycontacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;

import taurus.R;
import taurus.Router;

/**
 * The "my contacts" row: a title and an unread badge, hidden while the count is 0. A tap opens
 * the my contacts list.
 */
public class MyContactsView extends BaseComponentView<Long, MyContactsPresenter> {

    private final View contentView;
    private final TextView unreadView;

    public MyContactsView(final Activity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_my_contacts_entry, null);
        unreadView = contentView.findViewById(R.id.my_contacts_unread);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/contactselect/my_contacts_select.html").navigation(activity);
            }
        });
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /** Shows or hides the whole row. */
    public void setVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setUnreadCount(long count) {
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
