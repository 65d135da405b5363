/*
 * Search service registered as a plugin and looked up by class through ServiceLocator in
 * getInterfaceImpl. Each method here gives a default result for when no subclass overrides it:
 * feature checks answer false, fragment, view and model getters answer null, lifecycle and index
 * hooks do nothing, and the transaction notify methods answer 0. Most callback methods finish
 * before they return, on the caller's thread, by calling a non-null callback once with null data
 * or with onException. Callers must therefore handle both outcomes even in the normal path.
 */
package com.alibaba.android.dingtalk.search.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.search.base.idl.model.GroupAtRequest;
import com.alibaba.android.dingtalk.search.base.idl.model.IntentRecognizeParam;
import com.alibaba.android.dingtalk.search.base.idl.object.HotTopicObject;
import com.alibaba.android.dingtalk.search.base.idl.object.IntentRecognizeResultObject;
import com.alibaba.android.dingtalk.search.base.idl.object.SearchProfessionResultObject;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.search.base.model.SearchViewHintObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.constant.SearchCategoryType;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import taurus.PluginMarker;
import taurus.ExternalContactParam;
import taurus.DataCallback;
import taurus.ConfigMarker;
import taurus.CountedEntry;
import taurus.FlagSettings;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.DataCallback2;
import taurus.BxPlugin;
import taurus.KeyValue;

/**
 * This is the plugin registration name; getInterfaceImpl itself resolves the instance by class
 * rather than by this string.
 */
@RegisterPlugin("module_search")
public class SearchInterface extends ServiceImpl {

    public static final String INTENT_KEY_SWITCH_TAB = "search_intent_key_switch_tab";
    public static final String INTENT_VALUE_SWITCH_TAB_NEWS = "search_intent_value_switch_tab_news";

    public SearchInterface() {
    }

    /**
     * Passes the flag straight to the ServiceImpl constructor, where its meaning is defined.
     */
    public SearchInterface(boolean flag) {
        super(flag);
    }

    /**
     * 初始化旧版全文搜索引擎
     */
    public void initOldSearchEngine() {
        // no-op
    }

    /**
     * 初始化全文搜索引擎数据库
     */
    public void initSearchEngine() {
        // no-op
    }

    /**
     * 初始化全文搜索引擎开启时开关状态
     */
    public void initSearchEngineSwitch() {
        // no-op
    }

    /**
     * 保存全文搜索引擎开启/关闭时开关状态
     */
    public void saveSearchEngineSwitch() {
        // no-op
    }

    /**
     * 重置全文索引数据
     */
    public void resetSearchEngine() {
        // no-op
    }

    /**
     * 启动全文搜索引擎
     */
    public void startSearchEngine() {
        // no-op
    }

    /**
     * 上传全文搜索引擎日志
     */
    public void searchEngineUTStatistic() {
        // no-op
    }

    /**
     * 判断消息筛选框架分支
     */
    public boolean isSearchMsgUseIMStyle(Activity activity) {
        // Answers false for any activity, so callers take their false branch unless a subclass
        // overrides this.
        return false;
    }

    public boolean isSearchMsgUseSearchStyle() {
        return false;
    }

    /**
     * 设置全文搜索操作文件锁
     */
    public void setFtsLoadedLock() {
        // no-op
    }

    /**
     * 判断拼音灰度
     */
    public boolean isPinyinOpen(Activity context) {
        // Each rollout check below ignores its Activity argument and answers false, so the feature
        // stays off by default.
        return false;
    }

    /**
     * 判断日期分词灰度
     */
    public boolean isDateTokenOpen(Activity context) {
        return false;
    }

    /**
     * 判断车型品牌灰度
     */
    public boolean isCarBrandOpen(Activity context) {
        return false;
    }

    /**
     * 判断全量同步灰度
     */
    public boolean isFullSyncOpen(Activity context) {
        return false;
    }

    /**
     * 判断去冗余灰度
     */
    public boolean isRedundantOpen(Activity context) {
        return false;
    }

    /**
     * Both overloads answer false, so moving callers from this deprecated form to the Activity
     * form changes nothing by default.
     */
    @Deprecated
    public boolean isAssureAreaOpen() {
        return false;
    }

