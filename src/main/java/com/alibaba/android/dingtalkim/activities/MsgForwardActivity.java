/*
 * Runs the screen where the user picks where a message, share or mail should go, then hands each
 * chosen target to one BaseForwardHandler built from the launching intent. onCreate builds the
 * views, parseIntent turns intent extras into mode flags (system share, SDK share, emotion, mail,
 * tele-conference, remind, plain forward) and payload fields, and getSourceMessage may load the
 * source message before initForward creates the handler, applies the pick mode, loads the recent
 * list and registers local broadcast receivers. Child pickers report back through those
 * broadcasts, and the embedded search fragment reports through the choose controls and the
 * StorageWriter methods write and writeFlag. In single mode a tap goes through
 * forwardToConversationOption and share2Conversation to the handler; in multiple mode taps toggle
 * entries in a MessageRecipientsView whose add button calls the handler's handleMultiShare.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.ConversationPickHandler;
import com.alibaba.android.dingtalkim.forward.EmotionConversationPickerHandler;
import com.alibaba.android.dingtalkim.forward.EmotionSendForwardHandler;
import com.alibaba.android.dingtalkim.forward.EmotionShareForwardHandler;
import com.alibaba.android.dingtalkim.forward.FavoriteForwardHandler;
import com.alibaba.android.dingtalkim.forward.ForwardCombineHandler;
import com.alibaba.android.dingtalkim.forward.MailFileForwardHandler;
import com.alibaba.android.dingtalkim.forward.MailForwardHandler;
import com.alibaba.android.dingtalkim.forward.MessageForwardHandler;
import com.alibaba.android.dingtalkim.forward.MessageForwardMailStyleHandler;
import com.alibaba.android.dingtalkim.forward.MiniAppForwardHandler;
import com.alibaba.android.dingtalkim.forward.MsgForwardStatistics;
import com.alibaba.android.dingtalkim.forward.NameCardForwardHandler;
import com.alibaba.android.dingtalkim.forward.OpenEncryptMsgForwardHandler;
import com.alibaba.android.dingtalkim.forward.PickForwardHandler;
import com.alibaba.android.dingtalkim.forward.RemindForwardHandler;
import com.alibaba.android.dingtalkim.forward.ShareSdkForwardHandler;
import com.alibaba.android.dingtalkim.forward.ShareTextSendForwardHandler;
import com.alibaba.android.dingtalkim.forward.ShareTypeForwardHandler;
import com.alibaba.android.dingtalkim.forward.SpaceForwardHandlerV2;
import com.alibaba.android.dingtalkim.forward.SpaceLinkForwardHandler;
import com.alibaba.android.dingtalkim.forward.TeleConfForwardHandler;
import com.alibaba.android.dingtalkim.forward.WebFileForwardHandler;
import com.alibaba.android.dingtalkim.forward.header.ForwardPluginContext;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.android.dingtalkim.impls.MsgForwardContactChooseControl;
import com.alibaba.android.dingtalkim.impls.MsgForwardGroupChooseControl;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.android.dingtalkim.models.DialogParamsObject;
import com.alibaba.android.dingtalkim.models.ShareDelegate;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import taurus.AppContext2;
import taurus.ActivityUtils;
import taurus.CloudSettingStore;
import taurus.CollectionUtils2;
import taurus.CollectionUtils3;
import taurus.ConversationHelper;
import taurus.ConversationLoader;
import taurus.ConversationUtils;
import taurus.ConversationUtils2;
import taurus.ConversationUtils5;
import taurus.ConversationAvatarLoader;
import taurus.ChatConstants;
import taurus.CallbackProxy;
import taurus.DataCallback2;
import taurus.ForwardChecker;
import taurus.ForwardDataCenter;
import taurus.ForwardHeaderView;
import taurus.ForwardOptions;
import taurus.ForwardUtils;
import taurus.ConversationSettingsNavigator;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.IntentExtras;
import taurus.Logger3;
import taurus.MainThreadHandler;
import taurus.MergeForwardCache;
import taurus.MessageUtils2;
import taurus.MailUtils;
import taurus.NumberUtils;
import taurus.OpenEncryptUtils;
import taurus.ResourceIds;
import taurus.ResultCallback2;
import taurus.StorageWriter;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;
import taurus.ConversationListAdapter;

/**
 * Listens to clicks on the header rows and to item clicks on both the recent and mail-recent
 * lists, and implements StorageWriter so the choose controls built with this activity can hand
 * search picks back through write and writeFlag.
 */
public class MsgForwardActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StorageWriter {
    private static final String TAG = MsgForwardActivity.class.getSimpleName();
    private String conferenceId;
    private String confAction;
    /**
     * Starts true, is set false in onCreate and true again in onDestroy; async callbacks such as
     * sendOfflineMail, showSearch and the delayed search-focus runnable check it so they do
     * nothing once teardown has begun.
     */
    private boolean destroyed = true;
    protected String mailServerId;
    protected String mailMsgId;
    protected String mailTitle;
    protected String mailAccountName;
    protected String mailFilePath;
    /**
     * Set by several intent paths (system share, share_from extra, space objects, web files,
     * favorites) and read when building child-picker extras and the ShareTypeForwardHandler; a
     * private file (filePrivateTag 1) forces it back to false.
     */
    private boolean fromShare;
    private String shareMimeType;
    /**
     * 是否为分享出去的
     */
    private boolean sdkShare;
    /**
     * Set when the intent action type asks to share an emotion package; it selects an emotion
     * handler in createForwardHandler and routes every non-dialog broadcast through
     * handleConversationIntent.
     */
    private boolean emotionShare;
    private boolean teleConf;
    private String shareCallbackId;
    /**
     * Only filled by handleTextShare from the im_at_id_list extra and only consumed by the
     * ShareTextSendForwardHandler created for shareType 2.
     */
    private long[] atIdList;
    private String shareBizType;

    /**
     * Key into MergeForwardCache for combined forwards; a positive value lets shouldShowDingMail
     * return true for forward modes 2, 3 and 4, and onDestroy removes the cached messages under
     * this key.
     */
    private long timeStamp = 0L;
    /**
     * Created in initForward from navigatorFrom and the space extras, then attached to the handler
     * before every share in share2Conversation.
     */
    private MsgForwardStatistics statistics;

    private AbsSearchFragment searchFragment;
    /**
     * Exactly one handler is live at a time; createForwardHandler calls onDestroy on the previous
     * one before building a replacement, and the onDestroy of this activity releases the current
     * one.
     */
    private BaseForwardHandler forwardHandler;
    private MessageRecipientsView recipientsView;
    /**
     * True while the search UI is open; onCreateOptionsMenu adds the search action only in this
     * state, and onBackPressed leaves search instead of finishing when it is set.
     */
    private boolean searchMode;

    private String srcMessageId;
    /**
     * Either read directly from the message extra or filled asynchronously by getSourceMessage;
     * many visibility checks (encryption, circle support, ding mail) pass it to helpers and it may
     * still be null when they run.
     */
    private Message srcMessage;
    private String conversationId;
    private String sharePicUrl;
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    private String sharePicUrlToDing;
    private String dingTextContent;
    private String fileName;
    private String fileUrl;
    /**
     * A value of 1 marks a private local file: parseIntent then sets shareType 4, builds a file
     * URI from fileUrl and forces fromShare false; the value is also copied into a SpaceDo before
     * its handler is built.
     */
    private int filePrivateTag;
    /**
     * First element of the msg_entity_list extra; createForwardHandler only handles a SpaceDo or a
     * SpaceLinkDo here, and any non-null value also sets fromShare.
     */
    private Object spaceObject;
    private NamecardDo namecard;
    private MiniAppDo miniApp;
    /**
     * Batch of favorite messages to send; a non-null list sets fromShare and, if no earlier branch
     * matched, selects FavoriteForwardHandler.
     */
    private List<IMInterface.SendMessageObject> favoriteMessages;
    private String spaceTransferSrc;
    private String spaceStatisticKey;
    /**
     * Conversation ids passed in by the caller; they seed the recipients view in multiple mode,
     * become preselected uids for the contact chooser, and are passed on unchanged to the group
     * picker.
     */
    private String[] conversationIds;
    /**
     * Set for remind intents; selects RemindForwardHandler and makes the group picker receive the
     * original data URI and remindLogic.
     */
    private boolean directOpenConversation;
    private RemindForwardHandler.RemindForwarAtyLogic remindLogic;
    /**
     * A fresh seed generated whenever an encrypted source message opens the group picker or
     * conversation creation; a later FORWARD broadcast whose seed differs makes the
     * encrypted-message handler path close the page instead of forwarding.
     */
    private long encryptMenuSeed;
    /**
     * Only set for tele-conference intents; it makes filterByDomain drop every function-account
     * entrance conversation that has a msg_type list, without comparing msgTypes.
     */
    private boolean msgTypeFiltered = false;
    /**
     * Not final because handleMultiImageShare replaces the whole list with the one from the
     * intent; other paths append to it.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private final ArrayList<Uri> fileUris = new ArrayList<>();
    /**
     * -1 means no share payload; the values assigned here are 1 for a share URL, 2 for text, 3 for
     * images, 4 for files and 5 for a mix of images and files, and createForwardHandler and
     * bindConnectionCircleButton branch on them.
     */
    private int shareType = -1;

    // UI
    private RelativeLayout newForwardLayout;

    private View contactLayout;
    private View headerView;
    private View sessionHeaderView;
    private RelativeLayout groupLayout;
    private RelativeLayout dingMailLayout;
    private Button finishButton;

    private View searchButtonView;

    /**
     * Backing list of recentAdapter; it is cleared and refilled on the main thread inside
     * showConversationList.
     */
    private final List<DingtalkConversation> recentConversations = new ArrayList<>(); // 最近的conversation
    /**
     * Only used by the old UI's separate mail list; in the new UI mail conversations are merged
     * into the main list instead.
     */
    private final List<DingtalkConversation> mailRecentConversations = new ArrayList<>(); // 最近的mail conversation

    private ListView recentListView;

    private ConversationListAdapter recentAdapter;
    private ListView mailRecentListView;

    /**
     * When true, multi-select is switched off, message type 400 is added for domain filtering, the
     * participant row is shown, and conversation picks may take the cmail path of
     * MailForwardHandler.
     */
    private boolean mailMode = false; // 转发邮件进来的
    private boolean mailOperation = false;// mail action 从邮箱进来的
    private ConversationListAdapter mailRecentAdapter;

    private TextView groupTitle, mailRecentTitle, dingMailTitle;

    private RelativeLayout mailParticipantLayout;

    // param
    private boolean filterShopping;
    private boolean entranceConversation = false; // 入口群
    /**
     * Message types being forwarded, filled from the msg_types extra and by the share and mail
     * branches; filterByDomain hides an entrance conversation whose msg_type config lacks any one
     * of them.
     */
    private final List<Integer> msgTypes = new ArrayList<>(); // 转发的消息类型

    /**
     * Read from intent_key_im_forward_mode in createForwardHandler; 1 builds PickForwardHandler, 2
     * and 3 a message handler, 4 ForwardCombineHandler, 5 the mail-style handler, and any other
     * value the plain ConversationPickHandler.
     */
    private int forwardMode;
    /**
     * 是否显示从通讯录选择
     */
    private boolean pickOrgContact;

    /**
     * Read from is_confirm (default true) and passed to the space, space-link and plain pick
     * handlers.
     */
    private boolean isConfirm;

    /**
     * From intent_key_im_forward_edit_mode; a value of 2 forces multiple mode in applyPickMode,
     * and the multiple-send menu item only appears when it is 0.
     */
    private int editMode;

    /**
     * Current pick state; supportMultiple only says whether switching is allowed. setMultipleMode
     * is the one place that should change it together with the header rows, recipients view and
     * adapter.
     */
    private boolean multipleMode;

    /**
     * Recipients handed in by the caller; when present they take priority over conversationIds
     * when the recipients view is first created.
     */
    private ArrayList<MessageRecipientDataObject> initialRecipients;

    /**
     * 消息转发多选
     */
    private boolean supportMultiple;

    /**
     * Conversations locked as selected; onItemClick refuses to toggle them and the adapter
     * receives them as selected ids. When intent_key_selected_cancel is true the set is created
     * but left empty.
     */
    private HashSet<String> selectedConversationIds;

    /**
     * forward计数
     */
    private int forwardCount;

    /**
     * Both controls are created at the end of initForward and passed to every new search fragment,
     * so multiple-mode picks made in search are kept in them and read back in writeFlag.
     */
    private MsgForwardContactChooseControl contactChooseControl;
    private MsgForwardGroupChooseControl groupChooseControl;

    /**
     * Serializable delegate taken from the emotion-share intent; a UseEmotionPackageDelegate
     * instance selects the picker handler, any other value the share handler.
     */
    private ActivityLogicInjecter emotionShareDelegate;
    private String emotionPackageDesc;
    /**
     * Only created for SDK out-share intents; its presence enables the profession and connection
     * circle share rows and it is released in onDestroy.
     */
    private ShareDelegate shareDelegate;

    /**
     * 选择可选人数的限制（多选下)
     */
    private int countLimit = 50;
    /**
     * Reset to false at the start of each parseIntent and set again only by the send-emotion
     * branch.
     */
    private boolean emotionSend;
    private String emotionPackageId;
    private EmotionObjectWrapper emotionWrapper;
    private String corpId;
    /**
     * Seed from intent_key_menu_seed passed to most handlers and echoed to child pickers and in
     * the forward broadcast.
     */
    private long menuSeed;
    private String navigatorFrom;
    private boolean needSpaceCopy;
    /**
     * Domains of entrance conversations hidden by filterByDomain; it is created on first need,
     * shared with the plugin header and sent to conversation creation as domains allowed for group
     * choice.
     */
    private Set<String> filteredDomains;

    /**
     * Read once when the activity is constructed, so the header style cannot change for the life
     * of the page; true uses the plugin header, false the old header rows.
     */
    private final boolean newUiEnabled = ImGrayConfig.isForwardPageRecentEnabled();

    /**
     * Plugin-based header used only when newUiEnabled; it owns the session header view, its own
     * recipients view reference and its forward id.
     */
    private ForwardHeaderView pluginDelegate = new ForwardHeaderView();
    private ForwardPluginContext pluginContext = new ForwardPluginContext();

