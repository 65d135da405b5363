package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.components.addnewcontact.AddNewContactComponentPresenter;

/**
 * The "new contacts" row at the top of my contacts: the count of new contact requests as a badge
 * (hidden at 0). A tap opens the new contact requests.
 */
public class AddNewContactView extends BaseComponentView<NewContactResult, AddNewContactComponentPresenter> {

    private final View contentView;
    private final TextView countView;

    public AddNewContactView(final Activity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.contactselect_add_new_contact_view, null);
        countView = (TextView) contentView.findViewById(R.id.contactselect_new_contact_count);
        contentView.setOnClickListener(v -> Router.getInstance().build("/contact/new_friend.html").navigation(activity));
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /** The request count has arrived. */
    public void onContactCreated(NewContactResult result) {
        showData(result);
        countView.setText(result.contactId > 99 ? "99+" : String.valueOf(result.contactId));
        countView.setVisibility(result.contactId > 0 ? View.VISIBLE : View.GONE);
    }
}
