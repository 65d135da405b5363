/*
 * Provides the main module's service entry point: callers get the shared instance through
 * getInterfaceImpl and then call its navigation, notification, config, badge and mode-switch
 * methods. Each method body here gives a fixed default. Void methods do nothing, object getters
 * return null or a fixed string, and boolean queries return false except isHomeV2Valid, which
 * returns true. Numeric getters return 0, the lemon getters hand back their defaultValue, and
 * async methods either never call their callback or fail it through onException. The class keeps
 * no state between calls, so its methods can be called in any order.
 */
package com.alibaba.dingtalk.launcherbase;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.support.v4.app.NotificationCompat;

import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.android.dingtalkim.base.model.TotalUnreadCountObject;
import com.alibaba.android.task.base.interfaces.data.UnReadCountObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.home.UnReadBadgeObject;
import com.alibaba.dingtalk.launcherbase.model.FileDownloadParam;
import com.alibaba.dingtalk.launcherbase.model.idl.SecurityCheckUrlModel;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PagingPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.List;
import java.util.Map;

import taurus.AiGuideInfo;
import taurus.AlarmInfo;
import taurus.BxCallback;
import taurus.CompressResult;
import taurus.CooperationSubAppConfig;
import taurus.DataCallback2;
import taurus.ModeSwitchCallback;
import taurus.NotificationChangeListener;
import taurus.OAUndoListener;
import taurus.ServiceCallback;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.UnReadBadgeChangeListener;

/**
 * Extends ServiceImpl under the plugin name module_main; apart from static constants it has no
 * fields, so every instance behaves alike.
 */
@RegisterPlugin(value = "module_main")
public class MainModuleInterface extends ServiceImpl {
  /**
   * 封装tab 值，便于引用
   */
  public static final int MESSAGE_TAB = 0;
  public static final int DING_TAB = 1;
  public static final int DOC_TAB = 1;
  public static final int WEBVIEW_TAB = 2;
  public static final int CONTACT_TAB = 3;
  public static final int MINE_TAB = 4;
  /**
   * The Qiangguo indices don't follow declaration order: XUEXI is 6, NEWS 7, VIDEOS 8 and WORK 9.
   */
  public static final int QIANGGUO_NEWS_TAB = 7;
  public static final int QIANGGUO_VIDEOS_TAB = 8;
  public static final int QIANGGUO_WORK_TAB = 9;
  public static final int QIANGGUO_XUEXI_TAB = 6;
  /**
   * The indices are sparse, with COOP_TAB at 15 and the student tabs at 11 to 13, so an array
   * indexed by them needs at least 16 slots.
   */
  public static final int COOP_TAB = 15;
  public static final int STUDENT_STUDY_TAB = 11;
  public static final int STUDENT_MESSAGE_TAB = 12;
  public static final int STUDENT_DISCOVERY_TAB = 13;

  /**
   * 默认tab标识值
   */
  public static final String TAB_SESSION = "HOME_TAB_SESSION";
  /**
   * These string ids are HOME_TAB_ followed by the tab name; they are separate from the int
   * indices above, and nothing here maps one onto the other.
   */
  public static final String TAB_CONTACT = "HOME_TAB_CONTACT";
  public static final String TAB_WORK = "HOME_TAB_WORK";
  public static final String TAB_DING = "HOME_TAB_DING";
  public static final String TAB_MINE = "HOME_TAB_MINE";

  /**
   * The no-argument form leaves setup to ServiceImpl's own default constructor.
   */
  public MainModuleInterface() {
  }

  /**
   * Passes launch straight to the ServiceImpl constructor; this class adds nothing to it.
   */
  public MainModuleInterface(boolean launch) {
    super(launch);
  }

  /**
   * Looks the module up in the ServiceLocator singleton, using this class as the key, so callers
   * share the instance registered there instead of building their own.
   */
  public static MainModuleInterface getInterfaceImpl() {
    return ServiceLocator.getInstance().getService(MainModuleInterface.class);
  }

