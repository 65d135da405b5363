package com.alibaba.taurus.im.unread.selectcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.im.unread.ReadUnReadListModel;
import com.alibaba.taurus.im.unread.ReadUnreadListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import taurus.R;

/**
 * Shows the members picked for a ding ("selectedUserViewModel"), each checked; the user unchecks
 * those to leave out. Confirm returns RESULT_OK with the selection narrowed to the checked ones;
 * back returns RESULT_CANCELED with the selection as it came.
 */
public class DingNotifyUserCheckActivity extends BaseActionBarActivity {
    private static final String EXTRA_SELECTION = "selectedUserViewModel";

    private ReadUnreadListViewModel viewModel;
    private final List<ReadUnReadListModel> users = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.chatpages_ding_selected_users));
        viewModel = (ReadUnreadListViewModel) getIntent().getSerializableExtra(EXTRA_SELECTION);
        if (viewModel == null) {
            finish();
            return;
        }
        Set<ReadUnReadListModel> selected = viewModel.getReadUnreadListLiveData().getValue();
        if (selected != null) {
            users.addAll(selected);
        }
        List<String> names = new ArrayList<>();
        for (ReadUnReadListModel user : users) {
            names.add(user.getName());
        }
        listView = findViewById(R.id.ding_notify_user_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, true);
        }
        Button confirm = findViewById(R.id.ding_notify_user_confirm);
        confirm.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        List<ReadUnReadListModel> kept = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < users.size(); i++) {
            if (checked != null && checked.get(i)) {
                kept.add(users.get(i));
            }
        }
        if (kept.isEmpty()) {
            viewModel.getReadUnreadListLiveData().clear();
        } else {
            viewModel.getReadUnreadListLiveData().retainsAll(kept);
        }
        finishWith(Activity.RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        finishWith(Activity.RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTION, viewModel);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_notify_user_check;
    }
}
