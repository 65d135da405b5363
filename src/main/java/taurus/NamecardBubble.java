/*
 * Base view holder for namecard messages. bindViews inflates the subclass's content layout into
 * the bubble and finds the avatar and name views; bindExtra then fills them from the NamecardDo
 * carried as third-party data and installs a row click handler. A click opens either a bot
 * template profile, fetched asynchronously behind a loading dialog, or the user profile.
 * Subclasses supply both layouts and hook in through initExtraViews, called last in bindViews, and
 * bindExtra2, called last in every bindExtra.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Message;

public abstract class NamecardBubble extends AbsUserMsgViewHolder {
    private AvatarImageView avatarView;
    private TextView nameView;

    /**
     * Holds the last namecard bound; the click handler reads this field at click time rather than
     * a captured copy.
     */
    private NamecardDo namecard;

    NamecardBubble(boolean bSelf) {
        super(bSelf);
    }

    /** The layout of the row's bubble. */
    protected abstract int getBubbleLayoutRes();

    /** The layout of the row's content, inflated into the bubble's content stub. */
    protected abstract int getContentLayoutRes();

    @Override
    protected int getLayoutId() {
        return getBubbleLayoutRes();
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        // The stub is inflated only when the lookup returns a ViewStub; a null root or any other
        // view type skips inflation.
        View stub = rootView == null ? null : rootView.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getContentLayoutRes());
            ((ViewStub) stub).inflate();
        }
        // The namecard views are looked up in the rootView parameter, but the card background goes
        // on the holder's own rootView field.
        if (null != rootView) {
            avatarView = (AvatarImageView) rootView.findViewById(R.id.namecard_avatar);
            nameView = (TextView) rootView.findViewById(R.id.namecard_name);
            if (null != this.rootView) {
                this.rootView.setBackgroundResource(ChatBubbleHelper.getCardBackground());
            }
        }

        initExtraViews(rootView);
    }

    @Override
    protected void bindExtra(final Activity activity, final Message msg, int position) {
        // bSetNamecard stays false unless the third-party data is a NamecardDo, and the reset
        // branch below depends on it.
        boolean bSetNamecard = false;
        if (null != msg && msg.messageContent() != null) {
            Object extras = MessageExtras.getThirdPartyDo(msg);
            if (extras instanceof NamecardDo) {
                namecard = (NamecardDo) extras;

                if (null != avatarView) {
                    // The avatar media id is turned into a URL before the avatar view receives the
                    // name and that URL.
                    String mediaId2Url = MediaUrlResolver2.resolveUrl(namecard.avatarMediaId);
                    avatarView.setAvatar(namecard.name, mediaId2Url);
                }

                if (null != nameView) {
                    if (!TextUtils.isEmpty(namecard.name)) {
                        nameView.setText(namecard.name);
                    } else {
                        nameView.setText("");
                    }
                }

                bSetNamecard = true;

                // this.rootView is dereferenced here without a null check, so bindViews must have
                // set it before binding.
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            ActivityUtils.logDebug("跳转用户：uid：" + namecard.uid);
                        }

                        // A bot is detected first by the cached profile of the sender from the
                        // holder's message field having userType 5, then by the card's own type
                        // being 5; both open the bot profile.
                        UserProfileObject local = ContactInterface.getInterfaceImpl().getUserProfileFromCache(NamecardBubble.this.message.senderId());
                        boolean isFromBot = false;
                        if (local != null && local.userType == 5) {
                            isFromBot = true;
                        }

                        if (isFromBot) {
                            openBotProfile(activity, namecard.uid);
                        } else if (namecard.type == 5) {
                            openBotProfile(activity, namecard.uid);

                        } else {
                            // Otherwise the user profile opens with the card's phone and name, a
                            // from_name_card flag, and an add-friend block set when the captured
                            // msg's conversation is restricted.
                            Bundle bundle = new Bundle();
                            bundle.putString("user_mobile", namecard.phone);
                            bundle.putString("user_name", namecard.name);
                            bundle.putBoolean("from_name_card", true);

                            boolean forbidden = ConversationUtils2.isRestrictedConversation(
                                    msg.conversation());
                            bundle.putBoolean("intent_key_forbidden_add_friend", forbidden);
                            ContactInterface.getInterfaceImpl().navToUserProfile(activity, namecard.uid, bundle);
                        }
                    }
                });
            }
        }

        // A row without a NamecardDo has its avatar, name and click listener cleared, so a reused
        // row shows nothing from its previous message.
        if (!bSetNamecard) {
            if (null != avatarView) {
                avatarView.setAvatar("", null);
            }
            if (null != nameView) {
                nameView.setText("");
            }

            this.rootView.setOnClickListener(null);
        }

        // bindExtra2 runs whether or not a namecard was bound, even for a null message.
        bindExtra2(activity, msg, position);
    }

    /**
     * Requires a non-null activity, a uid above 0 and a DingtalkBaseActivity, which provides the
     * loading dialog; otherwise nothing happens.
     */
    private void openBotProfile(final Activity activity, final long namecardUid) {
        if (activity != null && namecardUid > 0) {
            if (!(activity instanceof DingtalkBaseActivity)) {
                return;
            }

            final DingtalkBaseActivity dingtalkActivity = (DingtalkBaseActivity)activity;
            dingtalkActivity.showLoadingDialog();
            // Both the success path and the error path dismiss the loading dialog; only a non-null
            // bot leads to the robot template profile, opened by its templateId.
            DataCallback2 botCallback = new DataCallback2() {
                @Override
                public void onDataReceived(Object bot) {
                    handleTemplate((BotModelObject) bot);
                }

                @Override
                public void onException(String code, String message) {
                    dingtalkActivity.dismissLoadingDialog();
                    ActivityUtils.showError(code, message);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }

                public void handleTemplate(final BotModelObject bot) {
                    dingtalkActivity.dismissLoadingDialog();
                    if (bot != null) {
                        ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(
                                activity,
                                bot.templateId,
                                null);
                    }
                }
            };

            // The callback is wrapped by the EVENTBUTLER artifact's newCallback along with the
            // activity before the bot is fetched by uid.
            BotModelService.getInstance().fetchBotModel(namecardUid, ((EventButler) Doraemon
                   .getArtifact("EVENTBUTLER"))
                    .newCallback(botCallback, DataCallback2.class, activity));
        }
    }

    @Override
    public String getAccessibilityText() {
        // The spoken text joins the sender, the namecard label and whatever name the name view
        // currently shows.
        return StringUtils3.join(new String[]{
                getSenderName(),
                getString(R.string.dt_accessibility_conversation_send_name_card),
                readText(nameView)
        });
    }

    @Override
    public String getQuoteAccessibilityText() {
        return StringUtils3.join(new String[]{
                getString(R.string.lst_msg_tip_namecard),
                readText(nameView)
        });
    }

    protected abstract void initExtraViews(View rootView);

    protected abstract void bindExtra2(Activity activity, Message msg, int position);

    /**
     * Returns an empty string for a null view or null text, so the joins never receive null.
     */
    private static String readText(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