  /**
   * 判断是否隐藏老板模式
   *
   * @param cb 结果回调
   */
  public void isHideBossMode(Callback<Boolean> cb) {
    // The null check lets callers pass no callback. When a callback is given it only ever receives
    // onException, never a Boolean, so a caller waiting for onSuccess gets no answer.
    if (cb != null) {
      cb.onException("", "");
    }
  }

  public void dauLog(final int id, final int argument, BxCallback<Void> callback) {
    // A non-null callback is failed through the three-argument onException, with null as its third
    // argument.
    if (callback != null) {
      callback.onException("", "", null);
    }
  }


  /**
   * dd的模块尽量了获取云端开关设置为统一的方法，使用此方法
   */
  public void getCloudSettingValue(final String namespace, final String key, BxCallback<String> callback) {
    // A caller reading a cloud switch this way must put its fallback in the onException path,
    // because no value ever reaches onSuccess.
    if (callback != null) {
      callback.onException("", "", null);
    }
  }

  /**
   * 设置云端开关值
   */
  public void updateCloudSettingValue(final String namespace, final String key, final String value, CloudSetting.EffectScopeType effectScopeType, BxCallback<String> callback) {
    // namespace, key, value and effectScopeType are not stored, and the callback fails exactly as
    // in the read method above.
    if (callback != null) {
      callback.onException("", "", null);
    }
  }

  public void recognizeNameCard(final String imgFilePath, final BxCallback<RecognizeResponseObject> callback) {
    // No recognition result ever arrives; with a non-null callback, onException is the only
    // outcome.
    if (callback != null) {
      callback.onException("", "", null);
    }
  }

  /**
   * 批量压缩文件，不限制文件大小
   *
   * @param fileList   文件集合
   * @param onCompress 压缩结果回调
   */
  public CompressResult compressAll(List<String> fileList, CompressResult.CompressCallbacks.CompressCallback onCompress) {
    // Passes -1 as maxSize, which stands for no size limit per the doc above. For example,
    // compressAll(list, cb) becomes compressAll(list, -1f, cb), which returns null.
    return compressAll(fileList, -1, onCompress);
  }

  /**
   * 批量压缩文件
   *
   * @param fileList   文件集合
   * @param maxSize    压缩文件最大大小
   * @param onCompress 压缩结果回调
   */
  public CompressResult compressAll(List<String> fileList, float maxSize, CompressResult.CompressCallbacks.CompressCallback onCompress) {
    // Returns null for any input and never calls onCompress, so callers must null-check the
    // CompressResult.
    return null;
  }

  /**
   * Unlike the methods above that fail their callback, this one never calls it at all, so no
   * response arrives.
   */
  public void bridge(String params, ServiceCallback<String> callback) {

  }

  /**
   * Returns null, so callers need a null check before using the password manager.
   */
  public PwdManageInterface getPwdManager() {
    return null;
  }

  public void onRegisterSuccess() {

  }

  public void onFirstLoginSuccess() {

  }

  /**
   * Launch is never reported as finished by this class.
   */
  public boolean isLaunchFinish() {
    return false;
  }

  public CooperationSubAppConfig getCooperationSubAppConfig(){
    return null;
  }

  public void updateCooperationSubAppConfig(CooperationSubAppConfig config){

  }

  public boolean isCooperateSubTradeTab(String tabId){
    return false;
  }

  public void setCooperationTabBadgeConfig(List<String> badgeConfigs){

  }

  public List<String> getCooperationTabBadgeConfig(){
    return null;
  }

  public boolean isCooperationFeedsBadgeSupport(){
    return false;
  }

  public boolean getIsRimet() {
    return false;
  }

  public long getUid() {
    return 0;
  }

  public void enableNotification(boolean enable) {

  }

  public String getApplicationId() {
    return null;
  }

  public String getUserAgent() {
    return null;
  }

  public String getWKUserAgent() {
    return null;
  }

  public boolean processFastConfigTest(String config) {
    return false;
  }

  public boolean processAndfixTest(String url) {
    return false;
  }