    public boolean isAssureAreaOpen(Activity activity) {
        return false;
    }

    /**
     * 判断筛选优化特性是否开启
     */
    public boolean isSearchFilterOptimizeFeatureOpen(Activity context) {
        return false;
    }

    /**
     * 清除直达服务数据
     */
    public void clearFunctionDirectService() {
        // no-op
    }

    /**
     * 用户切换时的启动和停止逻辑
     */
    public void onUserLoginSucceed() {
        // no-op
    }

    public void onUserLogout() {
        // no-op
    }

    /**
     * Like onUserLogout, these startup hooks do nothing here, so calling them in any order has no
     * effect unless overridden.
     */
    public void onHomeInit() {
        // no-op
    }

    public void onWukongInited() {
        // no-op
    }

    public void onHomePageEntered() {
        // no-op
    }

    /**
     * 转换为拼音
     */
    public String convert2Pinyin(String string) {
        // Answers null for any input, not the input unchanged, so callers must null-check before
        // using the result.
        return null;
    }

    /**
     * 消息索引全量同步
     */
    public void fullSyncIndex(String appkey, String uid, String recent, int status){}

    /**
     * This overload adds newItemId; neither fullSyncIndex form does anything by default.
     */
    public void fullSyncIndex(String appKey, String uid, String newItemId, String recent, int status){}

    /**
     * 判断是否强制指定会话的索引全量同步
     */
    public boolean forceFullSyncConversationMsg(String cid) {
        // Both force checks answer false, so callers skip any forced full sync unless a subclass
        // says otherwise.
        return false;
    }

    /**
     * 强制消息索引全量同步
     */
    public boolean forceFullSyncMsgIndex() {
        return false;
    }

    /**
     * 解析huoyan的调试码
     */
    public void parseHuoyanCommand(KeyValue data) {
        // no-op
    }

    /**
     * 拉取消息
     */
    public void pullMessage(Conversation imConversation, PluginMarker plugin) {
        // no-op
    }

    /**
     * 拉取消息
     */
    public void pullMessage(String conversationId, PluginMarker plugin) {
        // no-op
    }

    /**
     * All three pullMessage overloads, by Conversation, by id or with only the plugin, do nothing,
     * and allowPullMessage answers false.
     */
    public void pullMessage(PluginMarker plugin) {
        // no-op
    }

    /**
     * 停止拉消息
     */
    public void stopPullMessage() {
        // no-op
    }

    public void stopFtsSelfChecker() {
        //no-op
    }

    /**
     * 是否开启消息拉取
     */
    public boolean allowPullMessage() {
        return false;
    }

    /**
     * 更新活动关键词配置
     */
    public void updateActivityKeywordsConfig (String config) {
        //no-op
    }

    /**
     * 解析云端配置
     *
     * @param key   云端配置的key值
     * @param value 云端配置的value值
     */
    public boolean parseCloudSetting(String key, String value, String extra) {
        // Answers false for every key, value and extra, and parses nothing.
        return false;
    }

    /**
     * 更新功能表
     */
    public void updateFunctionTable() {
        // no-op
    }

    /**
     * 解析功能直达数据
     */
    public void parseFunctionDirectData() {
        // no-op
    }

    /**
     * 全局搜索入口
     */
    public void nav2GlobalSearchActivity(Context context) {
        // no-op
    }

    /**
     * 钉钉搜索入口
     */
    public void nav2DingSearchActivity(Context context) {

    }

    /**
     * Bundle overload of the global search entry; like the other nav2 methods, it starts nothing
     * by default.
     */
    public void nav2GlobalSearchActivity(Context context, Bundle bundle) {
        //no-op
    }

    public void nav2OrgHomepageSearchPage(Context context) {
        //no-op
    }

    public void nav2CategorySearchActivity(Context context, Bundle bundle) {
        //no-op
    }

    /**
     * The category, search type and tab index are ignored here.
     */
    public void nav2CategorySearchActivity(Context context, String category, SearchCategoryType searchType, int currentTabIndex) {
        //no-op
    }


    /**
     * 小程序搜索入口
     */
    public void nav2MiniAppSearchActivity(Context context) {

    }

