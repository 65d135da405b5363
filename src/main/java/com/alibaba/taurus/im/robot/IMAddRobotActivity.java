package com.alibaba.taurus.im.robot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.wukong.im.Conversation;

import taurus.DataCallback2;
import taurus.ImLog;
import taurus.R;
import taurus.TaurusSdk;
import taurus.UriOpener;

/**
 * Add-robot page: shows the robot template ("robot_template", or loaded by "robot_template_id")
 * for the conversation ("conversation"); its add button opens the template's setting page, where
 * the robot is set up for the conversation, and the page closes with RESULT_OK.
 */
public class IMAddRobotActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private static final String TAG = "IMAddRobotActivity";

    private Conversation conversation;
    private BotTemplateModelObject template;

    private AvatarImageView avatarView;
    private TextView nameView;
    private TextView briefView;
    private TextView addView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_add_robot);
        avatarView = (AvatarImageView) findViewById(R.id.robot_avatar);
        nameView = (TextView) findViewById(R.id.tv_robot_name);
        briefView = (TextView) findViewById(R.id.tv_robot_brief);
        addView = (TextView) findViewById(R.id.tv_add);
        addView.setOnClickListener(this);

        Intent intent = getIntent();
        conversation = (Conversation) intent.getSerializableExtra("conversation");
        template = (BotTemplateModelObject) intent.getSerializableExtra("robot_template");
        long templateId = intent.getLongExtra("robot_template_id", 0L);
        if (template != null) {
            showTemplate(template);
        } else if (templateId > 0L) {
            IMInterface.getInterfaceImpl().getBotTemplateByTemplateId(templateId, new DataCallback2<BotTemplateModelObject>() {
                @Override
                public void onDataReceived(BotTemplateModelObject data) {
                    template = data;
                    showTemplate(data);
                }

                @Override
                public void onException(String code, String reason) {
                    ImLog.logError(TAG, "load template failed: " + code + ", " + reason);
                    finish();
                }

                @Override
                public void onProgress(BotTemplateModelObject data, int progress) {
                }
            });
        } else {
            ImLog.logError(TAG, "params invalid : no robot template");
            finish();
        }
    }

    private void showTemplate(BotTemplateModelObject model) {
        if (model == null || isFinishing()) {
            return;
        }
        setTitle(model.name);
        nameView.setText(model.name);
        briefView.setText(model.brief);
        avatarView.setAvatar(model.name, model.icon);
        addView.setEnabled(model.canAddInMobile() && !TextUtils.isEmpty(model.directSettingBotURL));
    }

    @Override
    public void onClick(View view) {
        if (view != addView || template == null || TextUtils.isEmpty(template.directSettingBotURL)) {
            return;
        }
        Bundle extras = new Bundle();
        if (conversation != null) {
            extras.putSerializable("conversation", conversation);
        }
        UriOpener opener = TaurusSdk.getService(UriOpener.class);
        if (opener == null) {
            ImLog.logError(TAG, "no uri opener for " + template.directSettingBotURL);
            return;
        }
        opener.open(this, Uri.parse(template.directSettingBotURL), extras);
        setResult(RESULT_OK);
        finish();
    }
}