  public boolean isLaunchByActivity() {
    return false;
  }

  public boolean isLightAppLazyLoad() {
    return false;
  }

  public boolean isLaunchOptEnable() {
    return false;
  }

  /**
   * Returns an empty, non-null string; getFastConfigUrlValue and the three-argument
   * getFastConfigValue do the same.
   */
  public String getFastConfigValue(String group, String key) {
    return "";
  }

  public String getUserTaskEmail() {
    return null;
  }

  public String getFastConfigUrlValue(String key) {
    return "";
  }

  /**
   * Hands back defaultValue unchanged. For example, getLemonStringValue(ns, key, "off") returns
   * "off" whatever ns and key are.
   */
  public String getLemonStringValue(String ns, String key, String defaultValue) {
    return defaultValue;
  }

  public void processLemonUrl(String url) {

  }

  /**
   * The epochId overload returns defaultValue too; epochId does not change the result.
   */
  public String getLemonStringValue(String ns, String key, long epochId, String defaultValue) {
    return defaultValue;
  }

  /**
   * getLemonBooleanValue(ns, key, true) returns true and the same call with false returns false,
   * so the caller's default alone decides the answer.
   */
  public boolean getLemonBooleanValue(String ns, String key, boolean defaultValue) {
    return defaultValue;
  }

  public boolean getLemonBooleanValue(String ns, String key, long epochId, boolean defaultValue) {
    return defaultValue;
  }

  public boolean isNetworkSmartSpeedGray() {
    return false;
  }

  public String getFastConfigValue(String group, String key, long type) {
    return "";
  }

  /**
   * Returns false for every argument, even when defaultValue is true, so it does not follow the
   * lemon getters in handing back the default.
   */
  public boolean isFeatureOpenForLaunch(String key, String group, boolean defaultValue) {
    return false;
  }

  public void ignoreLaunchSwitchCheck(String key, String name) {

  }

  public void sendRiskExceptionToEmas(String message, Throwable throwable) {

  }

  /**
   * Returns null; no Intent is built.
   */
  public Intent getWebViewIntent() {
    return null;
  }

  public boolean hasCustomThemeConfig() {
    return false;
  }

  public boolean hasCustomThemeConfig(long customThemeId) {
    return false;
  }

  /**
   * No listener list is kept, so this call and removeUnReadBadgeChangeListener below have no
   * effect and no listener receives badge changes.
   */
  public void registerUnReadBadgeChangeListener(UnReadBadgeChangeListener<String> listener) {
  }

  public void removeUnReadBadgeChangeListener(UnReadBadgeChangeListener<String> listener) {
  }

  public void setThemeDebug(long id, String data) {

  }

  public boolean isCustomTabGrayOpen(){ return false;}

  /**
   * callback is never called, whatever status is passed.
   */
  public void updateMoreTabShowStatus(boolean status, DataCallback2<Void> callback){

  }

  public boolean isShowMoreTab(){
    return false;
  }

  /**
   * Reports 0 unread whatever the OA state.
   */
  public int getOATotalUnreadCount() {
    return 0;
  }

  public void registerXpn(boolean debug) {
  }

  public void registerXpn(Application application, boolean debug) {

  }

  public void unregisterXpn() {

  }

  /**
   * get current tab index
   *
   * @return TabIndex
   */
  public int getCurrentTabIndex(Activity activity) {
    // Returns 0 for any activity, which equals MESSAGE_TAB.
    return 0;
  }

  /**
   * The listener is not kept; APMPageListener is the interface from this same package.
   */
  public void addAPMPageListener(APMPageListener l) {

  }

  public void updateTabNotification(Activity activity, int tabIndex, int offset, int type) {

  }

  public void nav2MyQRCodePage(Activity activity) {

  }

  /**
   * The overload taking TotalUnreadCountObject, further down, is the non-deprecated form.
   */
  @Deprecated
  public void updateMessageUnreadCount(int unReadCount) {

  }

