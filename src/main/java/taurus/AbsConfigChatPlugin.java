/*
 * Base chat plugin whose settings entry and app menu come from a CryptoKeyHolder config.
 * setPluginConfig keeps only a valid config. A null config lets every isEnabled check pass, while
 * openMenuSetting and getMenuItems then do nothing. openMenuSetting builds a URL from the group or
 * single schema, fills in placeholders when the gray flag is on, and navigates to it inside the
 * app. Each menu entry's click goes through chooseOrg to openOrgPage. release drops the context
 * and config, so later calls behave as if no config was set.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.models.AddAppContainer;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

import taurus.ImResources.AltStringIds;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AbsConfigChatPlugin implements ChatPlugin {
    /**
     * Not final because release nulls it; openMenuSetting and openOrgPage cast it to Activity to
     * navigate.
     */
    protected Context context;
    /**
     * Null when never set, when the supplied config failed isValid, or after release; every method
     * here treats all three cases the same.
     */
    protected CryptoKeyHolder pluginConfig;
    protected final Conversation conversation;

    protected AbsConfigChatPlugin(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    /**
     * An invalid config is stored as null, so it is indistinguishable from passing null.
     */
    @Override
    public void setPluginConfig(CryptoKeyHolder pluginConfig) {
        this.pluginConfig = pluginConfig;
        if (this.pluginConfig != null && !this.pluginConfig.isValid()) {
            this.pluginConfig = null;
        }
    }

    /**
     * Returns false only when there is no config or the chosen schema is blank; once a URL is
     * built it returns true, even if the gray branch later logs an exception or is still waiting
     * on the open conversation id.
     */
    @Override
    public boolean openMenuSetting() {
        if (pluginConfig == null) {
            return false;
        }
        // A conversation with type() 2 uses the group schema; a null conversation or any other
        // type uses the single schema.
        String schema = conversation != null && conversation.type() == 2 ? pluginConfig.getGroupSchema() : pluginConfig.getSingleSchema();
        if (StringUtils3.isBlank(schema)) {
            Logger3.log("AbsConfigChatPlugin", "onMenuSettingClicked schema is blank");
            return false;
        }

        Uri.Builder builder = Uri.parse(schema).buildUpon().appendQueryParameter("openId", String.valueOf(UserEngineInterface.getInterfaceImpl().getCurrentUid()));
        if (conversation != null) {
            builder.appendQueryParameter("entranceId", String.valueOf(conversation.getEntranceId()))
                    .appendQueryParameter("cid", conversation.conversationId());
        }
        final Uri uri = builder.build();

        // With the flag off, the URL from the builder is opened as is and any placeholders stay
        // literal.
        final boolean graySwitch = ImGrayConfig.isAlipayGroupSettingEnabled();
        if (graySwitch) {
            try {
                String url = uri.toString();
                Logger3.log("AbsConfigChatPlugin", new Object[]{"url: ", url, ", mConversationObject is null = ", Boolean.valueOf(conversation == null)});
                // placeholders in double braces get the value encoded twice, single braces once
                String encodeStaff = URLEncoder.encode(StaffIdHelper.getStaffId(ConversationUtils2.getOrgId(conversation)), "UTF-8");
                // The double-brace form must be replaced first: replacing "{staffId}" first would
                // match inside "{{staffId}}" and leave "{value}" with stray braces.
                url = url.replace("{{staffId}}", URLEncoder.encode(encodeStaff, "UTF-8")).replace("{staffId}", encodeStaff);
                // The corp id goes through String.valueOf before encoding and is substituted the
                // same way as the staff id.
                String encodeCorpId = URLEncoder.encode(String.valueOf(ConversationUtils2.getCorpId(conversation)), "UTF-8");
                url = url.replace("{{corpId}}", URLEncoder.encode(encodeCorpId, "UTF-8")).replace("{corpId}", encodeCorpId);
                final String finalUrl = url;
                // The single-brace test also matches the double-brace form. The id can only be
                // obtained asynchronously, so navigation moves into the callback.
                if (conversation != null && url.contains("{openConversationId}")) {
                    DataCallback2<String> mGetOpenCidCallback2 = new DataCallback2<String>() {

                        // A failed lookup is ignored, so no page opens in that case.
                        @Override
                        public void onException(String code, String reason) {
                        }

                        @Override
                        public void onProgress(String data, int progress) {
                        }

                        @Override
                        public void onDataReceived(String cid) {
                            String url = finalUrl;
                            try {
                                String encodeCid = URLEncoder.encode(cid, "UTF-8");
                                url = url.replace("{{openConversationId}}", URLEncoder.encode(encodeCid, "UTF-8"));
                                url = url.replace("{openConversationId}", encodeCid);
                            } catch (Exception e) {
                                Logger3.log("AbsConfigChatPlugin", new String[]{"openCid error: ", e.getMessage()});
                            }
                            Uri uri = Uri.parse(url);
                            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri, null);
                        }
                    };
                    if (context != null && context instanceof Activity) {
                        mGetOpenCidCallback2 = CallbackProxy.wrap(mGetOpenCidCallback2, DataCallback2.class, (Activity) context);
                    }
                    // Navigation happens later in onDataReceived, so openMenuSetting has already
                    // returned true by then.
                    ServiceHub.getInstance().getVideoService().getOpenConversationId(conversation.conversationId(), mGetOpenCidCallback2);
                } else {
                    Uri uri1 = Uri.parse(url);
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri1, null);
                }
            } catch (Exception e) {
                // An exception anywhere in the substitution or navigation is logged and swallowed,
                // and the method still returns true.
                Logger3.log("AbsConfigChatPlugin", new String[]{"error: ", e.getMessage()});
            }
        } else {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri, null);
        }

        return true;
    }

    @Override
    public boolean startCall() {
        // No call support at this level; subclasses override this to start one.
        return false;
    }

    @Override
    public boolean isEnabledForType(int conversationType) {
        // Without a config, every conversation type counts as enabled.
        return pluginConfig == null || pluginConfig.isEnabledForType(conversationType);
    }

    @Override
    public boolean isEnabledForId(long extension) {
        return pluginConfig == null || pluginConfig.isEnabledForId(extension);
    }

    @Override
    public void bindImageView(ImageView imageView) {

    }

    @Override
    public void bindInputPanel(InputPanelView inputPanelView) {

    }

    @Override
    public boolean canAddApp(AddAppContainer container) {
        return false;
    }

    @Override
    public List<ChatAppEntry> getMenuItems(final Activity activity) {
        List<ChatAppEntry> appEntries = new ArrayList<>();

        if (pluginConfig == null || pluginConfig.getAppItems() == null) {
            return appEntries;
        }

        // The icon file prefix is computed once and reused for every item's icon path.
        String fileNamePrefix = AppIconHelper.getFileNamePrefix(context);
        for (final CryptoKeyHolder.AppItem item : pluginConfig.getAppItems()) {
            if (item == null) {
                continue;
            }
            // The item's key is the schema later handed to chooseOrg and openOrgPage.
            appEntries.add(new CustomAppEntry(activity, null, 0, 0, item.title, 0, AppIconHelper.getIconPath(item, fileNamePrefix), false, new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseOrg(item.key);
                }
            }, null));
        }

        return appEntries;
    }

    /**
     * Silently returns when there is no conversation or the user has no org employees. Orgs with a
     * blank name are dropped. A single remaining org opens directly; otherwise the names appear in
     * a single-choice dialog with nothing preselected (-1). For example, three orgs where one has
     * a blank name give a two-item dialog.
     */
    private void chooseOrg(final String schema) {
        if (conversation == null) {
            return;
        }
        final UserProfileExtensionObject profileObject = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileObject == null || profileObject.orgEmployees == null || profileObject.orgEmployees.isEmpty()) {
            return;
        }

        final List<OrgEmployeeExtensionObject> orgList = new ArrayList<>();
        for (OrgEmployeeExtensionObject employee : profileObject.orgEmployees) {
            if (employee != null && !StringUtils3.isBlank(employee.orgName)) {
                orgList.add(employee);
            }
        }

        int size = orgList.size();
        if (size == 1) {
            OrgEmployeeExtensionObject employee = orgList.get(0);
            if (employee != null) {
                openOrgPage(schema, employee.orgId);
            }
        } else {
            String[] orgNames = new String[size];
            for (int i = 0; i < size; i++) {
                orgNames[i] = orgList.get(i).orgName;
            }
            new DDAppCompatAlertDialog.Builder(context)
                    .setTitle(AltStringIds.choose_from_enterprise)
                    .setSingleChoiceItems(orgNames, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes orgList directly, because orgNames was filled from
                            // orgList in the same order.
                            openOrgPage(schema, orgList.get(which).orgId);
                        }
                    })
                    .show();
        }
    }

    private void openOrgPage(String url, long orgId) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("orgId", String.valueOf(orgId))
                .appendQueryParameter("staffId", StaffIdHelper.getStaffId(orgId));
        if (conversation != null) {
            builder.appendQueryParameter("entranceId", String.valueOf(conversation.getEntranceId()));
        }
        Uri uri = builder.build();

        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri, null);
    }

    @Override
    public void bindGroupView(ViewGroup groupView) {

    }

    /**
     * conversation is final and is kept. After this, getMenuItems is empty, openMenuSetting
     * returns false and both isEnabled checks return true.
     */
    @Override
    public void release() {
        context = null;
        pluginConfig = null;
    }
}