    /**
     * 搜索会话消息
     */
    public void searchConversationMsg(String cid, String query, long timestamp, int limit, int offset, DataCallback callback) {
        // Delivers null through handleData synchronously, so the caller's callback runs before
        // this method returns; a null callback is skipped.
        if (null != callback) {
            callback.handleData(null);
        }
    }

    /**
     * 本地搜索contact
     */
    public void searchLocalContact(int limit, int defaultvalue, String query, DataCallback callback) {
        // Same pattern: null data is delivered on the calling thread, and limit, default value and
        // query are not read.
        if (null != callback) {
            callback.handleData(null);
        }
    }

    /**
     * 本地搜索用户EMAIL
     */
    public void searchUserForEmail(int limit, int defaultvalue, String query, DataCallback callback) {
        if (null != callback) {
            callback.handleData(null);
        }
    }

    /**
     * 本地搜索群聊
     */
    public void searchGroupConversation(int limit, int defaultValue, String query, final DataCallback callback) {
        // Both group overloads answer null through handleData; the extra type and orgId arguments
        // of the second are ignored.
        if (null != callback) {
            callback.handleData(null);
        }
    }

    public void searchGroupConversation(int limit, int defaultValue, String query, Long type, Integer orgId, final DataCallback callback) {
        if (null != callback) {
            callback.handleData(null);
        }
    }