    /**
     * Closes the page when a multi-forward completes elsewhere; registered in initForward for
     * action_message_multi_forward_completed.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Single receiver for all child-picker and dialog broadcasts; the branch order matters because
     * the first match wins, so dialog actions are always honoured, and in multiple mode only the
     * contact-picker result is acted on.
     */
    private final BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can still arrive while the activity is being torn down; nothing is done
            // then.
            if (isDestroyed()) {
                return;
            }
            if ("intent_action_show_confirm_dialog".equals(intent.getAction())) {
                showConfirmDialog(intent);
            } else if ("intent_action_show_loading_dialog".equals(intent.getAction())) {
                showLoadingDialog();
            } else if ("intent_action_dismiss_loading_dialog".equals(intent.getAction())) {
                dismissLoadingDialog();
            } else if (multipleMode) {
                // The contact picker returns the full contact selection, so existing contact
                // recipients are removed first and the returned identities re-added; conversation
                // recipients stay untouched. Example: recipients {group A, user 1, user 2} plus
                // result {user 2, user 3} leave {group A, user 2, user 3}.
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction()) && recipientsView != null && recentAdapter != null) {
                    // 去掉之前的人员
                    ArrayList<MessageRecipientDataObject> recipientList = recipientsView.getRecipientList();
                    if (recipientList != null && recipientList.size() > 0) {
                        for(MessageRecipientDataObject o : recipientList) {
                            if (o.getType() == MessageRecipientDataObject.MessageDataType.CONTACT) {
                                recipientsView.removeMessageRecipient(o.getId());
                            }
                        }
                    }

                    List<UserIdentityObject> identityList = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (identityList != null && identityList.size() > 0) {
                        for (UserIdentityObject o : identityList) {
                            MessageRecipientDataObject recipient = MessageRecipientDataObject.fromUserIdentitiyObject(o);
                            if (recipient != null) {
                                recipientsView.addMessageRecipient(recipient);
                            }
                        }
                    }
                    // sync data & ui for recipients
                    ArrayList<MessageRecipientDataObject> recipients = recipientsView.getRecipientList();
                    recentAdapter.setSelectedRecipients(ForwardUtils.toRecipientIds(recipients));
                    syncRecipientControls();
                }
            } else if (emotionShare || sdkShare || mailMode|| "action_share".equals(intent.getAction()) || forwardMode == 5) {
                handleConversationIntent(intent);
            } else if ("com.workapp.conversation.forward.NAMECARD".equals(intent.getAction())) {
                handleConversationIntent(intent);
            } else if ("com.workapp.conversation.FORWARD".equals(intent.getAction())) {
                // Seed sent by the picker that produced this broadcast; 0 when the extra is
                // absent.
                long seed = intent.getLongExtra("intent_key_menu_seed", 0L);
                if (forwardHandler instanceof OpenEncryptMsgForwardHandler) {
                    // seed 不匹配时直接关闭
                    if (seed != (newUiEnabled ? pluginDelegate.getForwardId() : encryptMenuSeed)) {
                        finish();
                        return;
                    }
                    String cid = intent.getStringExtra("conversation_id");
                    if (!TextUtils.isEmpty(cid)) {
                        // The broadcast only carries an id, so the conversation is fetched before
                        // forwarding; a null result is only logged.
                        ConversationHelper.fetchConversation(MsgForwardActivity.this, cid, new ConversationHelper.ConversationCallback() {
                            @Override
                            public void onConversationReady(Conversation conversation) {
                                if (conversation != null) {
                                    forwardToConversation(null, conversation);
                                } else {
                                    Logger3.log(TAG, "MsgForwardActivity OpenEncryptFileForwardHandler choose conversation return null");
                                }
                            }
                        });
                    } else {
                        Logger3.log(TAG, "MsgForwardActivity OpenEncryptFileForwardHandler choose cid return null");
                    }
                } else if(forwardMode != 3 && forwardMode!=4) {

                    finish();
                }
            } else if ("action_choose_group_conversation".equals(intent.getAction())) {
                // Result of the group picker opened from this page; it counts as a search-type
                // selection for statistics and is forwarded as a single target.
                Conversation conversation = (Conversation) intent.getSerializableExtra("conversation");
                String title = intent.getStringExtra("title");
                ForwardStatisticImpl.instance.recordSelectType(ForwardStatisticImpl.SelectConvType.STEP_FORWARD_SELECT_CONV_SEARCH);
                forwardToConversation(title, conversation);
            }
        }


    };

    private void handleConversationIntent(Intent intent) {
        // Accepts either a wrapped DingtalkConversation or a bare Conversation under the
        // conversation extra; anything else or a missing value is ignored.
        Serializable serializable = IntentExtras.getSerializable(intent, "conversation");
        Conversation conv = null;
        if (serializable instanceof DingtalkConversation) {
            conv = ((DingtalkConversation) serializable).mConversation;
        } else if (serializable instanceof Conversation) {
            conv = (Conversation) serializable;
        }

        if (conv == null) {
            return;
        }

        // 发离线邮件逻辑
        if (intent.getBooleanExtra("from_mail", false) &&
                intent.getIntExtra("choose_mode", -1) == 1) {
            // Offline mail is chosen when the broadcast says from_mail with choose_mode 1; a group
            // pick in mail mode takes the cmail path of forwardToConversationOption, and
            // everything else is a plain forward.
            sendOfflineMail(conv);
        } else if (mailMode && "action_choose_group_conversation".equals(intent.getAction())) {// 发在线邮件进的逻辑
            forwardToConversationOption(null, conv, true);
        } else {
            forwardToConversation(null, conv);
        }
    }

    private void sendOfflineMail(final Conversation conv) {
        // Sends the mail (or the mail file when mailFilePath is set) into the chosen conversation,
        // then on success opens that conversation and closes this page; failure shows a send-fail
        // toast and keeps the page open.
        final String cid = conv.conversationId();

        DataCallback2 cmailCallback = new DataCallback2() {

            @Override
            public void onDataReceived(Object object) {
                if (destroyed) {
                    return;
                }

                // 导航到会话页面
                ConversationSettingsNavigator.navigate(MsgForwardActivity.this, conv, new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("im_navigator_from", "cmail");
                        intent.putExtra("conversation_id", cid);
                        intent.putExtra("conversation", conv);
                        // CLEAR_TOP so the conversation page opened for the mail replaces any copy
                        // of it already on the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });

                finish();
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (destroyed) {
                    return;
                }

                ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(ResourceIds.string.send_fail));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        // A file path means a single mail attachment is sent; otherwise the whole mail identified
        // by account and server id is sent.
        if (!TextUtils.isEmpty(mailFilePath)) {
            MailInterface.getInterfaceImpl().checkAndSendMailFileToChat(this, mailAccountName, mailFilePath,
                conv, false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(cmailCallback,
                    DataCallback2.class, this));
        } else {
            MailInterface.getInterfaceImpl().sendMail(mailAccountName, mailServerId, cid, true,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(cmailCallback,
                    DataCallback2.class, this));
        }
    }

    /**
     * Set in onBackPressed and read in finish() to report 0 to the share reverse interface for a
     * back-press exit and 2 for any other finish.
     */
    private boolean backPressedFinish;

    /**
     * Checkbox toggles from the recent adapter in multiple mode; the return value tells the
     * adapter whether the recipients view accepted the change.
     */
    private final ConversationListAdapter.ChooseCallback chooseCallback = new ConversationListAdapter.ChooseCallback() {
        @Override
        public boolean onConversationChoose(int position, DingtalkConversation conversation, boolean selected) {
            return toggleRecipient(conversation, selected);
        }
    };

    /**
     * Keeps the recent list's checked state and the search choose controls in step with the
     * recipients strip, and turns its add and confirm buttons into a multi-share or a results
     * page.
     */
    private final MessageRecipientsView.RecipientsCallback recipientsCallback = new MessageRecipientsView.RecipientsCallback() {
        @Override
        public void onRecipientsChanged(List<MessageRecipientDataObject> recipients) {
            // The adapter may not exist yet if the recent list is still loading; its selection is
            // then set when it is built in applyAdapterOptions.
            if (recentAdapter != null) {
                recentAdapter.setSelectedRecipients(ForwardUtils.toRecipientIds(recipients));
            }
            syncRecipientControls();
        }

        @Override
        public void onAddRequested() {
            ForwardStatisticImpl.instance.recordSelectType(ForwardStatisticImpl.SelectConvType
                    .STEP_FORWARD_SELECT_CONV_MULTI);

            // The add action of the recipients strip is the send action in multiple mode: the
            // current list goes to the handler's handleMultiShare.
            handleMultiShare();
        }

        @Override
        public void onConfirmRequested() {
            if (recipientsView == null || recipientsView.getRecipientList() == null) {
                return;
            }

            Bundle data = new Bundle();
            // The whole current recipient list is passed to the results page under
            // intent_key_message_recipients.
            data.putParcelableArrayList("intent_key_message_recipients", recipientsView.getRecipientList());
            IMInterface.getInterfaceImpl().navToMessageRecipientsSelectResult(MsgForwardActivity.this, data);
        }
    };

    private SearchView searchView;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 holds the search view and id 2 the multiple-mode toggle handled in
        // onOptionsItemSelected. The search view is created once and reused, with queryListener
        // attached at creation.
        if (searchMode) {
            MenuItem searchItem = menu.add(Menu.NONE, 1, 1, "");
            if (searchView == null) {
                searchView = ActivityUtils.createSearchView(this, ResourceIds.string.search);
                searchView.setOnQueryTextListener(queryListener);
            }
            searchItem.setActionView(searchView);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            searchItem.expandActionView();
            ActivityUtils.showSearchView(this, searchView);
        } else {
            // Leaving search mode hides the view and clears the query without submitting it.
            if (searchView != null) {
                ActivityUtils.hideSearchView(this, searchView);
                searchView.setQuery("", false);
            }
        }

        // 多发菜单
        if (supportMultiple&& editMode == 0) {
            if (multipleMode) {
                MenuItem multiple = menu.add(Menu.NONE, 2, 2, ResourceIds.string.dt_im_trans_to_multiple_menu_single_select);
                multiple.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                MenuItem multiple = menu.add(Menu.NONE, 2, 2, ResourceIds.string.dt_im_trans_multiple);
                multiple.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 移除搜索的回调
     */
    private void removeSearchCallbacks() {
        // Drops any debounced searchRunnable still queued, so a late search cannot reopen results
        // after a mode change or back press.
        handler.removeCallbacks(searchRunnable);
    }

    private int getChooseMode() {
        // Converts the mode to the picker convention used by the search fragment and child pages:
        // 0 for multiple choice, 1 for single choice.
        return multipleMode ? 0 : 1;
    }

    private void syncChooseControlsIfMultiple() {
        if (multipleMode) {
            syncRecipientControls();
        }
    }

    private void showSearchResult(String query) {
        // A null or empty query without force hides search results and restores the normal list.
        showSearch(query, false);
    }

    private void showSearch(String query, boolean force) {
        // Fragment transactions are skipped once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean doCommit = false;
        // When the fragment is not reusable it is removed on every call, so a new one is built
        // below with fresh arguments; a reusable one survives and just receives new text. The
        // first transaction is committed only if something was removed, and the reusable case
        // commits in the next block, so it is never committed twice.
        boolean reusing = isSearchFragmentReusable();
        if (!reusing) {
            if (searchFragment != null) {
                doCommit = true;
                transaction.remove(searchFragment);
                searchFragment = null;
            }
            if (doCommit) {
                transaction.commitAllowingStateLoss();
                doCommit = false;
            }
        }

        // Empty text and no force means closing search: the reusable fragment is removed too, and
        // the header and recent list come back.
        if (TextUtils.isEmpty(query) && !force) {
            if (isSearchFragmentReusable()) {
                if (searchFragment != null) {
                    doCommit = true;
                    transaction.remove(searchFragment);
                    searchFragment = null;
                }
                if (doCommit) {
                    transaction.commitAllowingStateLoss();
                }
            }
            findViewById(ResourceIds.id.ll_search_fragment_container).setVisibility(View.GONE);
            if (!newUiEnabled) {
                // The old header container only returns in the old UI; the new UI's plugin header
                // is restored by updateHeaderVisibility.
                oldHeadersLayout.setVisibility(View.VISIBLE);
            }
            updateHeaderVisibility();
            recentListView.setVisibility(View.VISIBLE);
        } else if (!destroyed) {

            newForwardLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
            dingMailLayout.setVisibility(View.GONE);
            mailParticipantLayout.setVisibility(View.GONE);
            professionCircleLayout.setVisibility(View.GONE);
            connectionCircleLayout.setVisibility(View.GONE);

            recentListView.setVisibility(View.GONE);
            mailRecentTitle.setVisibility(View.GONE);
            mailRecentListView.setVisibility(View.GONE);
            oldHeadersLayout.setVisibility(View.GONE);
            pluginDelegate.hide();

            if (searchFragment == null) {
                findViewById(ResourceIds.id.ll_search_fragment_container).setVisibility(View.VISIBLE);

                Bundle data = new Bundle();
                data.putString("keyword", query);

                // Users without any organization employees get no organization-contact tab in
                // search.
                if (UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject() == null
                        || UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject().orgEmployees == null
                        || UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject().orgEmployees.size() == 0) {
                    data.putBoolean("show_org_contact", false);
                }

                data.putBoolean("show_local_contact", ConversationUtils2.isLocalContactEnabled());

                data.putBoolean("show_group_conversation", true);
                data.putBoolean("show_public_groupconversation", false);
                data.putInt("choose_mode", getChooseMode());
                data.putBoolean("intent_key_function_forward_only", true);
                // The fragment receives the combined flag value 55 for its tab set.
                data.putInt("intent_key_search_tab_show_flag", 1 | 2 | 4 | 16 | 32);
                data.putBoolean("intent_key_search_show_global_homepage", false);
                searchFragment = SearchInterface.getInterfaceImpl().getGlobalSearchFragment();

                // Multiple mode lets search pick up to countLimit items and first pushes the
                // current recipients into the choose controls; single mode limits the search
                // picker to one.
                if (this.getChooseMode() == 0) {
                    data.putInt("count_limit", countLimit);

                    syncChooseControlsIfMultiple();
                } else {
                    data.putInt("count_limit", 1);
                }
                data.putInt("intent_key_search_entry", BaseSearchLogConsts.SearchEntryCode.CONTACT_PICKER_SEARCH.getValue());
                if (searchFragment != null) {
                    // The fragment reports contact picks through the first control and
                    // conversation picks through the second, and writeFlag later reads both.
                    searchFragment.setChooseControl(contactChooseControl);
                    searchFragment.setSecondChooseControl(groupChooseControl);
                    searchFragment.setArguments(data);
                }

                FragmentTransaction searchTransaction = getSupportFragmentManager().beginTransaction();
                if (searchFragment != null) {
                    searchTransaction.add(ResourceIds.id.ll_search_fragment_container, searchFragment);
                    searchTransaction.commitAllowingStateLoss();
                }
            } else {
                if (searchFragment != null) {
                    // An existing fragment only gets the new text instead of being rebuilt.
                    searchFragment.onSearchTextChanged(query);
                }
            }

            findViewById(ResourceIds.id.ll_search_fragment_container).setVisibility(View.VISIBLE);
        }
    }

    private void updateHeaderVisibility() {
        // The new UI lets the plugin header decide what to show for the current mode; the old UI
        // repeats the visibility rules of setMultipleMode and also rebinds the circle buttons.
        if (newUiEnabled) {
            pluginDelegate.show(multipleMode);
        } else {
            if (multipleMode) {
                newForwardLayout.setVisibility(View.GONE);
                dingMailLayout.setVisibility(View.GONE);
                mailParticipantLayout.setVisibility(View.GONE);
                professionCircleLayout.setVisibility(View.GONE);
                connectionCircleLayout.setVisibility(View.GONE);
            } else {
                newForwardLayout.setVisibility(View.VISIBLE);
                if (mailMode) {
                    mailParticipantLayout.setVisibility(View.VISIBLE);
                    professionCircleLayout.setVisibility(View.GONE);
                    connectionCircleLayout.setVisibility(View.GONE);
                } else if (forwardMode == 5) {
                    mailParticipantLayout.setVisibility(View.GONE);
                    professionCircleLayout.setVisibility(View.GONE);
                    connectionCircleLayout.setVisibility(View.GONE);
                } else {
                    mailParticipantLayout.setVisibility(View.GONE);
                    bindProfessionCircleButton();
                    bindConnectionCircleButton();
                }
                dingMailLayout.setVisibility(shouldShowDingMail() ? View.VISIBLE : View.GONE);
            }
            // The group row stays visible in both branches; the separate mail list only reappears
            // in the old UI when mail conversations were found.
            if (mailMode) {
                groupLayout.setVisibility(View.VISIBLE);
                if (!mailRecentConversations.isEmpty() && !newUiEnabled) {

                    mailRecentTitle.setVisibility(View.VISIBLE);
                    mailRecentListView.setVisibility(View.VISIBLE);
                }
            } else {

                groupLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isProfessionCircleShareEnabled() {
        // Profession circle sharing needs an SDK share delegate and the circle module's switch.
        return shareDelegate != null && CircleInterface.getInterfaceImpl().isProfessionCircleShareIMOpen();
    }

    public boolean canForwardMiniAppToCircle() {
        // Only a mini app payload can be sent to the circle through this check.
        return miniApp !=null && CircleInterface.getInterfaceImpl().isProfessionCircleShareIMOpen();
    }

    private boolean isConnectionCircleEnabled(){
        // Connection circle sharing needs an SDK share delegate and the contact module's switch.
        return shareDelegate != null && ContactInterface.getInterfaceImpl().isConnectionCircleEnable();
    }

    private void openConversationWithUser(final UserIdentityObject identity) {
        if (identity == null) {
            return;
        }
        if (identity != null) {
            // A one-member profile list is built only so ConversationTools can make the
            // conversation icon id passed to createConversation.
            UserProfileObject user = new UserProfileObject();
            user.uid = identity.uid;
            user.nick = identity.displayName;
            user.avatarMediaId = identity.mediaId;

            List<UserProfileObject> nicks = new ArrayList<UserProfileObject>(1);
            nicks.add(user);
            String groupId = ConversationTools.getInstance().buildConversationIcon(nicks, false);

            // Creates (or obtains) the single chat with the picked user using the literal 1 and
            // the user's uid, then forwards to it; in mail mode the cmail path is used, and
            // failures only show an error toast.
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation converstaion) {
                    // 在线邮件逻辑
                    if (mailMode) {
                        forwardToConversationOption(identity.displayName, converstaion, true);
                    } else {
                        forwardToConversation(identity.displayName, converstaion);
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    ActivityUtils.showErrorToast(errorCode, reason);
                }

                @Override
                public void onProgress(Conversation conversation, int progress) {

                }
            },
                    user.nick,
                    groupId,
                    null,
                    1,
                    user.uid);
        }
    }

    /**
     * Created on the UI thread with the activity, so the debounced search runnable and the delayed
     * listener reset run on the main looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything async starts so later callbacks see a live page.
        destroyed = false;
        // Statistics session keyed by this instance's hash code so two open pages keep separate
        // records.
        ForwardStatisticImpl.instance.startSession(String.valueOf(this.hashCode()));
        ForwardStatisticImpl.instance.initSession();
        setTitle(getString(ResourceIds.string.dt_select_contact_title));
        // Views must exist before parseIntent, which sets text on dingMailTitle and visibility on
        // groupLayout.
        initViews();
        final Intent intent = getIntent();

        parseIntent(intent);

        // Handler creation waits for the source message because several handlers and encryption
        // checks need it; a lookup failure still continues with whatever srcMessage holds.
        getSourceMessage(new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
                srcMessage = message;
                initForward(intent);
            }

            @Override
            public void onException(String errCode, String reason) {
                Logger3.log(TAG, new String[]{"MsgForwardActivity onCreate getSrcMessage exception code=", errCode,
                        ", reason=", reason});
                initForward(intent);
            }

            @Override
            public void onProgress(Message object, int progress) {

            }
        });
    }

    private void initForward(final Intent intent) {
        // Order matters: the handler and pick mode are set before the list loads and before
        // receivers are registered, so the adapter and broadcast branches see the right mode and
        // handler.
        createForwardHandler(intent);

        applyPickMode(intent);

        loadRecentConversations();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.FORWARD");
        filter.addAction("com.workapp.conversation.forward.NAMECARD");

        filter.addAction("action_share");
        filter.addAction("action_choose_group_conversation");
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("intent_action_show_confirm_dialog");
        filter.addAction("intent_action_show_loading_dialog");
        filter.addAction("intent_action_dismiss_loading_dialog");

        // Both receivers are unregistered in onDestroy; they are only registered here, after the
        // source-message lookup returns.
        LocalBroadcastManager.getInstance(this).registerReceiver(conversationReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("action_message_multi_forward_completed"));

        /**
         * Statistic
         */
        statistics = new MsgForwardStatistics(navigatorFrom, spaceTransferSrc, spaceStatisticKey);
        statistics.enterPageStatistics();

        // Controls are created last and are only used once search opens.
        initChooseControls();
    }

    private void loadRecentConversations() {
        // Three loaders produce the same five structures for showConversationList: the
        // provider-based loader when its switch is on, otherwise V2 for the new UI or V1 for the
        // old one.
        if (ImGrayConfig.isForwardPageQueryDataOptEnabled()) {
            loadConversationsByProvider();
        } else {
            if (newUiEnabled) {
                loadRecentConversationsV2();
            } else {
                loadRecentConversationsV1();
            }
        }
    }

    private void getSourceMessage(final Callback<Message> callback) {
        // A message passed in the intent wins; no lookup is made.
        if (srcMessage != null) {
            callback.onSuccess(srcMessage);
        } else {
            // Only with the forward checker enabled is the message fetched by id; error code 1001
            // is reported when the id, or the conversation id, is missing, and a debug build
            // throws for the second case.
            if (ForwardChecker.getInstance().isEnabled()) {
                if (TextUtils.isEmpty(srcMessageId)) {
                    callback.onException(String.valueOf(1001), "forward activity get srcMsg mid null");
                    return;
                }

                if (TextUtils.isEmpty(conversationId)) {
                    if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                        throw new IllegalStateException("forward activity get srcMsg mid exist but cid is empty");
                    }
                    callback.onException(String.valueOf(1001), "forward activity get srcMsg mid exist but cid is empty");
                    return;
                }
                // The loading dialog appears only if the fetch takes longer than 200 ms, and both
                // outcomes dismiss it.
                showLoadingDialogDelay(200L);
                IMInterface.getInterfaceImpl().getMessageById(conversationId, NumberUtils.parseLong(srcMessageId), UserTracker.wrap(new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        dismissLoadingDialog();
                        callback.onSuccess((Message) data);
                    }

                    @Override
                    public void onException(String errCode, String reason) {
                        dismissLoadingDialog();
                        callback.onException(errCode, reason);
                    }

                    @Override
                    public void onProgress(Object object, int progress) {

                    }
                }, DataCallback2.class, this));
            } else {
                // With the checker disabled srcMessage is null here, so handlers are built without
                // a source message.
                callback.onSuccess(srcMessage);
            }
        }
    }

    private void initChooseControls() {
        // Both controls take this activity; they hold the current picks for the search fragment
        // and are refreshed by syncRecipientControls.
        contactChooseControl = new MsgForwardContactChooseControl(this);
        groupChooseControl = new MsgForwardGroupChooseControl(this);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The contact row is hidden first because only the PickForwardHandler branch turns it back
        // on.
        hideContactLayout();
        parseIntent(intent);

        // Only the intent fields, handler and pick mode are refreshed; the recent list and
        // receivers from onCreate are kept.
        getSourceMessage(new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
                srcMessage = message;
                createForwardHandler(intent);
                applyPickMode(intent);
            }

            @Override
            public void onException(String errCode, String reason) {
                Logger3.log(TAG, new String[]{"MsgForwardActivity onNewIntent getSrcMessage exception code=", errCode,
                        ", reason=", reason});
                createForwardHandler(intent);
                applyPickMode(intent);
            }

            @Override
            public void onProgress(Message object, int progress) {

            }
        });
    }

    private void hideContactLayout() {
        contactLayout.setVisibility(View.GONE);
    }

    private void parseIntent(Intent intent) {
        final String action = intent.getAction();
        final String type = intent.getType();

        // Non-positive limits fall back to 50, so a caller passing 0 gets the default.
        countLimit = IntentExtras.getInt(intent, "count_limit", 50);
        if (countLimit <= 0) {
            countLimit = 50;
        }

        navigatorFrom = intent.getStringExtra("im_navigator_from");

        /**
         * 时间戳
         */
        timeStamp = intent.getLongExtra("intent_key_time_stamp", 0L);
        // Reset on every parse because forward mode 5 changes this title in createForwardHandler.
        dingMailTitle.setText(ResourceIds.string.dt_functional_ding_mail);
        pickOrgContact = intent.getBooleanExtra("intent_key_pick_org_contact", true);

        emotionSend = false;

        menuSeed = IntentExtras.getLong(intent, "intent_key_menu_seed", 0L);
        filterShopping = IntentExtras.getBoolean(intent, "intent_key_filter_shopping", false);

        entranceConversation = IntentExtras.getBoolean(intent, "choose_entrance_conversation", false);

        boolean useUri = IntentExtras.getBoolean(intent, "intent_key_share_single_image_use_uri", false);

        try {
            // Non-numeric entries are skipped one by one; the outer catch covers a malformed extra
            // as a whole. Example: {"1","x","4"} adds 1 and 4.
            String[] types = intent.getStringArrayExtra("msg_types"); //只转发指定类型的消息
            if (types != null) {
                for (String typeText : types) {
                    try {
                        int index = Integer.parseInt(typeText);
                        msgTypes.add(index);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        } catch (Exception ignore) {
        }

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Map<String, String> params = new HashMap<>();
            params.put("to", "dingfriend");
            UserTracker.getInstance().ctrlClicked(MsgForwardActivity.class.getSimpleName(), "share_to", params);

            // A system share counts as a share unless the caller sets from_share to false.
            fromShare = IntentExtras.getBoolean(intent, "from_share", true);
            shareMimeType = type;
            TraceUtil.recordTrace("im", TAG, "action send type = " + type);
            if ("text/plain".equals(type) || "text/*".equals(type)) {
                handleTextShare(intent);
            } else if (type.startsWith("image/")) {
                handleImageShare(intent);
            } else {
                handleStreamShare(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            Map<String, String> params = new HashMap<>();
            params.put("to", "dingfriend");
            UserTracker.getInstance().ctrlClicked(MsgForwardActivity.class.getSimpleName(), "share_to", params);
            fromShare = true;
            shareMimeType = type;
            // Multi-item shares of images replace the image list; any other type is split by
            // handleStreamShare.
            if (type.startsWith("image/")) {
                handleMultiImageShare(intent);
            } else {
                handleStreamShare(intent);
            }
        } else if (TextUtils.equals("outShare", intent.getStringExtra("android.intent.ding.EXTRA_ACTION_TYPE"))) {
            /**
             * OutShareAction
             */
            sdkShare = true;
            shareDelegate = new ShareDelegate(this, intent);
        } else if (isRemindIntent(intent)) {
            directOpenConversation = true;
        } else if (TextUtils.equals("intent_key_share_emotion_action_type", intent.getStringExtra("android.intent.ding.EXTRA_ACTION_TYPE"))) {
            emotionShare = true;
            emotionPackageId = intent.getStringExtra("intent_key_emotion_package_id");
            emotionPackageDesc = intent.getStringExtra("intent_key_emotion_package_full_desc");
            emotionShareDelegate = (ActivityLogicInjecter) intent.getExtras().getSerializable("intent_key_emotion_share_delegate");
        } else if (TextUtils.equals("intent_key_send_emotion_action_type", intent.getStringExtra("android.intent.ding.EXTRA_ACTION_TYPE"))) {
            emotionSend = true;
            Serializable serializable = intent.getSerializableExtra("intent_key_choose_limit_tip");
            if (serializable instanceof EmotionObjectWrapper) {
                emotionWrapper = (EmotionObjectWrapper) serializable;
            }
        } else if (TextUtils.equals("intent_key_send_mail_to_chat_action_type", intent.getStringExtra("android.intent.mail.EXTRA_ACTION_TYPE"))
                || TextUtils.equals("intent_key_send_mail_file_to_chat_action_type", intent.getStringExtra("android.intent.mail.EXTRA_ACTION_TYPE"))) {
            mailMode = true;
            // Type 400 is added so entrance conversations that do not accept it are filtered out
            // of the list.
            msgTypes.add(400);
            groupLayout.setVisibility(View.VISIBLE);
            mailServerId = intent.getStringExtra("intent_key_mail_server_id");
            mailMsgId = intent.getStringExtra("intent_key_mail_msg_id");
            mailFilePath = intent.getStringExtra("intent_key_mail_file_path");
            mailAccountName = intent.getStringExtra("intent_key_mail_account_name");
            mailTitle = intent.getStringExtra("mail_title");
        } else if (TextUtils.equals("intent_key_mail_operation_type", intent.getStringExtra("android.intent.mail.EXTRA_ACTION_TYPE"))) {
            mailOperation = true;
        } else if (TextUtils.equals("intent_action_from_tele_conf", intent.getAction())) {
            teleConf = true;
            conferenceId = intent.getStringExtra("conferenceId");
            confAction = intent.getStringExtra("k_conf_action");
            // Tele-conference sessions hide every function-account entrance that declares a
            // msg_type list.
            msgTypeFiltered = true;
        } else {
            // Default forward path: the message, share and file extras below are all read from the
            // same intent.
            srcMessageId = IntentExtras.getString(intent, "message_id");
            srcMessage = (Message) IntentExtras.getSerializable(intent, "message");
            forwardCount = IntentExtras.getInt(intent, "intent_key_forward_count", 1);
            conversationId = IntentExtras.getString(intent, "conversation_id");

            sharePicUrl = IntentExtras.getString(intent, "share_pic_url");
            shareText = IntentExtras.getString(intent, "share_text");
            shareTitle = IntentExtras.getString(intent, "share_title");
            shareUrl = IntentExtras.getString(intent, "share_url");
            fromShare = IntentExtras.getBoolean(intent, "from_share", false);
            // Shares that come from inside the app are treated as normal forwards even if
            // from_share was set.
            if (IntentExtras.getBoolean(intent, "intent_key_share_source_from_inner",  false)){
                fromShare = false;
            }
            if (fromShare && TextUtils.isEmpty(navigatorFrom)) {
                navigatorFrom = "share";
            }

            sharePicUrlToDing = IntentExtras.getString(intent, "share_pic_url_to_ding");
            fileName = IntentExtras.getString(intent, "file_name");
            fileUrl = IntentExtras.getString(intent, "file_url");
            filePrivateTag = IntentExtras.getInt(intent, "file_private_tag", 0);
            // Only the first non-empty source picks the share type: URL before picture before
            // private file. Example: share_url and share_pic_url_to_ding both set gives shareType
            // 1 and type 102.
            if (!TextUtils.isEmpty(shareUrl)) {
                shareType = 1;
                msgTypes.add(102);
            } else if (!TextUtils.isEmpty(sharePicUrlToDing)) {
                shareType = 3;
                // With the use-URI flag, the picture string is treated as a single image URI and
                // replaces the image list.
                if (useUri) {
                    imageUris.clear();
                    imageUris.add(Uri.parse(sharePicUrlToDing));
                }
                msgTypes.add(2);
            } else if (filePrivateTag == 1) {
                shareType = 4;
                fileUris.add(Uri.fromFile(new File(fileUrl)));
                msgTypes.add(4);
            }

            ArrayList parcelables = IntentExtras.getParcelableArrayList(intent, "msg_entity_list");
            if (parcelables != null && parcelables.size() > 0) {
                spaceObject = parcelables.get(0);
            }

            // These overrides run in order, so the private-file rule wins: a named web file with
            // filePrivateTag 1 ends with fromShare false.
            if (spaceObject != null) {
                fromShare = true;
            }
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl)) {
                fromShare = true;
            }
            if (filePrivateTag == 1) {
                fromShare = false;
            }

            needSpaceCopy = IntentExtras.getBoolean(intent, "need_space_copy", false);
            namecard = (NamecardDo) IntentExtras.getParcelable(intent, "person_name_card");
            miniApp = (MiniAppDo) IntentExtras.getParcelable(intent, "intent_key_for_miniapp_msg");
            corpId = IntentExtras.getString(intent, "corpid");
            isConfirm = IntentExtras.getBoolean(intent, "is_confirm", true);
            boolean selectedCancel = IntentExtras.getBoolean(intent, "intent_key_selected_cancel", false);

            /**
             * 消息收藏，进行批量发送
             */
            favoriteMessages = IntentExtras.getSerializable(intent, "message_favorite_key");
            if (favoriteMessages != null) {
                fromShare = true;
            }

            spaceTransferSrc = IntentExtras.getString(intent, "space_transfer_src");
            spaceStatisticKey = IntentExtras.getString(intent, "space_statistic_key");
            dingTextContent = IntentExtras.getString(intent, "ding_text_content");
            // Normalized to a trimmed non-null string before being handed to handlers.
            dingTextContent = dingTextContent == null ? "" : dingTextContent.trim();

            if (intent.hasExtra("conversation_ids")) {
                conversationIds = intent.getStringArrayExtra("conversation_ids");
                if (conversationIds != null && conversationIds.length > 0) {
                    // The set is created whenever ids are passed; with selectedCancel it stays
                    // empty, so the ids still seed recipients but are not locked.
                    selectedConversationIds = new HashSet<>();
                    if (!selectedCancel) {
                        for (String id : conversationIds) {
                            if (!TextUtils.isEmpty(id)) {
                                selectedConversationIds.add(id);
                            }
                        }
                    }
                }
            }

            // Recipient objects from the caller; setMultipleMode uses them before falling back to
            // conversationIds.
            initialRecipients = intent.getParcelableArrayListExtra("conversation");
        }
    }

    private void applyPickMode(Intent intent) {
        // Pick mode 0 always means multiple; otherwise only edit mode 2 turns multiple mode on.
        editMode = IntentExtras.getInt(intent, "intent_key_im_forward_edit_mode", 0);
        int pickMode = IntentExtras.getInt(intent, "intent_key_pick_conv_choose_mode", 1);
        if (pickMode == 0) {
            setMultipleMode(true);
        } else {
            setMultipleMode(editMode == 2);
        }
    }

    private boolean isRemindIntent(Intent intent) {
        // A remind intent carries a data URI whose remind_type query parameter parses to a
        // positive number.
        return intent != null && intent.getData() != null &&
                NumberUtils.parseInt(intent.getData().getQueryParameter("remind_type")) > 0;
    }

    private void createForwardHandler(final Intent intent) {
        // The previous handler is shut down so a new intent cannot leave two handlers active.
        if (forwardHandler != null) {
            forwardHandler.onDestroy();
            forwardHandler = null;
        }

        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        // The chain picks the first matching payload, so mode flags from parseIntent beat
        // shareType, which beats space objects, name cards, mini apps, web files, favorites and
        // finally forwardMode.
        if (emotionShare) {
            if (emotionShareDelegate instanceof EmotionPackageDetailActivity.UseEmotionPackageDelegate) {
                forwardHandler = new EmotionConversationPickerHandler(emotionPackageId, emotionPackageDesc, emotionShareDelegate);
            } else {
                forwardHandler = new EmotionShareForwardHandler(emotionPackageId, emotionPackageDesc, emotionShareDelegate);
            }
        } else if (directOpenConversation) {
            remindLogic = new RemindForwardHandler.RemindForwarAtyLogic();
            forwardHandler = new RemindForwardHandler(remindLogic);
        } else if (emotionSend) {
            forwardHandler = new EmotionSendForwardHandler(emotionWrapper);
        } else if (sdkShare) {
            forwardHandler = new ShareSdkForwardHandler(shareDelegate);
        } else if (mailMode) {
            if (!TextUtils.isEmpty(mailFilePath)) {
                forwardHandler = new MailFileForwardHandler(mailAccountName, mailFilePath);
            } else {
                forwardHandler = new MailForwardHandler(mailAccountName, mailServerId);
            }
        } else if (teleConf) {
            forwardHandler = new TeleConfForwardHandler(conferenceId, confAction);
        } else if (shareType == 2) {
            forwardHandler = new ShareTextSendForwardHandler(srcMessage, shareText, fromShare, atIdList, shareCallbackId, shareBizType);
        } else if (shareType > -1) {
            int orientation = getIntent().getIntExtra("com.workapp.choose.pictire.orientation", 0);
            forwardHandler = new ShareTypeForwardHandler(srcMessage, filePrivateTag, orientation, shareType, imageUris, fileUris, shareText, fromShare, sharePicUrlToDing, shareMimeType, dingTextContent, shareUrl, sharePicUrl, shareTitle);
            ((ShareTypeForwardHandler) forwardHandler).setIsMessage(getIntent().getBooleanExtra("msg_forward", false));
            ((ShareTypeForwardHandler) forwardHandler).setNav2Home(IntentExtras.getBoolean(intent, "is_nav_2_home", false));
            ((ShareTypeForwardHandler) forwardHandler).setIsBelongRealm(getIntent().getBooleanExtra("is_belong_realm", false));
        } else if (spaceObject != null) {
            if (spaceObject instanceof SpaceDo) {
                SpaceDo spaceDo = (SpaceDo) spaceObject;
                int orientation = getIntent().getIntExtra("com.workapp.choose.pictire.orientation", 0);
                // Encrypted source messages use the encrypted forward handler even when a space
                // file is attached.
                if (ForwardChecker.getInstance().isEnabled() && ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
                    forwardHandler = new OpenEncryptMsgForwardHandler(srcMessageId, corpId, menuSeed, srcMessage, forwardCount, conversationId, forwardMode);
                } else {
                    // The private tag from the intent is copied into the space object before the
                    // handler gets it.
                    spaceDo.privateTag = filePrivateTag;
                    forwardHandler = new SpaceForwardHandlerV2(needSpaceCopy, srcMessage, dingTextContent, isConfirm, spaceDo, orientation);
                }
            } else if (spaceObject instanceof SpaceLinkDo) {
                SpaceLinkDo link = (SpaceLinkDo) spaceObject;
                forwardHandler = new SpaceLinkForwardHandler(link, isConfirm);
            }
        }
        /**
         * 名片
         */
        else if (namecard != null) {
            forwardHandler = new NameCardForwardHandler(namecard);
        }
        /**
         * 小程序消息转发
         */
        else if (miniApp != null) {
            forwardHandler = new MiniAppForwardHandler(miniApp);
        } else if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl)) {
            int orientation = getIntent().getIntExtra("com.workapp.choose.pictire.orientation", 0);
            forwardHandler = new WebFileForwardHandler(fileName, fileUrl, srcMessage, dingTextContent, filePrivateTag, orientation);
            ((WebFileForwardHandler) forwardHandler).setFrom(intent.getStringExtra("space_transfer_src"));
        } else if (favoriteMessages != null) {
            forwardHandler = new FavoriteForwardHandler(favoriteMessages);
        } else if (forwardMode == 1) {
            // Picking mode shows the contact row unless the caller disabled organization contacts,
            // and the menu is rebuilt for the new handler.
            forwardHandler = new PickForwardHandler(intent, menuSeed);
            if (pickOrgContact) {
                contactLayout.setVisibility(View.VISIBLE);
            } else {
                contactLayout.setVisibility(View.GONE);
            }
            supportInvalidateOptionsMenu();
        } else if (forwardMode == 2 || forwardMode == 3) {

            MessageForwardHandler handler;
            // Modes 2 and 3 share one setup; only the handler class differs for encrypted
            // messages.
            if (ForwardChecker.getInstance().isEnabled() && ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
                handler = new OpenEncryptMsgForwardHandler(srcMessageId, corpId, menuSeed, srcMessage, forwardCount, conversationId, forwardMode);
            } else {
                handler = new MessageForwardHandler(srcMessageId, corpId, menuSeed, srcMessage, forwardCount, conversationId, forwardMode);
            }

            handler.setHideEditText(IntentExtras.getBoolean(intent, "intent_key_im_forward_hide_edittext", false));
            handler.setSrcConversation((Conversation) intent.getSerializableExtra("chat_converstion"));
            handler.setForwardTimeStamp(timeStamp);

            forwardHandler = handler;
        } else if (forwardMode == 4) {
            forwardHandler = new ForwardCombineHandler(intent);
            forwardHandler.setForwardTimeStamp(timeStamp);
        } else if (forwardMode == 5) {
            dingMailTitle.setText(ResourceIds.string.dt_mail_picker_editmailcontent);
            forwardHandler = new MessageForwardMailStyleHandler(forwardCount, menuSeed);
        } else {
            ConversationPickHandler handler = new ConversationPickHandler(isConfirm, corpId, menuSeed);
            // The plain pick handler supports multiple choice only when the caller asked for pick
            // mode 0.
            handler.setSupportMultiple(IntentExtras.getInt(intent, "intent_key_pick_conv_choose_mode", 1) == 0);
            forwardHandler = handler;
        }
        // Must run after the handler exists because the plugin context carries it.
        syncPluginContext(intent);

        // Multi-send needs the handler's support, the intent flag (default true), the config
        // switch (default true), and a cloud value other than "0"; each early return leaves
        // supportMultiple false. Mail mode never allows it.
        if (mailMode) {
            supportMultiple = false;
        } else {
            supportMultiple = (forwardHandler != null && forwardHandler.isSupportMultiple());

            if (supportMultiple) {
                if (intent != null) {
                    supportMultiple = IntentExtras.getBoolean(intent, "intent_key_enable_forward_multiple", true);
                    if (!supportMultiple) {
                        return;
                    }
                }
                supportMultiple = ContactInterface.getInterfaceImpl().getConfigSwitch("csconfig_trans_multi_select", true);
                if (!supportMultiple) {
                    return;
                }
                String value = CloudSettingStore.getInstance().getValue("dt_function", "im_trans_multi_enable_ios");
                if ("0".equals(value)) {
                    supportMultiple = false;
                }
            }
        }
    }

    private void syncPluginContext(Intent mIntent) {
        if (!newUiEnabled) {
            return;
        }
        // New-UI only: copies the current mode flags and handler into the shared context and
        // re-attaches the header plugins so they reflect this intent.
        pluginContext.mIntent = mIntent;
        pluginContext.mSrcMessage = srcMessage;
        pluginContext.mShareType = shareType;
        pluginContext.mFromSystemShare = fromShare;
        pluginContext.mFromEmailSend = mailMode;
        pluginContext.mFromSDKShare = sdkShare;
        pluginContext.mFromEmotionShare = emotionShare;
        pluginContext.mFromEmotionSend = emotionSend;
        pluginContext.mShareDelegate = shareDelegate;
        pluginContext.mForwardHandler = forwardHandler;
        pluginContext.mIsDirectOpenConversation = directOpenConversation;
        pluginContext.mRemindAtyLogic = remindLogic;
        pluginContext.mActivity = this;
        pluginDelegate.attachPlugins(pluginContext);
    }

    private void attachRecipientsView(MessageRecipientsView v) {
        if (!newUiEnabled) {
            return;
        }
        // Lets the plugin header see the same recipients view the activity uses.
        pluginDelegate.setRecipientsView(v);
    }

    private void attachDomainFilter(Set<String> domainSet) {
        if (!newUiEnabled) {
            return;
        }
        // Tells the plugin header which domains filterByDomain hid.
        pluginDelegate.setSelectedKeys(domainSet);
    }

    private int getTitleResId(boolean mode) {
        // Multiple mode uses the select-group title; single mode uses one of two group titles
        // chosen by a gray switch.
        if (mode) {
            return ResourceIds.string.dt_im_transmit_select_group;
        } else {
            return ImGrayConfig.isForwardSelectGroupOrderByCreate() ?
                    ResourceIds.string.conversation_select_recent_create_group : ResourceIds.string.chat_forward_group;
        }
    }

    private void setMultipleMode(boolean mode) {
        multipleMode = mode;
        // In multiple mode every single-target row (new chat, ding mail, mail participant,
        // circles) is hidden.
        if (multipleMode) {
            newForwardLayout.setVisibility(View.GONE);
            dingMailLayout.setVisibility(View.GONE);
            mailParticipantLayout.setVisibility(View.GONE);
            professionCircleLayout.setVisibility(View.GONE);
            connectionCircleLayout.setVisibility(View.GONE);
            groupTitle.setText(getTitleResId(true));
        } else {
            newForwardLayout.setVisibility(View.VISIBLE);
            if (mailMode) {
                mailParticipantLayout.setVisibility(View.VISIBLE);
                professionCircleLayout.setVisibility(View.GONE);
                connectionCircleLayout.setVisibility(View.GONE);
            } else if (forwardMode == 5) {
                mailParticipantLayout.setVisibility(View.GONE);
                professionCircleLayout.setVisibility(View.GONE);
                connectionCircleLayout.setVisibility(View.GONE);
            } else if (ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
                mailParticipantLayout.setVisibility(View.GONE);
                professionCircleLayout.setVisibility(View.GONE);
                connectionCircleLayout.setVisibility(View.GONE);
            } else {
                mailParticipantLayout.setVisibility(View.GONE);
                if (CircleInterface.getInterfaceImpl().isSupportFowardToCircle(srcMessage) || isProfessionCircleShareEnabled()) {
                    professionCircleLayout.setVisibility(View.VISIBLE);
                }
                if (ContactInterface.getInterfaceImpl().isSupportFowardToConnectionCircle(srcMessage) || isConnectionCircleEnabled()) {
                    connectionCircleLayout.setVisibility(View.VISIBLE);
                }
            }
            dingMailLayout.setVisibility(shouldShowDingMail() ? View.VISIBLE : View.GONE);
            groupTitle.setText(getTitleResId(false));
        }
        // Any pending or open search is closed so results are rebuilt with the new choose mode.
        removeSearchCallbacks();
        showSearchResult(null);
        supportInvalidateOptionsMenu();

        if (recentAdapter != null) {
            recentAdapter.setMultiple(multipleMode);
        }

        // Marks the first creation of the recipients view, whose seeded content must not be
        // cleared below.
        boolean appliedInitialData = false;
        if (multipleMode) {
            // The recipients view is created once and added to the root layout; later toggles only
            // show or hide it.
            if (recipientsView == null) {
                recipientsView = new MessageRecipientsView(this);
                attachRecipientsView(recipientsView);
                recipientsView.setCallback(recipientsCallback);

                ((LinearLayout) this.findViewById(ResourceIds.id.ll_rootview)).addView(recipientsView, new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                if (initialRecipients != null) {
                    // 根据传递过来的initialRecipients初始化ui中显示已选人员
                    recipientsView.addMessageRecipients(initialRecipients);
                } else if (conversationIds != null && conversationIds.length > 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (String id : conversationIds) {
                        if (!TextUtils.isEmpty(id)) {
                            ids.add(id);
                        }
                    }
                    if (!ids.isEmpty()) {
                        // Seeding from ids is async: conversations are fetched, their avatars
                        // loaded, and only then are recipients added and the adapter marked.
                        // Failures are only traced.
                        IMEngine.getIMService(ConversationService.class).getConversations(new Callback<List<Conversation>>() {
                            @Override
                            public void onSuccess(final List<Conversation> convs) {
                                if (convs == null || convs.isEmpty()) {
                                    return;
                                }
                                final ArrayList<DingtalkConversation> conversationList = new ArrayList<>();
                                for (Conversation conv : convs) {
                                    if (conv != null) {
                                        DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(conv);
                                        conversationList.add(dingtalkConversation);
                                    }
                                }
                                DataCallback2 callback = new DataCallback2() {
                                    @Override
                                    public void onDataReceived(Object object) {
                                        ArrayList<MessageRecipientDataObject> recipients =
                                                new ArrayList<MessageRecipientDataObject>();
                                        for (DingtalkConversation dingtalkConversation : conversationList) {
                                            if (dingtalkConversation == null) {
                                                continue;
                                            }
                                            recipients.add(MessageRecipientDataObject.fromConversation(dingtalkConversation));
                                        }

                                        recipientsView.addMessageRecipients(recipients);
                                        if (recentAdapter != null) {
                                            recentAdapter.setSelectedRecipients(ForwardUtils.toRecipientIds(recipients));
                                        }
                                    }

                                    @Override
                                    public void onException(String errorCode, String reason) {
                                        TraceUtil.recordTrace("im", null,
                                                StringUtils3.join(new String[]{"fetchSingleChatUserProfile failed, code=", errorCode, ", reason=", reason}));
                                    }

                                    @Override
                                    public void onProgress(Object data, int progress) {

                                    }
                                };

                                ConversationAvatarLoader.fetchConversationAvatars(conversationList,
                                        UserTracker.getEventButler().newCallback(callback, DataCallback2.class, MsgForwardActivity.this));

                            }

                            @Override
                            public void onProgress(List<Conversation> data, int progress) {

                            }

                            @Override
                            public void onException(String code, String reason) {
                                TraceUtil.recordTrace("im", TAG,
                                        StringUtils3.join(new String[]{"setMultipleMode getConversations exception ,", code, " reason,", reason}));
                            }
                        }, ids);
                    }
                }
                appliedInitialData = true;
            }
            recipientsView.setVisibility(View.VISIBLE);
            // The strip enforces countLimit (default 50) on top of what the pickers enforce.
            recipientsView.setRecipientsLimitCount(countLimit);

            // An optional string resource id for the limit tip; 0 or less leaves the default tip.
            int limitTipDesId = getIntent().getIntExtra("intent_key_choose_limit_tip", 0);
            if (limitTipDesId > 0) {
                recipientsView.setLimitTipAT(limitTipDesId);
            }
        } else {
            if (recipientsView != null) {
                recipientsView.setVisibility(View.GONE);
            }
        }

        if (recipientsView != null) {
            // Every later mode switch starts with an empty strip.
            if (!appliedInitialData) {
                recipientsView.clear();
            }
            if (finishButton == null) {
                finishButton = (Button) recipientsView.findViewById(ResourceIds.id.btn_finish_select);
            }

            // Picking mode confirms with an OK button and allows confirming with nothing picked;
            // other modes send and need at least one recipient.
            if (forwardMode == 1) {
                finishButton.setText(ResourceIds.string.sure);
                recipientsView.allowEmptySelection(true);
                recipientsView.useCountStatusHintForActionButton(true);
            } else {
                finishButton.setText(ResourceIds.string.dt_im_trans_to_multiple_action_send);
                recipientsView.allowEmptySelection(false);
                recipientsView.useCountStatusHintForActionButton(false);
            }
        }
    }

    private boolean shouldShowDingMail() {

        // Ding mail is off when the switch is off, for encrypted messages and in mail mode.
        // Example: forwardMode 4 with timeStamp > 0 shows it; otherwise mode 5, a loaded message
        // or a positive message id does.
        if (!ImSwitchUtils.transferToDingMailEnabled()) {
            return false;
        }

        if (ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
            return false;
        }

        if (!mailMode) {//普通转发
            //合并转发会传递时间戳
            if (timeStamp > 0 && (forwardMode == 4 || forwardMode == 2 || forwardMode == 3)) {
                return true;
            }

            return forwardMode == 5
                    || srcMessage != null
                    || NumberUtils.parseLong(srcMessageId) > 0;
        }

        return false;
    }

    private void handleTextShare(Intent intent) {
        // Text shares may also carry a message reference from inside the app.
        srcMessageId = IntentExtras.getString(intent, "message_id");
        srcMessage = (Message) IntentExtras.getSerializable(intent, "message");
        shareText = IntentExtras.getString(intent, Intent.EXTRA_TEXT);
        shareType = 2;

        // Type 1 is added even when the text is empty and the stream path adds more types.
        msgTypes.add(1);
        // 没有文本时按附件分享处理
        if (TextUtils.isEmpty(shareText)) {
            // With no text, handleStreamShare may override shareType 2 with 3, 4 or 5; if it finds
            // no stream, shareType stays 2.
            handleStreamShare(intent);
        } else {
            shareCallbackId = intent.getStringExtra("im_share_callback_id");
            atIdList = intent.getLongArrayExtra("im_at_id_list");
            shareBizType = intent.getStringExtra("im_share_biz_type");
        }
    }

    private void handleImageShare(Intent intent) {
        // A single image is appended, so a missing stream adds null to the list.
        Uri imageUri = (Uri) IntentExtras.getParcelable(intent, Intent.EXTRA_STREAM);
        imageUris.add(imageUri);
        shareType = 3;
        msgTypes.add(2);
    }

    private void handleMultiImageShare(Intent intent) {
        // The intent's list replaces the current one rather than being merged.
        imageUris = IntentExtras.getParcelableArrayList(intent, Intent.EXTRA_STREAM);
        shareType = 3;
        msgTypes.add(2);
    }

    private void handleStreamShare(Intent intent) {
        // ClipData exists from API 16 and is preferred over EXTRA_STREAM; each URI is classed by
        // ImageUtils.isImage. Example: one photo and one PDF give shareType 5 with types 2 and 4.
        ClipData data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? intent.getClipData() : null;
        if (data != null) {
            int size = data.getItemCount();
            for (int i = 0; i < size; i++) {
                addShareUri(data.getItemAt(i).getUri());
            }
        } else {
            Uri imageUri = (Uri) IntentExtras.getParcelable(intent, Intent.EXTRA_STREAM);
            addShareUri(imageUri);
        }
        if (!imageUris.isEmpty() && !fileUris.isEmpty()) {
            shareType = 5;
            msgTypes.add(2);
            msgTypes.add(4);
        }else if (fileUris.size() > 0) {
            shareType = 4;
            msgTypes.add(4);
        } else if (imageUris.size() > 0) {
            shareType = 3;
            msgTypes.add(2);
        }
    }

    private void addShareUri(Uri uri) {
        // Null URIs from the intent are skipped.
        if (uri == null) {
            return;
        }
        if (ImageUtils.isImage(uri.toString())) {
            imageUris.add(uri);
        } else {
            fileUris.add(uri);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // The header is inflated without a parent because showConversationList adds it to the list
        // view later; every header child is found through it.
        setContentView(ResourceIds.layout.activity_msg_forward);

        headerView = View.inflate(this, ResourceIds.layout.activity_msg_forward_header, null);

        // Built even in the old UI, but only added to the list when newUiEnabled.
        sessionHeaderView = pluginDelegate.createHeaderView(this);

        newForwardLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_forward_new);
        contactLayout = headerView.findViewById(ResourceIds.id.rl_forward_contact);
        groupLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_forward_group);
        groupTitle = (TextView) groupLayout.findViewById(ResourceIds.id.tv_select_group);
        dingMailLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_ding_mail);
        dingMailTitle = (TextView) headerView.findViewById(ResourceIds.id.tv_ding_mail);
        mailParticipantLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_mail_participant);
        professionCircleLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_forward_profession_circle);
        connectionCircleLayout = (RelativeLayout) headerView.findViewById(ResourceIds.id.rl_forward_connection_circle);
        newForwardLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        dingMailLayout.setOnClickListener(this);
        mailParticipantLayout.setOnClickListener(this);

        recentListView = (ListView) findViewById(ResourceIds.id.lv_recent_conversation);
        mailRecentTitle = (TextView) headerView.findViewById(ResourceIds.id.tv_recent_mail_conversation);
        mailRecentListView = (ListView) headerView.findViewById(ResourceIds.id.lv_recent_mail_conversation);

        oldHeadersLayout = (LinearLayout) headerView.findViewById(ResourceIds.id.ll_old_headers);
        // The old header rows are hidden from the start in the new UI; showSearch only restores
        // them in the old UI.
        if (newUiEnabled) {
            oldHeadersLayout.setVisibility(View.GONE);
        } else {
            oldHeadersLayout.setVisibility(View.VISIBLE);
        }

        bindSearchButton();
    }

    private void loadRecentConversationsV1() {
        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        final String cidForMyself = ConversationUtils2.buildConversationId(uid, uid);
        // Old-UI loader: the list is processed on a high-priority background thread, then the self
        // chat is fetched and placed first under the recommend label.
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                com.alibaba.doraemon.threadpool.Thread thread =
                        (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread.setPriority(Priority.IMMEDIATE);
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<DingtalkConversation> dingtalkConversations = new ArrayList<DingtalkConversation>();
                        final ArrayList<Long> cids = new ArrayList<Long>();
                        final HashMap<String, DingtalkConversation> cidToConv =
                                new HashMap<String, DingtalkConversation>();
                        final ArrayList<DingtalkConversation> mailRecentConversations =
                                new ArrayList<DingtalkConversation>();
                        // Splits the raw list into display conversations, single-chat uids,
                        // id-to-conversation map and mail conversations, using the mail and
                        // shopping filters.
                        ConversationUtils2.collectConversations(conversations, mailMode, filterShopping,
                                mailOperation, mailMsgId, dingtalkConversations, cids, cidToConv,
                                mailRecentConversations);

                        final HashMap<String, String> sectionMap = new HashMap<String, String>();

                        if (!CollectionUtils2.isEmpty(dingtalkConversations)) {
                            DingtalkConversation conversation = dingtalkConversations.get(0);
                            if (conversation != null && conversation.mConversation != null) {
                                // With the fix switch on, the recent label skips the self chat
                                // when it is first, labelling the second item instead.
                                if (ImSwitchUtils.isForwardRecentItemFixEnabled()) {
                                    if (!TextUtils.equals(conversation.mConversation.conversationId(), cidForMyself)) {
                                        sectionMap.put(conversation.mConversation.conversationId(),
                                                       getString(ResourceIds.string.chat_recent_conversation));
                                    } else if (dingtalkConversations.size() >= 2){
                                        DingtalkConversation secondConversation = dingtalkConversations.get(1);
                                        if (secondConversation != null && secondConversation.mConversation != null) {
                                            sectionMap.put(secondConversation.mConversation.conversationId(),
                                                           getString(ResourceIds.string.chat_recent_conversation));
                                        }
                                    }
                                } else {
                                    sectionMap.put(conversation.mConversation.conversationId(),
                                                   getString(ResourceIds.string.chat_recent_conversation));
                                }
                            }
                        }
                        // Without a logged-in uid there is no self chat, so the list is shown as
                        // collected.
                        if (uid > 0) {
                            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                                @Override
                                public void onSuccess(final Conversation data) {
                                    if (data != null) {
                                        DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(data);

                                        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                                            sectionMap.put(dingtalkConversation.mConversation.conversationId(),
                                                    getString(ResourceIds.string.dt_conversation_recommend_chat));

                                            //去除重复的自聊
                                            Iterator<DingtalkConversation> iterator = dingtalkConversations.iterator();
                                            while (iterator.hasNext()) {
                                                DingtalkConversation item = iterator.next();
                                                if (item != null && item.mConversation != null && TextUtils.equals(item.mConversation.conversationId(), dingtalkConversation.mConversation.conversationId())) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }

                                            dingtalkConversations.add(0, dingtalkConversation);
                                            // The uid is added so the profile lookup in
                                            // showConversationList also fills the self chat's
                                            // avatar.
                                            cids.add(uid);
                                            cidToConv.put(dingtalkConversation.mConversation.conversationId(), dingtalkConversation);
                                        }
                                    }

                                    showConversationList(dingtalkConversations, sectionMap, cids, cidToConv,
                                            mailRecentConversations);
                                }

                                @Override
                                public void onProgress(Conversation conversation, int progress) {

                                }

                                @Override
                                public void onException(String code, String reason) {
                                    showConversationList(dingtalkConversations, sectionMap, cids, cidToConv,
                                            mailRecentConversations);
                                    TraceUtil.recordTrace("im", null,
                                            StringUtils3.join(new String[]{"msg forward load my profile fail:", code, " reason,", reason}));
                                }
                            }, cidForMyself);
                        } else {
                            showConversationList(dingtalkConversations, sectionMap, cids, cidToConv,
                                    mailRecentConversations);
                        }
                    }
                });
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                ForwardStatisticImpl.instance.recordError(code, reason);
                Logger3.log(TAG, new String[]{"getRecentConversation listConversations fail, code=", code, ",reason=", reason});
            }
        }, 500, 3);
    }

    private void loadRecentConversationsV2() {
        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        final String cidForMyself = ConversationUtils2.buildConversationId(uid, uid);
        // New-UI loader: runs in the service callback and keys sections with buildSectionKey;
        // picking mode skips the recent-forward step.
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                final ArrayList<DingtalkConversation> dingtalkConversations = new ArrayList<>();
                final ArrayList<Long> cids = new ArrayList<>();
                final HashMap<String, DingtalkConversation> cidToConv = new HashMap<>();
                final ArrayList<DingtalkConversation> mailRecentConversations = new ArrayList<>();
                ConversationUtils2.collectConversations(conversations, mailMode, filterShopping,
                        mailOperation, mailMsgId, dingtalkConversations, cids, cidToConv,
                        mailRecentConversations);

                final HashMap<String, String> sectionMap = new HashMap<>();

                if (!CollectionUtils2.isEmpty(dingtalkConversations)) {
                    DingtalkConversation conversation = dingtalkConversations.get(0);
                    if (conversation != null && conversation.mConversation != null) {
                        if (!TextUtils.equals(conversation.mConversation.conversationId(), cidForMyself)) {
                            String sectionKey = ConversationUtils2.buildSectionKey(conversation);
                            sectionMap.put(sectionKey, getString(ResourceIds.string.chat_recent_conversation));

                            Logger3.log(TAG, new String[]{"recent chats, sectionMapKey=", sectionKey, ", conversation title=", conversation.mConversation.title()});
                        } else if (dingtalkConversations.size() >= 2){
                            DingtalkConversation secondConversation = dingtalkConversations.get(1);
                            if (secondConversation != null && secondConversation.mConversation != null) {
                                String sectionKey = ConversationUtils2.buildSectionKey(secondConversation);
                                sectionMap.put(sectionKey, getString(ResourceIds.string.chat_recent_conversation));

                                Logger3.log(TAG, new String[]{"recent chats, sectionMapKey=", sectionKey, ", conversation title=", secondConversation.mConversation.title()});
                            }
                        }
                    }
                }

                if (forwardMode != 1) {
                    loadRecentForward(dingtalkConversations, sectionMap, cids, cidToConv, mailRecentConversations);
                } else {
                    loadMyselfChat(dingtalkConversations, sectionMap, cids, cidToConv, mailRecentConversations);
                }
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                ForwardStatisticImpl.instance.recordError(code, reason);
                Logger3.log(TAG, new String[]{"getRecentConversation listConversations fail, code=", code, ",reason=", reason});
            }
        }, 500, 3);
    }

    private void loadRecentForward(final ArrayList<DingtalkConversation> recent,
                                   final HashMap<String, String> sectionMap,
                                   final ArrayList<Long> cids,
                                   final HashMap<String, DingtalkConversation> cidToConv,
                                   final ArrayList<DingtalkConversation> mailRecentConversations) {
        // Recent forward targets are prepended under their own label; success and failure both
        // continue to loadMyselfChat.
        ForwardDataCenter.getInstance().getRecentForwardConversations(false, new Callback<List<DingtalkConversation>>() {
            @Override
            public void onSuccess(final List<DingtalkConversation> recentForward) {
                if (!CollectionUtils3.isEmpty(recentForward)) {

                    DingtalkConversation conversation = recentForward.get(0);
                    if (conversation != null && conversation.mConversation != null) {
                        String sectionKey = ConversationUtils2.buildSectionKey(conversation);
                        sectionMap.put(sectionKey, getString(ResourceIds.string.dt_recent_forward_item_title));

                        Logger3.log(TAG, new String[]{"recent forward, sectionMapKey=", sectionKey, ", conversation title=", conversation.mConversation.title()});
                    }

                    recent.addAll(0,recentForward);
                }

                loadMyselfChat(recent, sectionMap, cids, cidToConv, mailRecentConversations);
            }

            @Override
            public void onProgress(List<DingtalkConversation> data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log(TAG, new String[]{"getRecentForwardConversation getConversations fail, code=", code, ",reason=", reason});
                loadMyselfChat(recent, sectionMap, cids, cidToConv, mailRecentConversations);
            }
        });
    }

    private void loadConversationsByProvider() {
        // Provider-based loader fills the same five structures; the options carry the mail,
        // shopping, operation and mail-id values, and picking mode prefers RPC.
        final ArrayList<DingtalkConversation> conversations = new ArrayList<>();
        final ArrayList<Long> cids = new ArrayList<>();
        final HashMap<String, DingtalkConversation> cidToConv = new HashMap<>();
        final ArrayList<DingtalkConversation> mailRecentConversations = new ArrayList<>();
        final HashMap<String, String> sectionMap = new HashMap<>();
        ConversationLoader conversationLoader = new ConversationLoader(
                conversations, mailRecentConversations, sectionMap, cidToConv, cids);
        ForwardOptions options = new ForwardOptions();
        options.showRecent = mailMode;
        options.showGroups = filterShopping;
        options.showMyself = mailOperation;
        options.sectionKey = mailMsgId;
        options.preferRpc = (forwardMode == 1);

        conversationLoader.applyOptions(options);
        conversationLoader.load(CallbackProxy.wrap(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                // Only the success callback shows the list.
                showConversationList(conversations, sectionMap, cids, cidToConv, mailRecentConversations);
            }
        }, Callback.class, this));
    }

    private void loadMyselfChat(final ArrayList<DingtalkConversation> recent,
                                final HashMap<String, String> sectionMap,
                                final ArrayList<Long> cids,
                                final HashMap<String, DingtalkConversation> cidToConv,
                                final ArrayList<DingtalkConversation> mailRecentConversations) {

        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        final String cidForMyself = ConversationUtils2.buildConversationId(uid, uid);
        // Same self-chat step as V1, but the item is marked with display type 2, which
        // reportConversationClick reports as the self conversation.
        if (uid > 0) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(final Conversation data) {
                    if (data != null) {
                        DingtalkConversation conversation = DingtalkConversation.castToDisplay(data);

                        if (conversation != null && conversation.mConversation != null) {
                            conversation.setDisplayType(2);
                            String sectionKey = ConversationUtils2.buildSectionKey(conversation);
                            sectionMap.put(sectionKey,
                                    getString(ResourceIds.string.dt_conversation_recommend_chat));

                            Logger3.log(TAG, new String[]{"myself chat, sectionMapKey=", sectionKey, ", conversation title=",conversation.mConversation.title()});

                            //去除重复的自聊
                            Iterator<DingtalkConversation> iterator = recent.iterator();
                            while (iterator.hasNext()) {
                                DingtalkConversation item = iterator.next();
                                if (item != null && item.mConversation != null && TextUtils.equals(item.mConversation.conversationId(), conversation.mConversation.conversationId())) {
                                    iterator.remove();
                                    break;
                                }
                            }

                            recent.add(0, conversation);
                            cids.add(uid);
                            cidToConv.put(conversation.mConversation.conversationId(), conversation);
                        }
                    }

                    showConversationList(recent, sectionMap, cids, cidToConv,
                            mailRecentConversations);
                }

                @Override
                public void onProgress(Conversation conversation, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    showConversationList(recent, sectionMap, cids, cidToConv,
                            mailRecentConversations);
                    TraceUtil.recordTrace("im", null,
                            StringUtils3.join(new String[]{"msg forward load my profile fail:", code, " reason,", reason}));
                }
            }, cidForMyself);
        } else {
            showConversationList(recent, sectionMap, cids, cidToConv,
                    mailRecentConversations);
        }
    }


    private void showConversationList(final ArrayList<DingtalkConversation> dingtalkConversations,
                                      final HashMap<String, String> sectionMap,
                                      final ArrayList<Long> cids,
                                      final HashMap<String, DingtalkConversation> cidToConv,
                                      final ArrayList<DingtalkConversation> mailRecentConversations) {

        //按域过滤
        filterByDomain(dingtalkConversations);

        // When picking an entrance target, conversations that already have an entrance are
        // removed.
        if (entranceConversation && dingtalkConversations != null) {
            ListIterator<DingtalkConversation> listIterator = dingtalkConversations.listIterator();
            while (listIterator.hasNext()) {
                if (ConversationUtils5.hasEntrance(listIterator.next().mConversation.getEntranceId())) {
                    listIterator.remove();
                }
            }
        }

        // In the new UI mail conversations are prepended to the main list under their own section
        // instead of a second list.
        if (newUiEnabled && mailMode && !mailRecentConversations.isEmpty()) {
            DingtalkConversation conversation = mailRecentConversations.get(0);
            if (conversation != null && conversation.mConversation != null) {
                String sectionKey = ConversationUtils2.buildSectionKey(conversation);
                sectionMap.put(sectionKey, getString(ResourceIds.string.dt_mail_create_conversation));
                dingtalkConversations.addAll(0, mailRecentConversations);
            }
        }

        // All adapter and view work happens on the main thread.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                recentConversations.clear();
                recentConversations.addAll(dingtalkConversations);
                recentListView.setVisibility(View.VISIBLE);

                // A new adapter is built for each load, taking the locked ids and current mode;
                // applyAdapterOptions then adds multi-select wiring.
                recentAdapter = new ConversationListAdapter(MsgForwardActivity.this, recentConversations, sectionMap);
                recentAdapter.setSelectedIds(selectedConversationIds);
                recentAdapter.setMultiple(multipleMode);
                applyAdapterOptions();
                recentListView.addHeaderView(headerView);
                if (newUiEnabled) {
                    recentListView.addHeaderView(sessionHeaderView);
                }
                recentListView.setAdapter(recentAdapter);
                recentListView.setOnItemClickListener(MsgForwardActivity.this);


                if (mailMode && !mailRecentConversations.isEmpty() && !newUiEnabled) {
                    MsgForwardActivity.this.mailRecentConversations.clear();
                    MsgForwardActivity.this.mailRecentConversations.addAll(mailRecentConversations);
                    mailRecentTitle.setVisibility(View.VISIBLE);
                    mailRecentListView.setVisibility(View.VISIBLE);
                    mailRecentAdapter = new ConversationListAdapter(MsgForwardActivity.this, MsgForwardActivity.this.mailRecentConversations);
                    mailRecentListView.setAdapter(mailRecentAdapter);
                    mailRecentListView.setOnItemClickListener(MsgForwardActivity.this);
                }

                // Profiles of single-chat peers fill avatars after the list is shown. Each uid is
                // looked up under both id orders. Example: my uid 10 and peer 20 try "10:20" then
                // "20:10".
                ContactInterface.getInterfaceImpl().getUserProfileList(cids,  ((EventButler) Doraemon.getArtifact(
                                "EVENTBUTLER")).newCallback(new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        List<UserProfileObject> userProfiles = (List<UserProfileObject>) data;
                        if (userProfiles != null) {
                            for (UserProfileObject userProfile : userProfiles) {
                                long uid = userProfile.uid;

                                String cid = StringUtils3.join(new String[]{String.valueOf(AppContext2.getInstance().getAppDelegate().getUid()), ":", String.valueOf(uid)});
                                DingtalkConversation conversation = cidToConv.get(cid);
                                if (conversation != null) {
                                    ArrayList<UserIconObject> iconObjects = new ArrayList<UserIconObject>();
                                    UserIconObject iconObject = new UserIconObject();
                                    iconObject.mediaId = userProfile.avatarMediaId;
                                    iconObject.nick = ContactInterface.getInterfaceImpl().getAlias(userProfile);
                                    iconObjects.add(iconObject);
                                    conversation.mediaIdList = iconObjects;
                                }

                                cid = StringUtils3.join(new String[]{String.valueOf(uid), ":", String.valueOf(AppContext2.getInstance().getAppDelegate().getUid())});
                                conversation = cidToConv.get(cid);
                                if (conversation != null) {
                                    ArrayList<UserIconObject> iconObjects = new ArrayList<UserIconObject>();
                                    UserIconObject iconObject = new UserIconObject();
                                    iconObject.mediaId = userProfile.avatarMediaId;
                                    iconObject.nick = ContactInterface.getInterfaceImpl().getAlias(userProfile);
                                    iconObjects.add(iconObject);
                                    conversation.mediaIdList = iconObjects;
                                }
                            }
                            // Only the adapters are refreshed; the list itself is unchanged.
                            recentAdapter.notifyDataSetChanged();
                            if (!MsgForwardActivity.this.mailRecentConversations.isEmpty() && !newUiEnabled) {
                                mailRecentAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                    }
                }, DataCallback2.class, MsgForwardActivity.this), true);
            }
        });
    }

    private void filterByDomain(List<DingtalkConversation> dingtalkConversations) {
        // Only function-account entrance conversations with a JSON configuration are checked;
        // everything else stays.
        if (dingtalkConversations == null) {
            return;
        }

        for (Iterator<DingtalkConversation> it = dingtalkConversations.iterator(); it.hasNext(); ) {

            DingtalkConversation dingtalkConversation = it.next();
            if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                Conversation conversation = dingtalkConversation.mConversation;

                /**
                 * 按域过滤群入口
                 */
                if (ConversationUtils5.isFuncAccountEntrance(conversation)) {
                    String config = conversation.getConfigurationProperty();
                    if (config == null) {
                        continue;
                    }
                    try {
                        JSONObject confObject = JSONObject.parseObject(config);
                        if (confObject == null) {
                            continue;
                        }
                        JSONObject commonObject = confObject.getJSONObject("common_config");
                        if (commonObject == null) {
                            continue;
                        }

                        // The domain list sits at the top level and msg_type under common_config.
                        JSONArray domainArray = confObject.getJSONArray("domain");
                        JSONArray msgArray = commonObject.getJSONArray("msg_type");
                        if (msgArray != null) {
                            // An entrance is removed when tele-conference filtering is on or any
                            // forwarded type is missing. Example: msgTypes [2, 4] and msg_type [2]
                            // remove it.
                            boolean filtered = msgTypeFiltered;
                            if (!filtered && msgTypes != null) {
                                for (Integer type : msgTypes) {
                                    if (msgArray.indexOf(type) == -1) {
                                        filtered = true;
                                        break;
                                    }
                                }
                            }

                            if (filtered) {
                                it.remove();
                                TraceUtil.recordSimpleTrace(TAG, CommonUtils.getAppendString("filterDomainConversationByMsgType cid=", conversation.conversationId(), " types="));

                                // 不支持当前消息类型时, 过滤该入口群聊并记录隐藏的域
                                if (domainArray == null || domainArray.isEmpty()) {
                                    TraceUtil.recordSimpleTrace(TAG, CommonUtils.getAppendString("filterDomainConversationByMsgType no domain value cid=", conversation.conversationId()));
                                    continue;
                                }

                                if (filteredDomains == null) {
                                    filteredDomains = new HashSet<>();
                                }

                                try {
                                    for (Object data: domainArray) {
                                        filteredDomains.add(data.toString());
                                    }

                                    TraceUtil.recordSimpleTrace(TAG, CommonUtils.getAppendString("filterDomainConversationByMsgType domains =", domainArray.toString()));
                                } catch (Exception ignore) {
                                }

                                // The growing set goes to the plugin header after each hidden
                                // entrance.
                                attachDomainFilter(filteredDomains);
                            }

                        }

                    } catch (Exception e) {
                        TraceUtil.recordSimpleTrace(TAG, CommonUtils.getAppendString("filterDomainConversationByMsgType ", e.getMessage()));
                    }
                }

            }
        }
    }

    private void applyAdapterOptions() {
        // Multi-select wiring is only needed when switching to multiple mode is allowed.
        if (!supportMultiple) {
            return;
        }

        if (recentAdapter == null) {
            return;
        }

        recentAdapter.setMultiple(multipleMode);
        recentAdapter.setChooseCallback(chooseCallback);

        if (recipientsView != null) {
            recentAdapter.setSelectedRecipients(ForwardUtils.toRecipientIds(recipientsView.getRecipientList()));
        }

        // Entrance mode comes from the choose_entrance_conversation extra.
        recentAdapter.setEntranceMode(entranceConversation);
    }

    @Override
    public final void onClick(View view) {
        // In multiple mode the group row opens the multi-pick group page instead.
        if (interceptGroupClick(view)) {
            return;
        }

        if (view.getId() == ResourceIds.id.rl_forward_new) {
            navToCreateConversation();
        } else if (view.getId() == ResourceIds.id.rl_forward_contact) {
            navToContactChoose();
        } else if (view.getId() == ResourceIds.id.rl_forward_group) {
            navToGroupConversation();
        } else if (view.getId() == ResourceIds.id.rl_mail_participant) { // cmail 选参与人
            navToMailParticipant();
        } else if (view.getId() == ResourceIds.id.rl_ding_mail) {
            navToMailWrite();
        }
    }

    private void navToMailParticipant() {
        Bundle bundle = new Bundle();
        // The participant chooser is limited to 30 people; finish is posted to the main thread
        // when the mail module reports success.
        bundle.putInt("count_limit", 30);
        bundle.putString("activity_identify", "mail_detail_chat");
        bundle.putString("title", getString(ResourceIds.string.act_create_conversation));
        bundle.putString("file_url", mailFilePath);
        MailInterface.getInterfaceImpl().nav2ChooseParticipant(this, mailAccountName, mailServerId, bundle,
            new DataCallback2() {
                @Override
                public void onDataReceived(Object object) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            finish(); // 发送成功后 finish 掉
                        }
                    });
                }

                @Override
                public void onException(String errorCode, String reason) {
                    TraceUtil.recordTrace("im", null,
                        StringUtils3.join(new String[]{"forward cmail participant fail code,",
                            errorCode, " reason,", reason}));
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        UserTracker.getInstance().ctrlClicked("mail_2chat_part");
    }

    private void navToMailWrite() {
        if (forwardMode == 5) {
            UserTracker.getInstance().ctrlClicked("mail_chat2_cmail");
        }
        // Three sources in order: the loaded message, a fetch by id in the current conversation,
        // and finally the merge cache keyed by timeStamp.
        final long msgId = NumberUtils.parseLong(srcMessageId);
        if (srcMessage != null) {
            List<Message> msgs = new ArrayList<>();
            msgs.add(srcMessage);
            MailInterface.getInterfaceImpl().nav2WriteMail(this, msgs.get(0).conversation(), msgs);
            finishDelayed();
        } else if (msgId > 0) {
            // The conversation id is read again from the launching intent, falling back to the raw
            // extras.
            String cid = IntentExtras.getString(getIntent(), "conversation_id");
            if (TextUtils.isEmpty(cid)){
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    cid = extras.getString("conversation_id");
                }
            }

            if (TextUtils.isEmpty(cid)) {
                TraceUtil.recordTrace("im", null, " forward cmail cid null");
                ActivityUtils.showToast(getString(ResourceIds.string.im_encrypt_message_forward_error));
                return;
            }

            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                @Override
                public void onSuccess(final Conversation conversation) {
                    // Each async step checks the activity is still alive before touching UI.
                    if (!ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                        return;
                    }

                    if (conversation != null) {
                        conversation.getMessage(msgId, new Callback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                if (!ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                                    return;
                                }

                                if (message == null) {
                                    TraceUtil.recordTrace("im", null, "forward cmail get msg null");
                                    ActivityUtils.showToast(getString(ResourceIds.string.im_encrypt_message_forward_error));
                                    return;
                                }

                                List<Message> msgs = new ArrayList<>();
                                msgs.add(message);
                                MailInterface.getInterfaceImpl().nav2WriteMail(MsgForwardActivity.this, conversation, msgs);
                                finishDelayed();
                            }

                            @Override
                            public void onException(String errorCode, String reason) {
                                if (!ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                                    return;
                                }
                                TraceUtil.recordTrace("im", null,
                                    StringUtils3.join(new String[]{"forward cmail get msg fail code," , errorCode, " reason,", reason}));
                                ActivityUtils.showToast(getString(ResourceIds.string.im_encrypt_message_forward_error));
                            }

                            @Override
                            public void onProgress(Message data, int progress) {

                            }
                        });
                    } else {
                        TraceUtil.recordTrace("im", null, "forward cmail get conv null");
                        ActivityUtils.showToast(getString(ResourceIds.string.im_encrypt_message_forward_error));
                    }
                }

                @Override
                public void onProgress(Conversation conversation, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    if (!ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                        return;
                    }

                    TraceUtil.recordTrace("im", null,
                        StringUtils3.join(new String[]{"forward cmail get conv fail code,", code, " reason,", reason}));
                    ActivityUtils.showToast(getString(ResourceIds.string.im_encrypt_message_forward_error));
                }
            }, cid);
        } else {
            // removeMessages takes the cached batch out, so it is consumed here; the page closes
            // either way.
            List<Message> messages = MergeForwardCache.getInstance().removeMessages(timeStamp);
            if (messages != null && messages.size() > 0 && messages.get(0) != null) {
                MailInterface.getInterfaceImpl().nav2WriteMail(this, messages.get(0).conversation(), messages);
            } else {
                ActivityUtils.showToast(getString(ResourceIds.string.msg_forward_failed));
            }
            finishDelayed();
        }
    }

    private void navToGroupConversation() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(
                "https://qr.messenger.example/group_conversation.html", new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // Extras depend on the payload kind; the last branch is a plain message
                        // forward with the handler's realm context.
                        if (namecard != null) {
                            intent.putExtra("name_card_forward", true);
                        } else if (emotionShare || emotionSend || miniApp != null) {
                            intent.putExtra("from_share", true);
                        } else if (directOpenConversation && getIntent() != null){
                            intent.putExtra("key_direct_uri", String.valueOf(getIntent().getData()));
                            intent.putExtra("key_direct_open_conversation",
                                    directOpenConversation);
                            intent.putExtra("intent_direct_open_conversation_logic", remindLogic);
                        } else if (fromShare || sdkShare){
                            intent.putExtra("from_share", true);
                            intent.putExtra("extra_share_type", shareType);
                        } else {
                            intent.putExtra("message_id", srcMessageId);
                            intent.putExtra("msg_forward", true);
                            if (OpenEncryptUtils.isMessageOpenCrypto(srcMessage)) {
                                intent.putExtra("intent_key_show_forward_dialog", false);
                            }
                            intent.putExtra("share_realm_context",
                                forwardHandler.getRealContext());
                        }

                        intent.putExtra("intent_key_im_forward_mode", forwardMode);

                        // Encrypted messages get a fresh seed, stored so the FORWARD broadcast can
                        // be checked against it.
                        if (ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
                            encryptMenuSeed = ActivityUtils.generateMenuSeed();
                            intent.putExtra("intent_key_menu_seed", encryptMenuSeed);
                        } else {
                            intent.putExtra("intent_key_menu_seed", menuSeed);
                        }

                        intent.putExtra("count_limit", countLimit);

                        if (conversationIds != null) {
                            intent.putExtra("conversation_ids", conversationIds);
                        }
                        return intent;
                    }
                }
        );

        // Only picking mode and mode 5 record a click event.
        if (forwardMode == 1) {
            UserTracker.getInstance().ctrlClicked("contact_chooser_pickfromconversation");
        } else if (forwardMode == 5) {
            UserTracker.getInstance().ctrlClicked("mail_chat2_selectgroup");
        }
    }

    private void navToContactChoose() {
        // The contact chooser opens with current contact recipients preselected, plus uids parsed
        // from single-chat ids in conversationIds.
        ArrayList<UserIdentityObject> selectedContact = ForwardUtils.filterContacts(recipientsView != null ? recipientsView.getRecipientList() : null);
        Bundle data = new Bundle();
        data.putParcelableArrayList("seleced_members", selectedContact);
        if (conversationIds != null && conversationIds.length > 0) {
            ArrayList<UserIdentityObject> userIdentityObjects = new ArrayList<UserIdentityObject>();
            for (String id : conversationIds) {
                if (id != null && id.contains(":")) {
                    long uid = ConversationUtils2.parseUid(id);
                    if (uid > 0) {
                        UserIdentityObject userIdentityObject = new UserIdentityObject();
                        userIdentityObject.uid = uid;
                        userIdentityObjects.add(userIdentityObject);
                    }
                }
            }
            if (userIdentityObjects.size() > 0) {
                data.putParcelableArrayList("key_request_select_user_list", userIdentityObjects);
            }
        }
        data.putBoolean("hide_org_external", false);
        data.putBoolean("show_local_contact", ConversationUtils2.isLocalContactEnabled());
        ContactInterface.getInterfaceImpl().navToChoosePage(this, null, 0, countLimit, ResourceIds.string.create_conversation_choose_limit, false, data);

        if (forwardMode == 1) {
            UserTracker.getInstance().ctrlClicked("contact_chooser_pickfromcontact");
        }
    }

    private void navToCreateConversation() {
        // Conversation creation gets the same payload flags, but its picker limit is
        // ChatConstants.maxCount rather than countLimit.
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(ResourceIds.string.act_create_conversation));
        bundle.putInt("choose_people_action", 1);
        if (namecard != null) {
            bundle.putBoolean("name_card_forward", true);
        } else if (emotionSend || emotionShare || miniApp != null) {
            bundle.putBoolean("from_share", true);
        } else if (mailMode) {
            bundle.putBoolean("from_mail", true);
            bundle.putString("intent_key_mail_msg_id", mailMsgId);
            bundle.putString("conversation_title", mailTitle);
            UserTracker.getInstance().ctrlClicked("mail_2chat_creatnew");
        } else if (fromShare || sdkShare || TextUtils.isEmpty(srcMessageId)) {
            bundle.putBoolean("from_share", true);
            bundle.putInt("extra_share_type", shareType);
        } else {
            bundle.putString("message_id", srcMessageId);
            bundle.putBoolean("msg_forward", true);
        }

        if (forwardMode == 5) {
            UserTracker.getInstance().ctrlClicked("mail_chat2_creatnew");
        }

        bundle.putInt("intent_key_im_forward_mode", forwardMode);

        if (ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
            encryptMenuSeed = ActivityUtils.generateMenuSeed();
            bundle.putLong("intent_key_menu_seed", encryptMenuSeed);
        } else {
            bundle.putLong("intent_key_menu_seed", menuSeed);
        }

        bundle.putBoolean("hide_org_external", false);
        bundle.putBoolean("show_local_contact", ConversationUtils2.isLocalContactEnabled());

        // Hidden domains are passed on so the creation page can allow those groups.
        if (filteredDomains != null && !filteredDomains.isEmpty()) {
            try {
                String[] domains = new String[filteredDomains.size()];
                bundle.putStringArray("intent_key_domain_enable_choose_group", filteredDomains.toArray(domains));
            } catch (Exception e) {
                TraceUtil.recordSimpleTrace(TAG, CommonUtils.getStackMsg(e));
            }
        }

        ContactInterface.getInterfaceImpl().navToChoosePage(this, null, 0, ChatConstants.maxCount, ResourceIds.string.create_conversation_choose_limit, false, bundle);
    }

    /**
     * 延迟 finish
     */
    private void finishDelayed() {
        // Closes the page 300 ms later, and only if it is still alive.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                    finish();
                }
            }
        }, 300);
    }

    private boolean interceptGroupClick(View v) {
        // Returns true only for the group row in multiple mode, after opening the multi-pick group
        // page.
        boolean intercept = false;

        if (v.getId() == ResourceIds.id.rl_forward_group && multipleMode) {
            intercept = true;
            navToGroupConversationMultiple();
        }

        return intercept;
    }

    /**
     * 多选模式下,进群单聊逻辑
     */
    private void navToGroupConversationMultiple() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(
                "https://qr.messenger.example/group_conversation.html", new IntentRewriter() {

                    // Multi-pick group page: choose mode 0, current recipients, the handler object
                    // itself and countLimit are passed so the picks can be sent from there.
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (namecard != null) {
                            intent.putExtra("name_card_forward", true);
                        } else if (emotionShare || emotionSend || miniApp != null) {
                            intent.putExtra("from_share", true);
                        } else if (fromShare || sdkShare) {
                            intent.putExtra("from_share", true);
                            intent.putExtra("extra_share_type", shareType);
                        } else {
                            intent.putExtra("message_id", srcMessageId);
                            intent.putExtra("msg_forward", true);
                        }
                        intent.putExtra("choose_mode", 0);
                        intent.putExtra("intent_key_message_multiple_send", true);
                        if (recipientsView != null) {
                            ArrayList<MessageRecipientDataObject> recipients = recipientsView.getRecipientList();
                            if (recipients != null && !recipients.isEmpty()) {
                                intent.putParcelableArrayListExtra("conversation", recipients);
                            }
                        }
                        if (forwardHandler != null) {
                            intent.putExtra("intent_key_message_forward_handler", forwardHandler);
                        }
                        intent.putExtra("intent_key_menu_seed", menuSeed);
                        intent.putExtra("intent_key_im_forward_mode", forwardMode);
                        intent.putExtra("count_limit", countLimit);

                        if (conversationIds != null) {
                            intent.putExtra("conversation_ids", conversationIds);
                        }

                        return intent;
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Mail-list taps only exist in the old UI; the title is read from the row view.
        if (adapterView.getId() == ResourceIds.id.lv_recent_mail_conversation && !newUiEnabled) {   // 钉邮 recent chat
            if (mailRecentAdapter == null) {
                return;
            }

            UserTracker.getInstance().ctrlClicked("mail_2chat_recentchat");

            if (position < mailRecentAdapter.getCount() && mailRecentAdapter.getConversation(position) != null) {
                TextView title = (TextView) view.findViewById(ResourceIds.id.session_title);
                if (title != null) {
                    forwardToConversation(title.getText().toString().trim(), mailRecentAdapter.getConversation(position).mConversation);
                }
            }

        } else {
            if (recentAdapter == null) {
                return;
            }

            if (forwardMode == 5) {
                UserTracker.getInstance().ctrlClicked("mail_chat2_recentchat");
            }

            //去除headerView偏移
            position -= recentListView.getHeaderViewsCount();

            // 如果是header view，点击无效
            if (position < 0 || position >= recentAdapter.getCount()) {
                return;
            }

            DingtalkConversation conversation = recentAdapter.getConversation(position);
            if (conversation == null) {
                return;
            }

            // 埋点，统计点击的会话类型
            reportConversationClick(conversation);

            // Tapping an entrance conversation opens its group list, unless this page is itself
            // choosing an entrance target.
            if (conversation.mConversation != null && ConversationUtils5.isFuncAccountEntrance(conversation.mConversation) && !entranceConversation) {
                // 是入口群，进入群列表页选择群聊
                navToGroupConversationWithEntrance(conversation.mConversation);
                return;
            }

            if (multipleMode) {
                // Locked conversations stay selected; the tap is ignored.
                if (selectedConversationIds != null && conversation.mConversation != null && conversation.mConversation.conversationId() != null &&
                        selectedConversationIds.contains(conversation.mConversation.conversationId())) {
                    // 已经选择的人员会强制选中，不能toggle
                    return;
                }
                toggleRecipient(conversation);
            } else {
                TextView title = (TextView) view.findViewById(ResourceIds.id.session_title);
                if (title != null) {
                    ForwardStatisticImpl.instance.recordSelectType(ForwardStatisticImpl.SelectConvType.STEP_FORWARD_SELECT_CONV_RECENT);
                    boolean changeConversation = true;
                    Conversation conv = conversation.mConversation;
                    // In the new UI the cmail path is used only when the conversation does not
                    // already belong to the current mail.
                    if (newUiEnabled) {
                        String currentMailMsgId = conv.extension("mail_msg_id");
                        changeConversation = !TextUtils.equals(mailMsgId, currentMailMsgId);
                    }
                    forwardToConversationOption(title.getText().toString().trim(), conv, changeConversation);
                }
            }
        }
    }

    private void reportConversationClick(DingtalkConversation conversation) {
        if (conversation == null) {
            return;
        }

        String subCategory = null;
        // Only display types 1 to 4 get a sub-category; other types send a null type.
        switch (conversation.displayType) {
            case 1:
                subCategory = "mail_discussion";
                break;

            case 2:
                subCategory = "myself_conv";
                break;

            case 3:
                subCategory = "recent_forward";
                break;

            case 4:
                subCategory = "recent_conv";
                break;

            default:
                // do nothing
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", subCategory);
        UserTracker.getInstance().ctrlClicked("forward_page_conv_item_click", params);
    }

    private void navToGroupConversationWithEntrance(final Conversation conversation) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(
                "https://qr.messenger.example/group_conversation.html", new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (namecard != null) {
                            intent.putExtra("name_card_forward", true);
                        } else if (emotionShare || emotionSend || miniApp != null) {
                            intent.putExtra("from_share", true);
                        } else if (fromShare || sdkShare) {
                            intent.putExtra("from_share", true);
                            intent.putExtra("extra_share_type", shareType);
                        } else {
                            intent.putExtra("message_id", srcMessageId);
                            intent.putExtra("msg_forward", true);
                        }
                        intent.putExtra("choose_mode", getChooseMode());

                        if (multipleMode) {
                            intent.putExtra("intent_key_message_multiple_send", true);
                            if (recipientsView != null) {
                                ArrayList<MessageRecipientDataObject> recipients = recipientsView.getRecipientList();
                                if (recipients != null && !recipients.isEmpty()) {
                                    intent.putParcelableArrayListExtra("conversation", recipients);
                                }
                            }
                            if (forwardHandler != null) {
                                intent.putExtra("intent_key_message_forward_handler", forwardHandler);
                            }
                        } else {
                            intent.putExtra("intent_key_show_menu_guide", false);
                        }
                        intent.putExtra("intent_key_menu_seed", menuSeed);
                        intent.putExtra("intent_key_im_forward_mode", forwardMode);
                        intent.putExtra("count_limit", countLimit);
                        intent.putExtra("entranceCid", conversation.conversationId());

                        return intent;
                    }
                }
        );
    }

    private void forwardToConversation(final String title, final Conversation conversation) {
        forwardToConversationOption(title, conversation, false);
    }

    private void forwardToConversationOption(final String title, final Conversation conversation, final boolean cmailOperation) {
        Logger3.log(TAG, "[MsgForwardActivity]doItemClick");
        // Missing handler or target is recorded as error 1001 and nothing is sent.
        if (forwardHandler == null || conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            ForwardStatisticImpl.instance.recordError("1001", "target conv invalid");
            return;
        }

        // Single chats (ids with ":") fetch the peer profile for the avatar; success and failure
        // both share. If the parsed uid is not positive, nothing is shared.
        if (conversation.conversationId().contains(":")) {
            long uid = ConversationUtils2.parseUid(conversation.conversationId());
            if (uid > 0) {
                DataCallback2 callback = UserTracker.wrap(new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        UserProfileObject userProfileObject = (UserProfileObject) data;
                        DingtalkConversation dingConversation = new DingtalkConversation();
                        dingConversation.mConversation = conversation;
                        if (userProfileObject != null) {
                            ArrayList<UserIconObject> iconObjects = new ArrayList<UserIconObject>();
                            UserIconObject iconObject = new UserIconObject();
                            iconObject.mediaId = userProfileObject.avatarMediaId;
                            iconObject.nick = ContactInterface.getInterfaceImpl().getAlias(userProfileObject);
                            iconObjects.add(iconObject);
                            dingConversation.mediaIdList = iconObjects;
                        }
                        share2Conversation(title, dingConversation, cmailOperation);
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        DingtalkConversation dingConversation = new DingtalkConversation();
                        dingConversation.mConversation = conversation;
                        share2Conversation(title, dingConversation, cmailOperation);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, DataCallback2.class, this);
                ContactInterface.getInterfaceImpl().getUserProfile(uid, callback);
            }
        } else {
            // Group conversations are wrapped for display directly.
            DingtalkConversation dingConversation = DingtalkConversation.castToDisplay(conversation, true);
            share2Conversation(title, dingConversation, cmailOperation);
        }
    }

    private void share2Conversation(String titleStr, DingtalkConversation conversation, boolean cmailOperation) {
        Logger3.log(TAG, "[MsgForwardActivity]share2Conversation");

        if (forwardHandler == null || conversation == null || conversation.mConversation == null) {
            return;
        }

        // Statistics are attached before each send.
        forwardHandler.setMsgForwardStatistics(statistics);
        // The cmail path is only taken when the handler is a MailForwardHandler; otherwise the
        // flag is ignored.
        if (cmailOperation && (forwardHandler instanceof MailForwardHandler)) {
            ((MailForwardHandler) forwardHandler).share2SingleConversationImpl(this, conversation, titleStr, cmailOperation);
        } else {
            forwardHandler.share2SingleConversation(this, conversation, titleStr);
        }
    }

    private void sendForwardBroadcast(String cid, String convTitle, long orgId) {
        // A null id sends the bare action without extras.
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        if (cid != null) {
            intent.putExtra("conversation_id", cid);
            intent.putExtra("conversation_title", convTitle);
            intent.putExtra("org_id", orgId);
            intent.putExtra("message_id", srcMessageId);
            intent.putExtra("corpid", corpId);
            intent.putExtra("intent_key_menu_seed", menuSeed);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish reports to the share reverse interface: 0 after a back press, 2 otherwise.
        ShareReverseInterface.getInterfaceImpl()
            .shareCallback(getApplicationContext(), backPressedFinish ? 0 : 2);
    }

    @Override
    public final void onBackPressed() {
        // Cleared first so a back that only closes search is not reported as a back exit.
        backPressedFinish = false;
        // handleBackInSearch always runs and has side effects. Example: results open but
        // searchMode false clears them and the page still goes back.
        if (handleBackInSearch() && searchMode) {
            searchMode = false;
            refreshSearchMode();

            supportInvalidateOptionsMenu();
        } else {
            backPressedFinish = true;
            ForwardStatisticImpl.instance.recordBackPressed();

            super.onBackPressed();
        }
    }

    private LinearLayout oldHeadersLayout; // 老的 header 容器

    /**
     * 绑定搜索按钮事件监听
     *
     */
    private void bindSearchButton() {
        // The search entry lives in the list header; tapping it enters search mode.
        searchButtonView = headerView.findViewById(ResourceIds.id.view_search);

        if (searchButtonView != null) {
            searchButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterSearchMode();
                }
            });
        }

    }

    /** 专业圈按钮 */
    private RelativeLayout professionCircleLayout;

    /** 人脉圈按钮 */
    private RelativeLayout connectionCircleLayout;

    /**
     * 绑定专业圈按钮事件监听
     */
    private void bindProfessionCircleButton(){
        // Encrypted messages never show the profession circle row.
        if(ForwardChecker.getInstance().isEncryptedMessage(srcMessage)){
            professionCircleLayout.setVisibility(View.GONE);
            return;
        }

        // 消息转发到专业圈
        if(CircleInterface.getInterfaceImpl().isSupportForwardToProfession(srcMessage)){
            professionCircleLayout.setVisibility(View.VISIBLE);
            professionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forwardToProfessionCircle2();
                }
            });
        }
        // 分享 到 专业圈
        else if (isProfessionCircleShareEnabled()){
            professionCircleLayout.setVisibility(View.VISIBLE);
            professionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToProfessionCircleDelegate();
                }
            });
        }
        // 小程序分享 到 看看
        else if(canForwardMiniAppToCircle()){
            professionCircleLayout.setVisibility(View.VISIBLE);
            professionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareMiniAppToKanKan();
                }
            });
        }
    }

    /**
     * 处理 小程序分享到看看
     */
    private void shareMiniAppToKanKan() {
        // Needs a mini app payload; an empty navigation URL aborts without closing the page.
        Map<String, String> param = new HashMap<String, String>();
        param.put("shareUrlFrom", "im_forward");
        param.put("url", miniApp.miniAppLink);
        param.put("title", miniApp.miniAppTitle);
        param.put("subTitle", miniApp.miniAppContent);
        param.put("imageUrl", miniApp.miniAppImg);
        String nav2ShareUrl = CircleInterface.getInterfaceImpl().getShareToKanKanNavUrl(param);
        if (TextUtils.isEmpty(nav2ShareUrl)) {
            Logger3.log(TAG, (new String[]{"MsgForwardActivity", "share2ProfessionCircle nav2ShareUrl is null"}));
            return;
        }
        MainModuleInterface.getInterfaceImpl().navigateFromUrl(this, Uri.parse(nav2ShareUrl), null);
        finish();
    }

    /**
     * 处理 分享到专业圈
     */
    private void shareToProfessionCircleDelegate(){
        // The share delegate receives a mocked conversation with a fixed id.
        Conversation mockedConversation = IMEngine
            .getIMService(ConversationService.class).mockConversation("-105");

        shareDelegate.shareToConversation(mockedConversation);
    }

    private void forwardToProfessionCircle2(){
        CircleInterface.getInterfaceImpl().forwardToProfessionCircle(this,srcMessage);
        finish();
    }

    /**
     * 绑定人脉圈按钮事件监听
     */
    private void bindConnectionCircleButton() {
        // Encrypted messages never show the connection circle row.
        if (ForwardChecker.getInstance().isEncryptedMessage(srcMessage)) {
            connectionCircleLayout.setVisibility(View.GONE);
            return;
        }

        // 1、消息转发到人脉圈
        if (ContactInterface.getInterfaceImpl().isSupportFowardToConnectionCircle(srcMessage)) {
            connectionCircleLayout.setVisibility(View.VISIBLE);
            connectionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forwardMessageToConnectionCircle();
                }
            });
            return;
        }
        // 2、场景分享 到 人脉圈
        if (isConnectionCircleEnabled()) {
            connectionCircleLayout.setVisibility(View.VISIBLE);
            connectionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToConnectionCircleDelegate();
                }
            });
            return;
        }
        // 3、链接分享 到 人脉圈
        if (1 == shareType && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()) {
            connectionCircleLayout.setVisibility(View.VISIBLE);
            connectionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLinkToConnectionCircle();
                }
            });
            return;
        }
        // 4、支持转发链接消息 到 人脉圈
        if (MessageUtils2.isLinkMessage(srcMessage) && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()) {
            connectionCircleLayout.setVisibility(View.VISIBLE);
            connectionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLinkMessageToConnectionCircle();
                }
            });
        }
        // 5、小程序转发 到 人脉圈
        if(miniApp != null && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()){
            connectionCircleLayout.setVisibility(View.VISIBLE);
            connectionCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMiniAppToConnectionCircle();
                }
            });
        }
    }

    /**
     * 处理 小程序转发到人脉圈
     */
    private void shareMiniAppToConnectionCircle() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "miniApp");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", param);
        ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(this, miniApp.miniAppLink,
                                                                         miniApp.miniAppTitle,
                                                                         miniApp.miniAppContent,
                                                                         miniApp.miniAppIcon);
        finish();
    }

    private void shareLinkMessageToConnectionCircle() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "linkMessage");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", param);
        // Only reached for link messages, as checked in bindConnectionCircleButton.
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) srcMessage.messageContent();
        if (null != content) {
            ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(this, content.url(), content.title(), content.text(), content.picUrl());
            finish();
        } else {
            ActivityUtils.showToast(ResourceIds.string.load_error);
        }
    }

    private void shareLinkToConnectionCircle() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "linkShare");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", param);
        ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(this, shareUrl, shareTitle, shareText, sharePicUrl);
        finish();
    }

    private void shareToConnectionCircleDelegate(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "out");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", param);
        Conversation mockedConversation = IMEngine.getIMService(ConversationService.class).mockConversation("-103");
        shareDelegate.shareToConversation(mockedConversation);
    }

    private void forwardMessageToConnectionCircle(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "message");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", param);
        ContactInterface.getInterfaceImpl().forwardToConnectionCircle(this,srcMessage);
    }

    /**
     * 进入搜索模式
     *
     */
    private void enterSearchMode() {
        // Opens search with an empty forced query so the fragment appears before typing.
        searchMode = true;
        refreshSearchMode();

        supportInvalidateOptionsMenu();
    }

    private void refreshSearchMode() {
        if (searchButtonView != null) {
            // The header search entry is hidden while search is open.
            searchButtonView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        }

        if (!searchMode) {
            clearSearchQuery();
            clearKeyword("");
        } else {
            showSearch("", true);
        }

        updateSearchModeUi(searchMode);

        if (searchMode) {
            // Focus waits 500 ms and is skipped if the page is destroyed.
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }

                    if (searchView != null) {
                        searchView.requestFocus(View.FOCUS_DOWN, null);
                    }

                }
            }, 500);
        }

        // The toolbar title is made invisible, not gone, during search.
        if (mToolbar != null && mToolbar.getTitleTextView() != null) {
            mToolbar.getTitleTextView().setVisibility(searchMode ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void clearSearchQuery() {
        if (searchView != null) {
            searchView.setQuery("", false);
        }
    }

    private void resetSearchListener() {
        if (searchView != null) {
            // The listener is detached while the query is cleared so clearing does not start a
            // search, then reattached 100 ms later.
            searchView.setOnQueryTextListener(null);
            searchView.setQuery("", false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }

                    searchView.setOnQueryTextListener(queryListener);
                }
            }, 100);
        }
    }

    /**
     * 处理搜索状态下的返回键
     * @return 是否关闭了搜索结果
     */
    private boolean handleBackInSearch() {
        // With results open, back only closes them. Otherwise a forward broadcast is sent (except
        // for SDK shares) and the handler is told about the back press, returning false.
        if (searchFragment != null) {
            removeSearchCallbacks();
            if (searchView != null) {
                searchView.setQuery("", true);
            }
            showSearchResult(null);
            supportInvalidateOptionsMenu();
            return true;
        }

        if (!sdkShare) {
            sendForwardBroadcast("", "", 0L);
        }

        if (forwardHandler != null) {
            forwardHandler.onBackPressed(this);
        }

        return false;
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The reusable fragment is kept visible even for empty text while searchMode is true.
            if (isSearchFragmentReusable()) {
                showSearch(searchView.getQuery().toString().trim(), searchMode);
            } else {
                showSearchResult(searchView.getQuery().toString().trim());
            }
        }
    };

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing is debounced by 500 ms; clearing the text searches at once.
            handler.removeCallbacks(searchRunnable);
            if (TextUtils.isEmpty(newText)) {
                handler.post(searchRunnable);
            } else {
                handler.postDelayed(searchRunnable, 500);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 2 flips the mode only when multi-send is allowed.
        if (supportMultiple&& item.getItemId() == 2) {
            multipleMode = !multipleMode;
            setMultipleMode(multipleMode);
            if (multipleMode) {
                UserTracker.getInstance().ctrlClicked("chat_forward_mutiple_clicked");
            } else {
                UserTracker.getInstance().ctrlClicked("chat_forward_mutiple_exit_clicked");
            }
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void writeFlag(boolean flag) {
        // Search results replace the recipients: groups first, then contacts.
        resetSearchListener();
        List<DingtalkConversation> conversations = groupChooseControl.getChooseResult();
        List<UserIdentityObject> identityObject = contactChooseControl.getChooseResult();
        List<MessageRecipientDataObject> recipients = new ArrayList<MessageRecipientDataObject>();
        if (conversations != null && !conversations.isEmpty()) {
            for (DingtalkConversation conversation: conversations) {
                if (conversation != null) {
                    recipients.add(MessageRecipientDataObject.fromConversation(conversation));
                }
            }
        }
        if (identityObject != null && !identityObject.isEmpty()) {
            for (UserIdentityObject identity: identityObject) {
                if (identity != null) {
                    recipients.add(MessageRecipientDataObject.fromUserIdentitiyObject(identity));
                }
            }
        }
        // 用搜索页的选择结果替换已选人员
        if (recipientsView != null) {
            recipientsView.clear();
            recipientsView.addMessageRecipients(recipients);
        }
        if (recentAdapter != null) {
            recentAdapter.setSelectedRecipients(ForwardUtils.toRecipientIds(recipients));
        }
    }

    @Override
    public <T extends Serializable>  void write(T data) {
        // Only user identities are handled; an identity without a uid is created first, then its
        // chat is opened.
        if (!(data instanceof UserIdentityObject)) {
            return;
        }
        UserIdentityObject identityObject = (UserIdentityObject)data;
        if (identityObject.uid == 0L) {
            List<UserIdentityObject> goalUserIdentities = new ArrayList<>();
            goalUserIdentities.add(identityObject);
            ContactInterface.getInterfaceImpl().createUsersByIdentities(goalUserIdentities,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2() {
                        @Override
                        public void onDataReceived(Object result) {
                            List<UserIdentityObject> objects = (List<UserIdentityObject>) result;
                            if (objects != null && objects.size() > 0) {
                                openConversationWithUser(objects.get(0));
                            }
                        }

                        @Override
                        public void onProgress(Object result, int progress) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            ActivityUtils.showToast(reason);
                        }
                    }, DataCallback2.class, this));
        } else {
            ForwardStatisticImpl.instance.recordSelectType(ForwardStatisticImpl.SelectConvType.STEP_FORWARD_SELECT_CONV_SEARCH);
            openConversationWithUser(identityObject);
        }
    }

    @Override
    public void onDestroy() {
        // Marks the page dead before releasing the search binder, receivers, handler, cached merge
        // messages, share preview and dialog.
        destroyed = true;
        if (searchFragment != null) {
            searchFragment.setBinder(null);
        }
        if (conversationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(conversationReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

        if (forwardHandler != null) {
            forwardHandler.onDestroy();
        }
        if (timeStamp > 0) {
            MergeForwardCache.getInstance().removeMessages(timeStamp);
        }

        if (shareDelegate != null) {
            shareDelegate.releasePreview();
        }

        dismissLoadingDialog();

        super.onDestroy();
    }

    /**
     * 切换会话多选状态
     * @param conversation 点击的会话
     */
    private void toggleRecipient(DingtalkConversation conversation) {
        // Toggling uses the recipient key for the adapter and the recipient id for the strip; the
        // adapter changes only if the strip accepted the change.
        if (recipientsView == null || conversation == null || conversation.mConversation == null) {
            return;
        }

        if (recentAdapter == null) {
            return;
        }

        String id = ConversationUtils2.getRecipientKey(conversation.mConversation);
        String recipientId = ConversationUtils2.getRecipientId(conversation.mConversation);
        if (!recentAdapter.getSelectedKeys().contains(id)) {
            if (recipientsView.addMessageRecipient(MessageRecipientDataObject.fromConversation(conversation))) {
                recentAdapter.addSelected(id);
            }
        } else {
            if (recipientsView.removeMessageRecipient(recipientId)) {
                recentAdapter.removeSelected(id);
            }
        }

    }

    private void handleMultiShare() {
        // Nothing is sent without a strip, a handler or a recipient list.
        if (recipientsView == null || forwardHandler == null) {
            return;
        }

        ArrayList<MessageRecipientDataObject> recipients = recipientsView.getRecipientList();
        if (recipients == null) {
            return;
        }

        forwardHandler.handleMultiShare(this, recipients);
    }

    private boolean toggleRecipient(DingtalkConversation conversation, boolean selected) {
        // Adding reports the strip's result; removing always reports true.
        if (recipientsView == null || conversation == null || conversation.mConversation == null) {
            return false;
        }

        if (selected) {
            return recipientsView.addMessageRecipient(MessageRecipientDataObject.fromConversation(conversation));
        } else {
            String recipientId = ConversationUtils2.getRecipientId(conversation.mConversation);
            recipientsView.removeMessageRecipient(recipientId);
            return true;
        }
    }

    private void showConfirmDialog(final Intent intent) {
        // Shows a dialog described by DialogParamsObject and relays confirm or cancel as local
        // broadcasts carrying the original extras.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        final DialogParamsObject params = (DialogParamsObject) IntentExtras.getSerializable(intent, "intent_key_dialog_params_object");
        if (params == null) {
            return;
        }

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);

        try {
            builder.setTitle(params.titleResId)
                    .setMessage(params.messageResId)
                    .setNegativeButton(params.negativeResId, null)
                    .setPositiveButton(params.positiveResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!ActivityUtils.isActivityAlive(MsgForwardActivity.this)) {
                                return;
                            }
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(params.actionConfirm)) {
                                Intent data = new Intent(params.actionConfirm);
                                data.putExtras(intent);
                                LocalBroadcastManager.getInstance(MsgForwardActivity.this).sendBroadcast(data);
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!TextUtils.isEmpty(params.actionCancel)) {
                        Intent data = new Intent(params.actionCancel);
                        data.putExtras(intent);
                        LocalBroadcastManager.getInstance(MsgForwardActivity.this).sendBroadcast(data);
                    }
                }
            });

            // Any exception while building or showing the dialog is swallowed.
            builder.show();
        } catch (Exception ignore) {

        }

    }

    private void syncRecipientControls() {
        // Pushes current contacts and conversations into the choose controls and tells an open
        // search fragment to dismiss.
        if (recipientsView != null) {
            if (contactChooseControl != null) {
                contactChooseControl.setChoosedList(ForwardUtils.filterContacts(recipientsView.getRecipientList()));
            }
            if (groupChooseControl != null) {
                groupChooseControl.setChoosedList(ForwardUtils.filterConversations(recipientsView.getRecipientList()));
            }

            if (contactChooseControl != null || groupChooseControl != null) {
                if (searchFragment != null) {
                    searchFragment.onSearchDismiss();
                }
            }
        }
    }

    private boolean isSearchFragmentReusable() {
        // Defaults to reusing the fragment when the feature switch is missing.
        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_search_reusing_search_fragment", true);
    }

    private void clearKeyword(String keyword) {

    }

    private void updateSearchModeUi(boolean showSearchMode) {

    }
}
