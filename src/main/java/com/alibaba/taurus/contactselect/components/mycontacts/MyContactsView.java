package com.alibaba.taurus.contactselect.components.mycontacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.ui.components.BaseComponentView;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.MyContactDomainModel;
import taurus.R;
import taurus.Router;
import taurus.SignCallback;

/**
 * The "my contacts" row: a title and an unread badge, hidden while the count is 0. A tap loads the
 * user's contact domains and opens the my contacts list with them.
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
                new MyContactDomainModel().loadMyContactDomains(new SignCallback<List<ContactDomain>>() {
                    @Override
                    public void onError(ApiError error) {
                        onSuccess(null);
                    }

                    @Override
                    public void onSuccess(List<ContactDomain> domains) {
                        // As the home panel passes them: the row's title, and the domains, the first
                        // the one whose contacts the page lists.
                        Bundle params = activity.getIntent().getExtras() == null ? new Bundle() : activity.getIntent().getExtras();
                        params.putString("contact_page_title", activity.getString(R.string.contact_select_my_contact));
                        // The user's own contacts, not a picker: a retry that re-reads the options keeps them so.
                        params.putBoolean("isShowCheck", false);
                        if (domains != null && domains.size() > 0) {
                            params.putSerializable("myContactDomains", new ArrayList<>(domains));
                            params.putSerializable("curContactDomain", domains.get(0));
                        }
                        Router.getInstance().build("/contactselect/my_contacts_select.html").with(params).navigation(activity);
                    }
                });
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
