package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalkim.IMBaseActivity;

import taurus.R;

/**
 * Edits a group's description. The text to start from comes in "intent_key_group_desc"; saving
 * ends the page with RESULT_OK and the edited text under the same key, which the group management
 * page writes to the conversation.
 */
public class GroupDescEditActivity extends IMBaseActivity {

    private static final String KEY_GROUP_DESC = "intent_key_group_desc";

    private EditText descEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_desc_edit);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.dt_conversation_setting_group_desc_title));
        }
        descEdit = (EditText) findViewById(R.id.group_desc_edit);
        String desc = getIntent().getStringExtra(KEY_GROUP_DESC);
        if (desc != null) {
            descEdit.setText(desc);
            descEdit.setSelection(desc.length());
        }
        findViewById(R.id.group_desc_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(KEY_GROUP_DESC, descEdit.getText().toString().trim());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
