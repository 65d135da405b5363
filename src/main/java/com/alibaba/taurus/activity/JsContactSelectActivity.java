package com.alibaba.taurus.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;

import java.util.ArrayList;
import java.util.List;

import taurus.PermissionRequester;
import taurus.R;

/**
 * The JS phone-contacts picker (/contact/js_contact_select.html, opened by ContactSelectApi's
 * chooseMobileContacts with the extras multiple, maxUsers, limitTips and title): lists the device's
 * phone book; a tap picks one contact, or with multiple checks up to maxUsers of them (limitTips
 * shown past it) until confirm. The page is opened without a request code, so the picked contacts,
 * a JSON array of {name, mobile} in the "result" extra, go to the H5 container's result listeners;
 * leaving it (back, or the phone book refused) hands them none, so the page's listener is let go.
 */
public class JsContactSelectActivity extends BaseActionBarActivity {

    private final List<JSONObject> contacts = new ArrayList<>();
    private ListView listView;
    private boolean multiple;
    private int maxUsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiple = getIntent().getBooleanExtra("multiple", false);
        maxUsers = getIntent().getIntExtra("maxUsers", 0);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        listView = (ListView) findViewById(R.id.js_contact_select_list);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener((parent, view, position, id) -> onContactClick(position));
        View confirm = findViewById(R.id.js_contact_select_confirm);
        confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(v -> finishWith(listView.getCheckedItemPositions()));
        PermissionRequester.requestPermissions(this, Manifest.permission.READ_CONTACTS)
                .onGranted(this::loadContacts)
                .onDenied(() -> finishWith(null))
                .start();
    }

    private void loadContacts() {
        List<String> rows = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("mobile", cursor.getString(1));
                contacts.add(contact);
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, rows));
    }

    private void onContactClick(int position) {
        if (!multiple) {
            SparseBooleanArray picked = new SparseBooleanArray();
            picked.put(position, true);
            finishWith(picked);
        } else if (maxUsers > 0 && listView.getCheckedItemCount() > maxUsers) {
            listView.setItemChecked(position, false);
            String limitTips = getIntent().getStringExtra("limitTips");
            ToastUtil.showToast(this, TextUtils.isEmpty(limitTips)
                    ? getString(R.string.contact_select_all_exced_limit, maxUsers) : limitTips);
        }
    }

    private void finishWith(SparseBooleanArray picked) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < contacts.size(); i++) {
            if (picked != null && picked.get(i)) {
                result.add(contacts.get(i));
            }
        }
        Intent data = new Intent().putExtra("result", result.toJSONString());
        setResult(RESULT_OK, data);
        H5ActivityResultManager.getInstance().sendResult(-1, RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_js_contact_select;
    }
}
