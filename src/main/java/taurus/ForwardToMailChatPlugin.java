/*
 * Adds a mail-participant header item, shown only when not in group-only mode and when the shared
 * context marks the forward as coming from an email send. onInit reads the mail server id, file
 * path and account name only when the action-type extra matches one of the two mail-to-chat
 * actions; otherwise they stay null. Clicking opens the mail module's participant chooser with
 * these values and a fixed limit of 30, and finishes the activity once the callback reports data.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

public class ForwardToMailChatPlugin extends ForwardHeaderPlugin {
    private AdaptiveGridLayout.GridItem chatItem;
    private boolean fromEmailSend = false;
    private String serverId;
    private String filePath;
    private String accountName;

    @Override
    public void onInit() {
        // The same action-type extra is compared against both mail-to-chat actions; either match
        // loads the three mail fields.
        if(TextUtils.equals("intent_key_send_mail_to_chat_action_type",
                intent.getStringExtra("android.intent.mail.EXTRA_ACTION_TYPE")) ||
                TextUtils.equals("intent_key_send_mail_file_to_chat_action_type",
                        intent.getStringExtra("android.intent.mail.EXTRA_ACTION_TYPE"))) {
            serverId = intent.getStringExtra("intent_key_mail_server_id");
            filePath = intent.getStringExtra("intent_key_mail_file_path");
            accountName = intent.getStringExtra("intent_key_mail_account_name");
        }
        // Read unconditionally, so the item's visibility depends only on the context flag, not on
        // the action type.
        fromEmailSend = context.mFromEmailSend;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean groupOnly) {
        // In group-only mode, or without the email-send flag, null is returned and no item is
        // shown.
        if(!groupOnly && fromEmailSend) {
            if(chatItem == null)
                chatItem = buildItem(ResourceUtils.getString(ResourceIds.AltStringIds.dt_mail_participant), ResourceUtils.getString(ResourceIds.AltStringIds.icon_mail_chat), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showParticipantPicker();
                    }
                });
            return chatItem;
        } else
            return null;
    }

    private void showParticipantPicker() {
        Bundle bd = new Bundle();
        // The limit is fixed at 30 and ignores any count_limit extra on the intent.
        bd.putInt("count_limit", 30);
        bd.putString("activity_identify", "mail_detail_chat");

        String title = ResourceUtils.getString(ResourceIds.AltStringIds.act_create_conversation);
        bd.putString("title",title);

        bd.putString("file_url",filePath);

        // accountName and serverId may be null here when the action type did not match in onInit.
        MailInterface.getInterfaceImpl().nav2ChooseParticipant(activity, accountName, serverId, bd, new DataCallback2<Void>(){

            @Override
            public void onDataReceived(Void aVoid) {
                onParticipantsPicked(aVoid);
            }

            @Override
            public void onException(String s, String s1) {
                // A failure is only traced; the activity stays open and the user sees no message.
                TraceUtil.recordTrace("im", null, StringUtils3.concat("forward cmail participant fail code,", s, " reason,", s1));
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }

            // Success finishes the activity through a post on the main-thread handler rather than
            // in the callback body.
            public void onParticipantsPicked(Void v) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        });

        // Recorded as soon as navigation is requested, before any participant result arrives.
        UserTracker.getInstance().ctrlClicked("mail_2chat_part");
    }

}
