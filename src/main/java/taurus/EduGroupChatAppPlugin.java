/*
 * Supplies the chat-panel app buttons for education class groups. getChatAppModels builds an
 * EduGroupToolbar, whose ChatAppListBuilder base is fed by loadEntries (fixed class entries, micro
 * apps, extras), addFilters (global config filter plus the toolbar's own isAllowed) and orderTable
 * (typeCodes). Entries built from URL templates fill in class id and source values through
 * EduClassEntry.resolveUrl, while the check-in and class-room entries override onClick to navigate
 * or launch directly. Class-only entries are dropped when the current user holds no teacher role
 * in the conversation.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.android.dingtalkim.plugin.impl.education.util.EduClassInfoManager;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin("im_education_chat_app_model_plugin")
@Customized(bizCode = "education")
public class EduGroupChatAppPlugin implements ChatAppModelPlugin {
    /**
     * Maps each allowed entry key to its position number, 1 to 23. Keys come in three kinds:
     * EntryType values for built-in entries, string labels for URL entries, and a Long for one
     * micro app id. isAllowed admits an entry only if its key is present here.
     */
    private static final Map<Object, Integer> typeCodes = new HashMap();

    @Override
    public List<AddAppButton> getChatAppModels(ChatContext3 host, ChatContext context) {
        return new EduGroupToolbar(host.getActivity7(), context).buildList();
    }

    /**
     * URL-based entry for class features. Its label is the key that isAllowed looks up and
     * compares against the class-only names.
     */
    static class EduClassEntry extends CustomUrlAppEntry {

        public EduClassEntry(Activity activity, ChatContext context, String label, String iconUrl, String title, String url) {
            super(activity, context, label, iconUrl, title, url);
        }

        public EduClassEntry(Activity activity, ChatContext context, ConversationPlusConfig.EntryType type, String iconUrl, String title, String url) {
            super(activity, context, type, iconUrl, title, url);
        }

        @Override
        protected String resolveUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            url = super.resolveUrl(url);
            Conversation conversation = getConversation();
            String fromKey = EduGroupUtils.getSwFrom(conversation);
            String classId = String.valueOf(EduGroupUtils.getClassId(conversation));
            return url.replace("${classId}", classId).replace("${swfrom}", fromKey == null ? "" : fromKey).replace("${lwfrom}", "eduClassGroup");
        }
    }

    static class CheckinEntry extends MicroAppEntry {

        CheckinEntry(Activity activity, ChatContext context, MicroAPPObject app) {
            super(activity, context, app);
        }

        @Override
        public void onClick(View v) {
            Conversation conversation = getConversation();
            String cid = conversation.conversationId();
            String corpId = ConversationUtils2.getCorpId(conversation);
            String url = "dingtalk://dingtalkclient/action/open_mini_app?appId=123&ddMode=float&containerType=online&page=https%3a%2f%2fattendance.dingtalk.com%2f%2fattendance%2fmobile%2fpaasForm.html%3ffrom%3deducation%26corpid%3d${corpId}%23%2fchatCheckin%2f${corpId}%2f${cid}"
                    .replace("${cid}", cid == null ? "" : cid)
                    .replace("${corpId}", corpId == null ? "" : corpId);

            MainModuleInterface mainModule = MainModuleInterface.getInterfaceImpl();
            mainModule.navigateFromUrlInternally(activity, Uri.parse(url), null);
        }
    }

    /**
     * Built through the EntryType constructor with GroupBill, the type that typeCodes ranks 13th;
     * the URL found in the cached toolbar is its target.
     */
    static class PayClassBillEntry extends EduClassEntry {
        public PayClassBillEntry(Activity activity, ChatContext context, String url) {
            super(activity, context, ConversationPlusConfig.EntryType.GroupBill, "https://gw.alicdn.com/tfs/TB1SmHFalv0gK0jSZKbXXbK2FXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_pay_class_bill_pay), url);
        }
    }


    static {
        //第一排
        typeCodes.put(ConversationPlusConfig.EntryType.Album, 1); //相册
        typeCodes.put(ConversationPlusConfig.EntryType.Camera, 2); //摄像
        typeCodes.put(ConversationPlusConfig.EntryType.Video, 3); //视频会议
        typeCodes.put("classRoom", 4); //云课堂
        typeCodes.put(ConversationPlusConfig.EntryType.Live, 5); //视频直播
        //第二排
        typeCodes.put("homeWork", 6); //课后作业
        typeCodes.put("clockIn", 7); //班级打卡
        typeCodes.put("notice", 8); //学校通知
        typeCodes.put("achievement", 9); //成绩管理
        typeCodes.put(ConversationPlusConfig.EntryType.DingSchedule, 10); //DING
        //第三排
        typeCodes.put("awards", 11); //班级荣誉
        typeCodes.put("classCircle", 12); //班级圈
        typeCodes.put(ConversationPlusConfig.EntryType.GroupBill, 13); //收付款
        typeCodes.put(ConversationPlusConfig.EntryType.GroupNote, 14); //群便签
        typeCodes.put("form", 15); //数据收集
        //第四排
        typeCodes.put(ConversationPlusConfig.EntryType.Space, 16); //群文件
        typeCodes.put(ConversationPlusConfig.EntryType.DingDoc, 17); //钉钉文档
        typeCodes.put(ConversationPlusConfig.EntryType.Doc, 18); //云文档
        //其他
        typeCodes.put(ConversationPlusConfig.EntryType.Favorite, 19); //收藏
        typeCodes.put(ConversationPlusConfig.EntryType.Gis, 20); //位置
        typeCodes.put(ConversationPlusConfig.EntryType.RedPacket, 21); //红包
        typeCodes.put(ConversationPlusConfig.EntryType.VideoRedPacket, 22); //红包

        // Key for the micro app whose id createMicroApp turns into a CheckinEntry; isAllowed
        // compares it with the boxed appId of micro app entries.
        typeCodes.put(Long.valueOf(-8L), 23); //考勤
    }

    /**
     * Assembles the education app list and is also one of its own filters, registering itself in
     * addFilters so its isAllowed and prepare take part in filtering.
     */
    static class EduGroupToolbar extends ChatAppListBuilder implements ChatAppFilter {

        /**
         * Computes hasClassInfo once per toolbar: it is true only when a teacher role is found for
         * the current user id in this conversation. isAllowed uses it to hide class-only entries.
         */
        EduGroupToolbar(Activity activity, ChatContext context) {
            super(activity, context);
            hasClassInfo = EduClassInfoManager.getInstance()
                    .getTeacherRole(context.getConversation(), UserEngineInterface.getInterfaceImpl().getCurrentUid()) != null;
        }


        boolean hasClassInfo;

        @Override
        protected void addFilters() {
            this.addFilter(new GlobalConfigAppFilter());
            this.addFilter(this);
        }

        @Override
        protected List<ChatAppEntry> loadEntries() {
            List<ChatAppEntry> entries = new ArrayList<>();
            entries.addAll(buildClassEntries(activity, context));
            addMicroApps(entries);
            addExtraEntries(entries);
            return entries;
        }

        @Override
        protected ChatAppEntry createMicroApp(MicroAPPObject app) {
            if (app.appId == -8) {
                return new CheckinEntry(activity, context, app);
            } else if (app.appId == 15008) {
                return new EduClassEntry(activity, context, "classCircle", "https://img.alicdn.com/tfs/TB1wLW4TVP7gK0jSZFjXXc5aXXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_circle), "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2019012163125296&mainTask=true&query=corpId%3D${corpId}%26mainTask%3Dtrue%26lwfrom%3D${lwfrom}%26classId%3D${classId}&page=pages%2FcircleEditor%2FcircleEditor");
            }
            return super.createMicroApp(app);
        }


        /**
         * Looks up the cached toolbar for this conversation id and the current language, and
         * returns the first item action URL whose miniAppId query parameter equals the fixed pay
         * app id. It returns null when there is no conversation, no cached toolbar, no items or no
         * match; null items and empty URLs are skipped.
         */
        private String findPayToolbarUrl() {
            String url = null;
            Conversation conversation = context.getConversation();
            if (conversation == null) {
                return url;
            }
            String cid = conversation.conversationId();
            // The toolbar cache is keyed by cid and the current language.
            String language = ActivityUtils.getCurrentLanguage();
            ToolbarObject toolbar = ToolbarCache.getInstance().getToolbarFromCache(cid, language);
            String appId = "2018092561515364";
            if (toolbar != null && toolbar.mItems != null) {
                for (ToolbarItemObject item : toolbar.mItems) {
                    if (item != null && !TextUtils.isEmpty(item.mActionUrl)) {
                        Uri uri = Uri.parse(item.mActionUrl);
                        if (TextUtils.equals(uri.getQueryParameter("miniAppId"), appId)) {
                            return uri.toString();
                        }
                    }
                }
            }
            return url;
        }

        @Override
        protected Map<Object, Integer> orderTable() {
            return typeCodes;
        }

        @Override
        public boolean isAllowed(Conversation conversation, ChatAppEntry entry) {
            Object key = null;
            if (entry instanceof MicroAppEntry) {
                MicroAPPObject app = ((MicroAppEntry) entry).getMicroApp();
                if (app != null) {
                    key = app.appId;
                }
            } else if (entry instanceof CustomUrlAppEntry) {
                key = ((CustomUrlAppEntry) entry).getLabel();
                if (!hasClassInfo && ("classRoom".equals(key) || "homeWork".equals(key) || "clockIn".equals(key) || "notice".equals(key) || "achievement".equals(key) || "awards".equals(key))) {
                    return false;
                } else {
                    if (key == null) {
                        key = entry.entryType;
                    }
                }

            } else {
                key = entry.entryType;
            }
            return typeCodes.containsKey(key);
        }

        /**
         * Left empty: isAllowed needs only hasClassInfo, which the constructor has already set.
         */
        @Override
        public void prepare(Conversation conversation) {

        }

        /**
         * Adds built-in and class entries in a fixed sequence. Gray flags decide DingDoc, and Doc
         * versus Space. DING scheduling is added only for owners and admins, and the pay entry
         * depends on findPayToolbarUrl.
         */
        private List<ChatAppEntry> buildClassEntries(final Activity activity, final ChatContext context) {
            List<ChatAppEntry> entries = new ArrayList<>();
            //相册
            entries.add(new AlbumAppEntry(activity, context));
            //拍照
            entries.add(new CameraAppEntry(activity, context));
            //视频会议
            entries.add(new VideoEntry(activity, context));
            //视频直播
            entries.add(new LiveEntry(activity, context));
            if (ImGrayConfig.isAddChatAppDingDocEnabled()) {
                entries.add(new DingDocAppEntry(this.activity, this.context));
            }
            // Exactly one document entry is added: Doc when the flag is on, Space otherwise.
            if (ImGrayConfig.isSpaceAndFileEntryEnabled()) {
                entries.add(new DocAppEntry(this.activity, this.context));
            } else {
                entries.add(new SpaceEntry(this.activity, this.context));
            }
            //收藏
            entries.add(new FavoriteAppEntry(activity, context));
            //位置
            entries.add(new LocationAppEntry(activity, context));
            //红包
            entries.add(new RedPacketEntry(activity, context));
            //ding，群主& 管理员可见
            if (ConversationPermissions.isOwner(context.getConversation())
                    || ConversationPermissions.isAdmin(context.getConversation())) {
                entries.add(new DingScheduleAppEntry(activity, context));
            }
            // A non-empty cached pay URL selects PayClassBillEntry; a null or empty one falls back
            // to the generic GroupBillEntry.
            String payUrl = findPayToolbarUrl();
            if (!TextUtils.isEmpty(payUrl)) {
                entries.add(new PayClassBillEntry(this.activity, this.context, payUrl));
            } else {
                entries.add(new GroupBillEntry(this.activity, this.context));
            }
            //群便签
            entries.add(new GroupNoteEntry(activity, context));
            //1.班级直播间
            entries.add(new EduClassEntry(activity, context, "classRoom", "https://img.alicdn.com/tfs/TB1fwzPknM11u4jSZPxXXahcXXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_class_room), "") {
                @Override
                public void onClick(View v) {
                    CreateClassroomParams params = new CreateClassroomParams();
                    params.setCalleeUidList(context.getMemberUids());
                    ClassroomLauncher.getInstance().launch(activity, params);
                }
            });
            //2. 课后作业
            entries.add(
                    new EduClassEntry(activity, context, "homeWork", "https://img.alicdn.com/tfs/TB1e.wcgmslXu8jSZFuXXXg7FXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_home_work),
                            "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2018102961965200&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}&page=pages%2Flist%2Findex"));
            //3.班级打卡
            entries.add(
                    new EduClassEntry(activity, context, "clockIn", "https://img.alicdn.com/tfs/TB18G1zg7cx_u4jSZFlXXXnUFXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_clock_in),
                            "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2019011062892038&mainTask=true&query=corpId%3D${corpId}%26mainTask%3Dtrue%26lwfrom%3D${lwfrom}&page=pages%2Fcard-add%2Ftemplate-list%2Findex%3FcardBizId%3D${classId}"));
            //4. 学校通知
            entries.add(
                    new EduClassEntry(activity, context, "notice", "https://img.alicdn.com/tfs/TB14v1KT2b2gK0jSZK9XXaEgFXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_notice),
                            "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2018122762676983&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}&page=pages%2Ftemplate-list%2Findex%3Ftype%3Dclass"));
            // 5. 成绩管理
            entries.add(
                    new EduClassEntry(activity, context, "achievement", "https://img.alicdn.com/tfs/TB14_qPTWL7gK0jSZFBXXXZZpXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_achievement), "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2018102961965200&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}&page=pages%2Fscore-add%2Findex"));
            // 6. 班级荣誉
            entries.add(
                    new EduClassEntry(activity, context, "awards", "https://img.alicdn.com/tfs/TB1bnCNT1H2gK0jSZJnXXaT1FXa-134-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_awards), "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=2021001157642512&ddJoinNavi=1001&query=corpId%3D${corpId}%26lwfrom%3D${lwfrom}&page=pages%2Fadd-type%2Fadd-type"));
            // 7.数据收集
            entries.add(
                    new EduClassEntry(activity, context, "form", "https://img.alicdn.com/tfs/TB1f2yJT.z1gK0jSZLeXXb9kVXa-128-128.png", ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_edu_group_form),
                            "https://swform.dingtalk.com/index.htm#/index/${corpId}?bizType=1&cid=${cid}&swfrom=${swfrom}&source=grp_plugin"));

            return entries;
        }

    }

}