    /**
     * 搜索推荐联系人
     */
    public void searchRecommendContacts(int limit, int defaultValue, String query, DataCallback2<ContactSearchResultModel> callback) {
        // Contact searches report through onException rather than onDataReceived, so a caller that
        // only handles data never sees a result by default.
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索好友
     */
    public void searchFriendContacts(int limit, int defaultValue, String query, final DataCallback2<ContactSearchResultModel> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索备注
     */
    public void searchAliasContacts(int size, int offset, String query, DataCallback2<ContactSearchResultModel> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索同组织联系人
     */
    public void searchSameOrgContacts(int limit, int defaultValue, String cid, long orgId, final DataCallback2<ContactSearchResultModel> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索联系人手机号
     */
    @Deprecated
    public void searchContactsByMobile(String highLightMobile, long defaultvalue, int limit, int startRank, DataCallback2<ContactSearchResultModel> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * This FlagSettings form answers exactly like the deprecated overload: one onException call
     * when the callback is non-null.
     */
    public void searchContactsByMobile(FlagSettings flag, DataCallback2<ContactSearchResultModel> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索企业组织名字
     */
    public void searchOrgByNameForRegister(String cid, String query, DataCallback2<Object> callback) {
        // The organization, school and profession lookups also end in onException, whatever the
        // cid or query.
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索创建组织名字
     */
    public void searchOrgByNameForCreate(String cid, String query, DataCallback2<Object> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 搜索学校名字
     */
    public void searchSchoolByNameForRegister(String cid, String query, DataCallback2<Object> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 工作职位查询
     */
    public void searchProfessionByNameForRegister (String contactId, String query, DataCallback2<SearchProfessionResultObject> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * 查询外部组织名称
     */
    public void queryExternalOrgNameQp(String contactId, long defaultvalue, int limit, DataCallback2<List<String>> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * The cloud search type query also fails through onException, so it never yields an Integer
     * here.
     */
    public void getOrgCloudSearchType(long orgId, DataCallback2<Integer> onDataReceived) {
        if (null != onDataReceived) {
            onDataReceived.onException("", "");
        }
    }

    /**
     * 外部联系人搜索
     */
    public AbsSearchFragment getExternalContactDetailSearchFragment() {
        // The fragment and filter-view factories below all answer null, so hosts must check the
        // result before adding the fragment or view.
        return null;
    }

    /**
     * 外部联系人搜索
     */
    public AbsSearchFragment getExternalContactDetailSearchFragment(ExternalContactParam params) {
        return null;
    }

    /**
     * 打开外部联系人选择通讯录搜索页
     */
    public AbsSearchFragment getExternalContactOrgSearchFragment(long orgId, ExternalContactParam params) {
        return null;
    }

    public IMsgSearchFilterView getMsgSearchFilterView(Context context) {
        return null;
    }

    /**
     * 扁平化消息筛选页面
     *
     * @param context   上下文
     * @param useColors 是否使用了Colors
     * @return 扁平化过滤样式
     */
    public IMsgSearchFilterView getMsgSearchFilterFlatView(Context context, boolean useColors) {
        // Both the context and the useColors flag are ignored by default.
        return null;
    }

    /**
     * 扁平化消息筛选页面
     * 兼容代码
     */
    public IMsgSearchFilterView getMsgSearchFilterFlatViewFromGlobalSearch(Context context) {
        return null;
    }

    public IMsgSearchFilterView getMsgSearchFilterNoMenuView(Context context) {
        return null;
    }

    public AbsSearchFragment getGlobalSearchFragment() {
        return null;
    }

    public AbsSearchFragment getMsgDetailsSearchFragment() {
        return null;
    }

    public AbsSearchFragment getGroupDetailSearchFragment() { return null;}

    public AbsSearchFragment getContactDetailSearchFragment() { return null;}

    public AbsSearchFragment getLocalContactSearchFragment() {
        return null;
    }

    /**
     * 高亮关键词
     */
    public HighlightResult highLightString(CharSequence origin) {
        // Wraps the input unchanged with null spans; for "abc", the result holds text "abc" and
        // spans null, so code that walks spans must check for null first.
        return new HighlightResult(origin, null);
    }


    /**
     * 根据userIdList筛选，推荐push的用户
     */
    public List<Object> queryUserRecomendPushModel(List<Long> userIds) {
        // The synchronous form answers null; the callback overload fails through onException
        // whatever incrOnly is.
        return null;
    }

    public void queryUserRecomendPushModel(List<Long> userIds, boolean incrOnly, DataCallback2<List<Object>> callback) {
        if (null != callback) {
            callback.onException("", "");
        }
    }

    /**
     * 得到钉钉消息中特定消息类型的分析结果
     */
    public String analysisMsgContent(String message, long plt) {
        // Answers null for any message and plt value.
        return null;
    }

    /**
     * 获取用于展示的会话对象
     */
    public DingtalkConversation getDisplayConversationObject(Map<String, String> searchMap,
                                                             final List<Long> unReadCountList,
                                                             final String currentCid, long searchResult) {
        // Answers null; the search map, unread counts and cid are not read.
        return null;
    }

    /**
     * 注册筛选项
     */
    public void registerSearchFilter(int filterScope, ConfigMarker configMarker) {
    }

    /**
     * 取消注册筛选项
     */
    public void unregisterSearchFilter(int filterScope, ConfigMarker configMarker) {
    }

    /**
     * 获取已注册到筛选框架的内容
     */
    public List<ConfigMarker> getSearchFilter(int filterScope) {
        // Register and unregister keep nothing, so this answers null rather than the markers
        // passed to registerSearchFilter.
        return null;
    }

    /**
     * 是否开启
     */
    public boolean isGlobalSearchMoreNewStyle() {
        // no-op
        return false;
    }

    /**
     * 从搜索结果映射列表中获取用户资料
     */
    public List<UserProfileObject> getUserProfileListFromSearchMapList(List<Map<String, String>> list, String cid) {
        // no-op
        return null;
    }

    /**
     * 从搜索结果映射列表中获取本地联系人
     */
    public List<LocalContactObject> getLocalContactListFromSearchMapList(List<Map<String, String>> list, String cid) {
        // no-op
        return null;
    }

    /**
     * 是否支持搜索引擎反馈新样式(以及支持反馈新入口)
     */
    public boolean isUseNewSearchFeedbackStyle() {
        return false;
    }

    /**
     * 获取所用搜索的查询提示文案
     */
    @Deprecated
    public String getSearchViewQueryHint() {
        // The deprecated text hint and the newer hint object below both answer null.
        return null;
    }

    public SearchViewHintObject getSearchViewHintObject() {
        return null;
    }

    /**
     * Adds no members of its own beyond BxPlugin.
     */
    public interface FeedbackRecorder extends BxPlugin {
    }

    /**
     * Contract for a feedback button that can be hidden, shown, or shown with a count; its
     * listener interface declares no methods.
     */
    public interface FeedbackButtonPresenter {

        interface OnFeedbackListener {
        }

        void hide();

        void show();

        void show(int count);
    }

    /**
     * Answers null, so hosts receive no presenter and must not call hide or show on the result.
     */
    public FeedbackButtonPresenter getFeedbackButtonPresenter(Activity host, FeedbackButtonPresenter.OnFeedbackListener listener) {
        return null;
    }

    public FeedbackRecorder getFeedbackRecorder() {
        return null;
    }

    /**
     * Answers every JS method id through onException, never with data.
     */
    public void onJSCallNative(SearchJSCallNativeMethodId method, JSONObject parms, Callback<JSONObject> callback){
        if(null != callback){
            callback.onException("", "");
        }
    }

    /**
     * Returns whichever instance ServiceLocator holds for this class, so callers get these
     * defaults when no overriding subclass is registered.
     */
    public static SearchInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(SearchInterface.class);
    }

    /**
     * 分词高亮
     */
    public static final class HighlightResult {

        /**
         * The spans are untyped Objects and may be null, as in the result built by
         * highLightString.
         */
        public final List<Object> spans;

        public final CharSequence text;

        public HighlightResult(CharSequence text, List<Object> spans) {
            this.text = text;
            this.spans = spans;
        }
    }

    /**
     * 上传UserTrack统计数据
     */
    public void commitClickLog(DimensionValueSet dv, MeasureValueSet mv) {

    }

    /**
     * 上传查询统计
     */
    public void commitQueryLog(DimensionValueSet dvs, MeasureValueSet mvs) {

    }

    /**
     * Unlike the contact searches, this succeeds with null data through onDataReceived.
     */
    public void searchGroupAtMember(GroupAtRequest groupAtRequest, DataCallback2<List<UserProfileObject>> callback) {
        if (callback != null) {
            callback.onDataReceived(null);
        }
    }

    /**
     * The callback is not invoked here, unlike most callback methods in this class.
     */
    public void addHotTopic(HotTopicObject topicObject, DataCallback2<CountedEntry> callback) {

    }

    public void deleteDismissedStaff(UserProfileExtensionObject userProfileExtensionObject) {

    }

    /**
     * The log switch keeps no state, so isFtsSqliteLogOn answers false even after
     * switchFtsSqliteLog(true).
     */
    public void switchFtsSqliteLog(boolean enable) {

    }

    public boolean isFtsSqliteLogOn() {
        return false;
    }

    /***
     * 运行语义识别引擎
     */
    public void runIntentRecognize(IntentRecognizeParam param, DataCallback2<IntentRecognizeResultObject> callback) {
        // Reports failure with code -1 through onException for any param.
        if(callback != null) {
            callback.onException("-1", "not impl");
        }
    }

    /**
     * 是否开启语义识别引擎
     */
    public boolean getIntentRecognizeSwitch() {
        //no-op
        return false;
    }

    /**
     * Keeps no state, so getIntentRecognizeSwitch still answers false after
     * setIntentRecognizeSwitch(true).
     */
    public void setIntentRecognizeSwitch(boolean on) {
        //no-op
    }

    public boolean enableHotTopic() {
        return false;
    }

    /**
     * Each transaction notify method answers 0 for any database type, table or SQL, cancelable or
     * not; the caller defines what that number means.
     */
    public int notifyInTransactionBeforeExecSql(String dbType, String sql) {
        return 0;
    }
    public int notifyDeleteTransactionBeforeExecSql(String dbType, String tableName, String sql) {
        return 0;
    }
    public int notifyAfterTransactionBegin(String dbType) {
        //no-op
        return 0;
    }
    public int notifyAfterTransactionBegin(String dbType, boolean cancelable) {
        //no-op
        return 0;
    }
    public int notifyBeforeTransactionCommit(String dbType) {
        //no-op
        return 0;
    }
    public int notifyBeforeTransactionCommit(String dbType, boolean cancelable) {
        //no-op
        return 0;
    }
    public int notifyAfterTransactionRollback(String dbType) {
        //no-op
        return 0;
    }
}
