/*
 * Drives a bot profile screen for either a bot template or a bot, chosen by which of the two ids
 * is positive. The constructor binds itself to the view and logs page entry. onPause then lays out
 * the view, shows any cached BotInfo and starts one asynchronous load, whose callbacks fill
 * botInfo and redraw the view. The action methods read that shared botInfo and, apart from the
 * toast addRobot shows for template id 20000, do nothing while it is null or not of the kind they
 * need.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashMap;

public class BotProfilePresenter implements BotProfileContract.Presenter {

    /**
     * Positive values mark a target. When templateId is positive the template path wins over botId
     * in onPause, and only a positive templateId adds log parameters.
     */
    private final long templateId;
    private final long botId;
    private final BotProfileContract.BotProfileView view;
    private final Activity activity;
    /**
     * Cached result of the last successful load. It is null until a load succeeds, and onPause
     * skips loading once it is set.
     */
    private BotInfo botInfo;
    /**
     * Per-path guards so repeated onPause calls do not start a second request while one is
     * pending. They are reset on success and on ordinary errors.
     */
    private boolean isModelLoading;
    private boolean isTemplateLoading;
    private final Conversation conversation;
    /**
     * Not final because addRobot creates a Bundle here on demand and then keeps reusing it.
     */
    private Bundle extras;

    public BotProfilePresenter(Conversation conversation, long templateId, long botId, BotProfileContract.BotProfileView view, Activity activity, Bundle extras) {
        this.conversation = conversation;
        this.templateId = templateId;
        this.botId = botId;
        this.view = view;
        // The view receives this presenter before activity and extras are assigned, so a view that
        // calls back inside setPresenter sees those fields unset.
        this.view.setPresenter(this);
        this.activity = activity;
        this.extras = extras;
        // Log parameters stay null unless a template is shown. For example, templateId 7 in a
        // conversation yields bots_template_id=7 plus ding_group_id set to the conversation id.
        HashMap<String, String> logParams = null;
        if (this.templateId > 0L) {
            logParams = new HashMap<>();
            logParams.put("bots_template_id", String.valueOf(this.templateId));
            String groupId = getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                logParams.put("ding_group_id", groupId);
            }
        }

        UserTracker.getInstance().ctrlClicked(null, "im_bot_profile_page_enter", logParams);
    }

    /**
     * True when at least one of the two ids is positive. With both at zero or below there is
     * nothing to load.
     */
    private boolean hasBotTarget() {
        return templateId > 0L || botId > 0L;
    }

    /**
     * The conversation id serves as the group id in logs. It is null when the presenter has no
     * conversation.
     */
    private String getGroupId() {
        Conversation con = conversation;
        if (con != null) {
            return con.conversationId();
        }
        return null;
    }


    @Override
    public void onPause() {
        // Without either id the screen closes at once, and no view setup or load happens.
        if (!hasBotTarget()) {
            view.closeView();
            return;
        }

        view.initViews();
        view.showTitle("");
        // Shows the cached botInfo, which is null on the first pass, together with the flag that
        // decides whether robot operations appear.
        view.showBotInfo(botInfo, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
        view.showContent();

        // Only an empty cache triggers a load. A positive templateId fetches the template;
        // otherwise botId, which hasBotTarget guarantees is positive here, fetches the bot model.
        if (botInfo == null) {
            if (templateId > 0) {
                loadBotTemplate();
            } else {
                loadBotModel();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    private void loadBotModel() {
        // Returns early while a model request is pending, so the loading indicator and the request
        // are not doubled.
        if (isModelLoading) {
            return;
        }


        view.showLoading();
        isModelLoading = true;
        DataCallback2<BotModelObject> cb = UserTracker.createCallback(new DataCallback2<BotModelObject>() {
            @Override
            public void onDataReceived(BotModelObject data) {
                onModelReceived(data);
            }

            @Override
            public void onException(String code, String reason) {
                view.dismissLoading();
                // Error code 300002 closes the page after a toast whose text depends on
                // ConversationUtil.isSubBizTypeOne. isModelLoading is left set on this path
                // because the view is closing.
                if ("300002".equals(code)) {
                    if (ConversationUtil.isSubBizTypeOne(conversation)) {
                        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.service_un_use_tips));
                    } else {
                        ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.robot_un_use_tips));
                    }
                    view.closeView();
                    return;
                }
                // Any other error keeps the page open and clears the guard so a later onPause can
                // retry. It then redraws with whatever botInfo was cached.
                view.showError(code, reason);
                isModelLoading = false;
                view.showBotInfo(botInfo, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }

            @Override
            public void onProgress(BotModelObject data, int progress) {

            }


            // Success replaces the cached botInfo with one built from the model and redraws, so a
            // later onPause skips loading.
            public void onModelReceived(BotModelObject model) {
                view.dismissLoading();
                isModelLoading = false;
                botInfo = BotInfo.fromModel(model);
                view.showBotInfo(botInfo, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }
        }, DataCallback2.class, activity);

        IMInterface.getInterfaceImpl().getBotModel(botId, cb);
    }

    private void loadBotTemplate() {
        if (isTemplateLoading) {
            return;
        }

        view.showLoading();
        isTemplateLoading = true;

        // Same flow as loadBotModel, but the callback is wrapped through the EventButler artifact.
        // Every error, with no special code, just shows the error and clears the guard.
        DataCallback2<BotTemplateModelObject> cb = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<BotTemplateModelObject>() {
            @Override
            public void onProgress(BotTemplateModelObject data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                view.dismissLoading();
                view.showError(code, reason);
                isTemplateLoading = false;
                view.showBotInfo(botInfo, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }

            @Override
            public void onDataReceived(BotTemplateModelObject data) {
                onTemplateReceived(data);
            }

            public void onTemplateReceived(BotTemplateModelObject templateModel) {
                view.dismissLoading();
                isTemplateLoading = false;
                botInfo = BotInfo.fromTemplate(templateModel);
                view.showBotInfo(botInfo, IMInterface.getInterfaceImpl().needDisplayRobotOperation());
            }

        }, DataCallback2.class,activity);

        IMInterface.getInterfaceImpl().getBotTemplateByTemplateId(templateId, cb);
    }

    @Override
    public void addRobot() {
        // A template id of exactly 20000 is refused with a toast before botInfo is even checked.
        if (this.templateId == 20000L) {
            ToastUtil.showToast(this.activity, this.activity.getString(AppResources9.StringIds.im_add_robot_forbidden_tips));
            return;
        }

        // Adding needs a loaded template that allows adding on mobile. A bot model falls through
        // silently, as does a template with canAddInMobile false, which openPcSettings handles
        // instead.
        if (botInfo != null && botInfo.canAddInMobile() && botInfo.isTemplate()
                && botInfo.getTemplateModel() != null) {
            BotTemplateModelObject model = botInfo.getTemplateModel();
            // The conversation goes into the extras only when both it and the template's
            // botOrgObject exist. Because extras is a field, the entry stays there for later
            // calls.
            if (conversation != null && model.botOrgObject!=null){
                if (extras == null){
                    extras = new Bundle();
                }
                extras.putSerializable("conversation",conversation);
            }
            IMInterface.getInterfaceImpl().nav2AddRobotActivity(activity, model, extras);

            // Same log parameters as the page entry event, built again from the fields.
            HashMap<String, String> logParams = null;
            if (this.templateId > 0L) {
                logParams = new HashMap<>();
                logParams.put("bots_template_id", String.valueOf(this.templateId));
                String groupId = getGroupId();
                if (!TextUtils.isEmpty(groupId)) {
                    logParams.put("ding_group_id", groupId);
                }
            }
            UserTracker.getInstance().ctrlClicked("im_bot_profile_addbtn_click", logParams);

        }
    }

    @Override
    public void openPcSettings() {
        // Mirror of addRobot's check: only templates that cannot be added on mobile open the fixed
        // PC instructions page.
        if (botInfo != null && !botInfo.canAddInMobile() && botInfo.isTemplate()) {
            Bundle params = new Bundle();
            params.putString("url", "https://pages.dingtalk.com/wow/dingtalk/16120/usepc?lwfrom=20160506122818792");
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, params);

            // Unlike addRobot, the map is always created and the template id comes from the loaded
            // model, so the map may be empty but is never null.
            HashMap<String, String> logParams = new HashMap<>();
            if (botInfo.getTemplateModel() != null) {
                logParams.put("bots_template_id", String.valueOf(botInfo.getTemplateModel().templateId));
            }
            String groupId = getGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                logParams.put("ding_group_id", groupId);
            }
            UserTracker.getInstance().ctrlClicked("im_bot_profile_pcsetbtn_click", logParams);
        }

    }

    @Override
    public void openSourceLink() {
        // Needs a non-empty sourceUrl. The click is logged without parameters.
        if (botInfo != null && !TextUtils.isEmpty(botInfo.sourceUrl)) {
            Bundle params = new Bundle();
            params.putString("url", botInfo.sourceUrl);
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, params);
            UserTracker.getInstance().ctrlClicked("im_bot_profile_sourcelink_click", null);
        }
    }

    @Override
    public void previewPhoto() {
        if (botInfo != null) {
            PhotoObject displayObj = new PhotoObject();
            String iconUrl = "";
            // A media id that fails to convert leaves iconUrl empty, so the preview still opens,
            // just without a usable url.
            try {
                iconUrl = MediaIdManager.transferToHttpUrl(botInfo.icon);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            displayObj.url = iconUrl;
            displayObj.filename = botInfo.name;
            PhotoObject[] photos = new PhotoObject[1];
            photos[0] = displayObj;
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(activity, photos, null, false, null);
        }
    }

    @Override
    public void openRobotConversation() {
        // Only a loaded bot, not a template, with its model present can open a robot conversation.
        if (botInfo != null && botInfo.isBot() && botInfo.getBotModel() != null) {
            IMInterface.getInterfaceImpl().nav2RobotConversation(activity, botInfo.getBotModel());
        }
    }
}
