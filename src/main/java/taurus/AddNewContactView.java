package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.addnewcontact.AddNewContactComponentPresenter;

/**
 * The "new contacts" row of the my contacts page: a title and the badge of unread contact applies,
 * hidden while there are none. A tap opens the list of contact applies.
 */
public class AddNewContactView extends BaseComponentView<NewContactResult, AddNewContactComponentPresenter> {

    private final View contentView;
    private final TextView unreadView;

    public AddNewContactView(final Activity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_add_new_contact_entry, null);
        unreadView = contentView.findViewById(R.id.add_new_contact_unread);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/contact/new_friend.html").navigation(activity);
            }
        });
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public void onContactCreated(NewContactResult result) {
        bindData(result);
        unreadView.setText(result.contactId > 99 ? "99+" : String.valueOf(result.contactId));
        unreadView.setVisibility(result.contactId > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        unreadView.setVisibility(View.GONE);
    }
}