  public void showAlimeiCalendarNotification(String Title, String content, long startTime, long endTime, long alimeipushId) {
  }

  public void showCalendarNotification(String Title, String content, String startTime) {

  }

  /**
   * Does nothing, so retBundle comes back as the caller passed it.
   */
  @Deprecated
  public void nav2ChooseVideoPage(Activity activity, int maxSize, Bundle retBundle) {

  }

  public void showIMNotification(Message message, boolean priority) {

  }

  public void handleNotificationVibrateAndSound(NotificationCompat.Builder notificationBuilder) {

  }

  public boolean isHomeXmlPreload() {
    return false;
  }

  /**
   * No activity is started, so requestCode never comes back to the caller's result handling from
   * here.
   */
  public void nav2RemovablePicViewForResult(Activity activity, int
          requestCode, Bundle bundle) {

  }

  public void setFoldDingNotifications(boolean fold) {

  }

  public void showDeadlineDingAbstractNotification(String dingHash) {

  }

  public void hideDeadlineDingAbstractNotification() {

  }

  public void checkNotificationCategory(Notification notification) {

  }

  public void cancelNotification() {

  }

  public void cancelNotificationByMsgId(long messageId) {

  }

  public void notificationNotify(int notifyId, Notification notification) {

  }

  public void cancelConversationMessageNotification(String cid, long messageId) {

  }

  public boolean isHomeAiCopilotEnable() {
    return false;
  }

  public boolean navToAiCopilotPage(Context context, Uri data) {
    return false;
  }

  public  boolean isHomeForeground() {
    return false;
  }

  public void disallowHomeInterceptTouchEvent(Activity activity){}

  public void cancelDingNotification(String notificationTag) {

  }

  public void nav2WebLogin(Activity act, String validateUrl) {
  }

  public void nav2AlbumPage(Activity act, boolean isCircleModel, boolean isVideoMode, boolean isHideOriginOption, String businessType, int maxSelectCount, boolean isHideCamera, boolean isHideVideo) {

  }
  /**
   * This overload adds image-edit options and a VideoCompressWorker. Neither nav2AlbumPage form
   * calls the other, and each returns without opening a page.
   */
  public void nav2AlbumPage(Activity act, boolean isCircleModel, boolean isVideoMode, boolean isHideOriginOption, String businessType, int maxSelectCount, boolean isHideCamera, boolean isHideVideo, boolean isEnableImageEdit,boolean isHideImageEditBgMusic,VideoCompressWorker videoCompressWorker) {

  }

  public void nav2AlbumPage(Activity act, String notificationTag, Bundle bundle) {

  }

  public void nav2AlbumPageForResult(Activity act, int requestCode, Bundle bundle) {

  }

  /**
   * The nav2PicPreviewPage overloads differ in how photos are supplied: one PhotoObject with a
   * source, an array, a fetcher, a paging fetcher, an encrypted fetcher with a Message, or a local
   * path with a file id. None of them opens a page.
   */
  public void nav2PicPreviewPage(Activity act, Bundle bundle, boolean hasOriginSwitch, boolean showAll, boolean isSourcePublic, String bizCode, Object source, PhotoObject photo) {

  }

  public void nav2PicPreviewPage(Activity act, Bundle bundle, boolean hasOriginSwitch, boolean showAll, PhotoObject[] photos, PhotoObject photo) {

  }

  public void nav2PicPreviewPage(Activity act, Bundle bundle, boolean hasOriginSwitch, boolean isSupportCustomizeSender, PhotoObject[] photos) {

  }

  public void nav2PicPreviewPage(Activity act, PhotoObject[] photos, PhotoObject photo, boolean showPosition, Bundle bundle) {

  }

  public void nav2PicPreviewPage(Activity act, PhotoObject[] photos, PhotoObject photo, boolean showPosition, boolean isSourcePublic, boolean shouldShowName, Bundle bundle) {

  }

  public void nav2PicPreviewPage(Activity act, PhotoObjectsFetcher fetcher, PhotoObject currentObj, boolean showAll, Bundle bundle) {

  }

  public void nav2PicPreviewPage(Activity act, PagingPhotoObjectsFetcher fetcher, PhotoObject currentObj, boolean showAll, Bundle bundle) {

  }

  public void nav2PicPreviewPage(Activity act, EncryptPhotoObjectsFetcher fetcher, Message currentMsg, boolean showAll, Bundle bundle) {

  }

  /**
   * Like the preview overloads, the three nav2PicListPage forms take an array, a fetcher or an
   * encrypted fetcher, and none navigates.
   */
  public void nav2PicListPage(Activity act, PhotoObjectsFetcher fetcher, PhotoObject currentObj, Bundle bundle) {

  }

  public void nav2PicListPage(Activity act, PhotoObject[] images, PhotoObject currentObj, Bundle bundle) {

  }

  public void nav2PicListPage(Activity act, EncryptPhotoObjectsFetcher fetcher, Message iMessage, Bundle bundle) {

  }

  public void navToPicSendPreview(Activity act, String imgPath, String uploadScene) {

  }

  public void navToNetworkSettingPage(Activity activity) {

  }

  public void openVideoInternally(Activity activity, String videoUrl, Bundle bundle) {

  }

  public void navigator2OAHomePage(Activity activity, long orgId) {

  }

  public boolean isUniversalDingCreateV2Url(String url){
    return false;
  }

  public boolean isHomeActivity(String path) {
    return false;
  }

  /**
   * Returns a raw Class that is null, so callers must check it before starting an activity from
   * it.
   */
  public Class getHomeActivity() {
    return null;
  }
  public boolean kaoQinInitSingle(){
    return false;
  }

  public String getIntentCategoryTransfer() {
    return null;
  }

  public void relaunch(final Intent intent) {
  }

  public String getBokuiTransferSchema() {
    return null;
  }

  public void nav2HomePage(Activity activity, Bundle bundle) {

  }

  /**
   * The only fixed boolean query in the class that answers true, so any check against it passes by
   * default.
   */
  public boolean isHomeV2Valid() {
    return true;
  }

  /**
   * The path part of this URL equals the value returned by getHomeActivityPath below; changing one
   * without the other breaks that match.
   */
  public String getHomeActivityScheme() {
    return "https://qr.example/ding/home.html";
  }

  public String getHomeActivityPath() {
    return "/ding/home.html";
  }

  /**
   * Returns null even though getHomeActivityScheme gives a non-null value, so the two can't stand
   * in for each other.
   */
  public String getHomeSchemeUri() {
    return null;
  }

  /**
   * Returns null for any homeSchemeUri.
   */
  public UnReadBadgeObject getHomeAppUnReadBadgeObject(String homeSchemeUri) {
    return null;
  }

  public UnReadCountObject getOAUnReadCountObject() {
    return null;
  }

  public void notifyAppVersionChange(int code, int lastCode, String name, String lastName) {
  }

  public void refreshDTShortcuts(Map<String, String> shortcuts){}

  public void showPersonalAIGuide(AiGuideInfo info) {

  }

  public void updateHpmConfig() {

  }

  public void processUnreadConversationCount(List<Conversation> users, int type, int limit, Message message) {
  }

  /**
   * The useDefaultMute overload and the four-argument form don't call each other, and neither
   * counts anything.
   */
  public void processUnreadConversationCount(List<Conversation> users, int type, int limit, Message message, boolean useDefaultMute) {
  }

  public void updateOAConfig() {

  }

  public void robotAlarmByEncryptURL(String message, Map<String, String> urls) {

  }

  /**
   * Neither robotAlarmByEncryptURL overload sends anything, whatever urls contains.
   */
  public void robotAlarmByEncryptURL(String alarkKey, Map<String, String> urls, int uid) {

  }

  public void alarmError(AlarmInfo alarmInfo, int argument) {

  }
  /**
   * Neither alarm method records or forwards alarmInfo, whatever the argument or debugLevel.
   */
  public void alarmDebug(AlarmInfo alarmInfo, String argument, int debugLevel) {


  }

  public void cancelConversationNotification(String cid) {
  }

  public void updateMessageNotificationCount(int count) {

  }

  public void switchToPersonalMode() {
  }

  public void switchToCommonMode() {
  }

  public void updateMessageUnreadCount(TotalUnreadCountObject totalCount) {
  }

  /**
   * The callback forms of switchToPersonalMode and switchToCommonMode never call
   * ModeSwitchCallback, so callers waiting on it get no reply.
   */
  public void switchToPersonalMode(final ModeSwitchCallback callback) {
  }

  public void switchToCommonMode(final ModeSwitchCallback callback) {
  }

  /**
   * callback is never called, and no SecurityCheckUrlModel is produced for linkUrl.
   */
  public void checkUrl(final String linkUrl, final ServiceCallback<SecurityCheckUrlModel> callback){
  }

  /**
   * Returns false for any maxTime; stopSpeedCpu below does nothing either.
   */
  public boolean startSpeedCpu(int maxTime) {
    return false;
  }

  public void stopSpeedCpu() {

  }

  public boolean fixLocalSettingOmit(){
      return false;
  }

  public void registerNotificationChangeListener(final NotificationChangeListener listener){

  }

  public void unregisterNotificationChangeListener(final NotificationChangeListener listener){

  }

  /**
   * Reports a header height of 0 for any activity.
   */
  public int getTotalHeaderHeight(final Activity activity){
    return 0;
  }

  public void registerOAUndoListener(OAUndoListener listener, boolean notify){ }

  public void nav2PicPreviewPage(Activity activity, String localPath, String fileId, int bizType) {
  }

  /**
   * Returns 0 for every uri, and defaultIntent is not started.
   */
  public int navigateFromUrl(final Activity activity, final Uri uri, final Intent defaultIntent){
    return 0;
  }

  /**
   * Returns false for every uri; defaultIntent is not started here either.
   */
  public boolean navigateToNativeFromUrlIfMatch(final Activity activity, final Uri uri, final Intent defaultIntent){
    return false;
  }

  public void navigateFromUrlInternally(final Activity activity, final Uri uri, final Bundle bundle){

  }

  public void nav2PwdPage(Activity activity) {}

  public void nav2SettingPage(Activity act){}

  public void nav2EnterpriseSettingPage(Activity act, Conversation conversation){}

  public void nav2FilePage(Activity act, String filePath, String fileName, int fileType){
  }

  /**
   * The Bundle form of nav2FilePage and the four-argument form above are independent, and neither
   * opens a file page.
   */
  public void nav2FilePage(Activity activity, String filePath, Bundle extras) {

  }

  public void nav2AboutPage(Activity activity) {

  }

  public void nav2DeviceStatusPage(Activity activity) {
  }
  /**
   * Takes extra data in a Bundle; like the one-argument form, it opens nothing.
   */
  public void nav2DeviceStatusPage(Activity activity,Bundle extras) {
  }

  public void nav2BurnPwdPage(Activity activity, String cid) {
  }

  public void nav2JoinGroupPage(Activity activity, String conversationId) {
  }

  public void nav2WebViewPage(Activity activity, Bundle bundle) {
  }

  public void nav2MineTabPage(Activity activity) {
  }

  public void nav2CreateConversation(Activity activity) {
  }

  public void nav2BackgroundAudioPage(Activity activity, Bundle bundle){
  }

  public void nav2RobotPage(Activity activity, String conversationId, Bundle extras){
  }

  public void nav2FileDownloadPage(Activity activity, FileDownloadParam downloadParam){}

  /**
   * This long form takes the download fields one by one instead of as a FileDownloadParam; neither
   * overload opens a page.
   */
  public void nav2FileDownloadPage(Activity activity, long bizType, int fileType, String filename, String contentAbstract, String tag, String fileUrl, long fileSize){}

  /**
   * Ignores bundle and opens no feedback page.
   */
  public void nav2FeedbackPage(Activity activity, Bundle bundle){}
}
