/*
 * Defines the service surface for the work-circle plugin registered as "module_circle", plus
 * string keys for share parameters and a builder for share content. Every method body here is a
 * default: queries return false, 0, null or an empty string, and navigation and sharing do
 * nothing. fetchLatest, both fetchImages overloads and fetchUnReadNotices answer their callback at
 * once with empty data or 0, while the other callback-taking methods never call back. Callers get
 * the instance from ServiceLocator, and ShareParams can only be made through its builder because
 * its constructor is private.
 */
package com.alibaba.android.dingtalk.circlebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.circlebase.idl.model.CircleFollowRequest;
import com.alibaba.android.dingtalk.circlebase.idl.model.ProfileCircleFollowInfoRequest;
import com.alibaba.android.dingtalk.circlebase.idl.object.CCImSingleChatPostObject;
import com.alibaba.android.dingtalk.circlebase.idl.object.ProfileCircleFollowInfoObject;
import com.alibaba.android.dingtalk.circlebase.reddot.idl.object.NoticeReceiveSettingObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

import taurus.DataCallback2;
import taurus.ExtensionMarkerTwo;
import taurus.PostSubmission;
import taurus.ResultCallback;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_circle")
public class CircleInterface extends ServiceImpl{
    
    /**
     * Looks the instance up by class in the shared ServiceLocator instead of constructing one.
     */
    public static CircleInterface getInterfaceImpl(){
        return ServiceLocator.getInstance().getService(CircleInterface.class);
    }

    public CircleInterface(){}

    /**
     * Passes the flag straight to ServiceImpl; this class adds no handling of it.
     */
    public CircleInterface(boolean isSnapshot){
        super(isSnapshot);
    }


    //私有key-----工作圈消息分享相关参数key

    //分享导流来源---工作圈消息分享-----工作生活助手(官方来源)
    public static final String SHARE_URL_FROM_WEB_LINK = "webLink";
    //分享导流来源---工作圈消息分享-----分享链接(h5分享来源)
    public static final String SHARE_URL_FROM_JSAPI = "sharebyjsapi";
    //公有key----支持从IM分享
    public static final String SHARE_URL_FROM_IM_FORWARD  = "im_forward";


    //公有key----支持从外部分享
    public static final String SHARE_URL_FROM_OUTSIDE  = "outside_app";

    //公有key-----分享、转发到工作圈的参数

    public static final String KEY_SHARE_SOURCE = "source";
//     * @param url : 跳转链接url
    public static final String KEY_SHARE_URL = "url";
//     * @param sourceName : 来源名称
    public static final String KEY_SHARE_SOURCE_NAME = "sourceName";
//     * @param sourceUrl : 来源跳转链接sourceUrl
    public static final String KEY_SHARE_SOURCE_URL = "sourceUrl";
//     * @param topicId ：话题Id
    public static final String KEY_SHARE_TOPICID = "topicId";
//     * @param topicTitle ：话题Title
    public static final String KEY_SHARE_TOPICTITLE = "topicTitle";
//     * @param imageUrl: 分享链接的logo
    public static final String KEY_SHARE_IMAGEURL = "imageUrl";
//     * @param photoPickUrl: 图片地址
    public static final String KEY_SHARE_PHOTO_PICK_URL = "photoPickUrl";
//     *  @param title: 标题
    public static final String KEY_SHARE_TITLE = "title";
//     * @param subTitle: 副标题
    public static final String KEY_SHARE_SUBTITLE = "subTitle";
//     * @param content: 分享的内容
    public static final String KEY_SHARE_CONTENT = "content";
//     * @param shareUrlFrom: 分享链接的渠道来源
    public static final String KEY_SHARE_URL_FROM = "shareUrlFrom";

    public static final String KEY_SHARE_REDIRECTURL = "redirectUrl";

    //工作圈消息---交易发布分类相关key
    public static final String KEY_SHARE_CATEGORY_ID = "categoryId";
    public static final String KEY_SHARE_POSTID = "postId";
    public static final String KEY_SHARE_TOKEN = "token";
    public static final String KEY_SHARE_SHOW_CATEGORY = "showCategory";

    /**
     * Both fetchImages overloads answer this with two empty strings whenever the callback is
     * non-null.
     */
    public interface ImagesCallback{
        void onResult(String type,String jsonData);
    }

    /**
     * Receives an empty type and empty data from fetchLatest, which calls it synchronously.
     */
    public interface FetchCallback {
        void onResult(String type,String jsonData);
    }

    /**
     * Declares no methods, so the notice-setting calls that take it have nothing to invoke and
     * return no result here.
     */
    public interface NoticeSettingCallback {}

    /**
     * Both forward checks answer false for every message, including null, since the argument is
     * never read.
     */
    public boolean isSupportFowardToCircle(Message message){ return false;}

    public boolean isSupportForwardToProfession(Message message){ return false;}

    public void forwardToCircle(Activity activity, Message message){}

    public void forwardToProfessionCircle(Activity activity, Message message){}

    public void forwardToCircleDetailActivity(Activity activity,long postId,Object forwardObject){}

    public void forwardToCircleDetailActivityForComment(Activity activity,long postId,Object forwardObject,Object commentObject){}

    public void forwardToCircleProfileActivity(Activity activity,long userId,String name){}

    public boolean isCircleNative(){ return false;}
    public void forwardToCircle(Activity activity, String title, String content, String imageUrl, String url, String sourceUrl, String sourceName){}
    public void getCircleSubNoticeSetting(NoticeSettingCallback callback){}
    public void setCircleSubNoticeSetting(NoticeReceiveSettingObject object,NoticeSettingCallback callback){}
    public boolean isCircleSubNoticeSwitchEnabled(){ return false;}
    /**
     * The null check lets callers pass no callback; otherwise the callback runs on the calling
     * thread before this method returns, with "" for both type and data.
     */
    public void fetchLatest(Activity activity, FetchCallback callback){ if(callback !=null){callback.onResult("","");}}
    public void fetchImages(Activity activity, long aliasId, ImagesCallback cb){if(cb!=null) {cb.onResult("","");}}
    /**
     * imgCount is ignored; the result is the same as the three-argument overload.
     */
    public void fetchImages(Activity activity, long aliasId, int imgCount, ImagesCallback cb){if(cb!=null) {cb.onResult("","");}}
    public void clearLocalCache(){}
    public void nav2WorkCirclePage(Activity activity){}
    public void nav2WorkCirclePage(Activity activity,long type){}
    /**
     * Accepts a built ShareParams but reads none of its fields.
     */
    public void share2Circle(Context context, ShareParams shareParams){}
    public void prepareUserRecentContent(long aliasId){}
    public void readSingleChatPost(long postId){}
    public void fetchCircleNotice(){}
    public void fetchCircleNotice(boolean force){}
    public void shareImage2CircleFromUrl(Context context, String src){}
    public void shareImage2CircleFromData(Context context, byte[] bitmap,String fileName){}
    public void shareImage2CircleFromPath(Context context, String filename){}
    /**
     * Both overloads report closed; the alias id is not consulted.
     */
    public boolean isWorkCircleOpen(long aliasId){return false;}
    public boolean isWorkCircleOpen(){return false;}
    public boolean isWorkCircleMineEntryOpen(){return false;}
    /**
     * Null here, as with getFeedsFragment, getTradeDefaultHeaderView and createCircleTabActionbar,
     * so UI callers need a null check.
     */
    public Fragment getCircleFragment() { return null;}
    public void share2Circle(Context context,String pageURL){}
    /**
     * Reports zero unread notices at once when a callback is given.
     */
    public void fetchUnReadNotices(Activity activity,ResultCallback<Integer> callback){if(callback !=null){ callback.onGetResult(0);}}
    /**
     * Registration keeps no reference, so unregister has nothing to remove and listeners are never
     * called.
     */
    public  void registerCircleNoticeListener(ResultCallback<Object> callback){}
    public  void unregisterCircleNoticeListener(ResultCallback<Object> callback){}
    /**
     * Returns null, whereas getProfessionCircleTitle returns an empty string, so the two titles
     * cannot be handled alike.
     */
    public String getCircleSubTitle() {  return null; }
    public int getCircleUnreadCount(){return 0;}
    /**
     * Never calls the callback, so code waiting on the task list gets no answer.
     */
    public void getOneCircleAllPostTasks(ResultCallback<List<PostSubmission>> callback){}
    /**
     * Both task operations report failure for any id.
     */
    public boolean oneCircleStartTask(long taskId){return false;}
    public boolean oneCircleDropTask(long taskId){return false;}
    /**
     * Bundle contents are not read and no screen opens.
     */
    public void nav2OneCircleOnGoingPostPage(Activity activity,Bundle bundle){}
    public void nav2OneCircleCreatePostPage(Activity activity,Bundle bundle){}
    /**
     * Returns "" rather than null for every key and scope; setStorage and removeStorage report
     * false, so nothing written here is read back.
     */
    public String getStorage(String key, String scope){return "";}
    public boolean setStorage(String key, String value, String scope){return false;}
    public boolean removeStorage(String key, String scope){return false;}
    /**
     * Null for every alias id, like the cached profile follow info below.
     */
    public CCImSingleChatPostObject getIMSingleChatPostObject(long aliasId ){ return null; }
    public ProfileCircleFollowInfoObject getProfileFollowInfoFromCache(ProfileCircleFollowInfoRequest request){return null;}
    /**
     * The server variant never invokes its callback, unlike fetchLatest, which answers
     * immediately.
     */
    public void getProfileFollowInfoFromServer(ProfileCircleFollowInfoRequest request,DataCallback2<ProfileCircleFollowInfoObject> callback){}
    public void loadCircleConfigSetting(){}
    public ExtensionMarkerTwo getTradeDefaultHeaderView(Activity activity, String tile, boolean isCanBack){return null;}
    /**
     * Follow and unfollow leave the callback uncalled, so no success or error reaches the caller.
     */
    public void followUser(CircleFollowRequest request,DataCallback2<Void> callback){}
    public void unfollowUser(CircleFollowRequest request, DataCallback2<Void> callback){}
    public void nav2CircleUserProfilePage(Context context, Bundle bundle){}
    public void nav2ProfessionCirclePage(Activity activity,Bundle bundle){}
    public void nav2WorkCirclePostActivity(Context context,Bundle bundle){}
    /**
     * Both overloads return null, not an empty URL.
     */
    public String getShareToKanKanNavUrl(String path ,String param){return null;}
    public String getShareToKanKanNavUrl(Map<String,String> param){return null;}
    /**
     * Does nothing, whatever the value of isSync.
     */
    public void postImageToKanKan(String imgUrl,String linkUrl,String linkContent,String linkTitle,String shareText , boolean isSync){}
    public Fragment  getFeedsFragment(String businessId,ExtensionMarkerTwo feedsFooterOpenPageContext){return  null;}
    public boolean  isPrivacyOpen(){return  false;}
    /**
     * Draws nothing into the container; the offsets, size and URL are not read.
     */
    public void loadPostToKanKanView(ViewGroup container,int offsetX,int offsetY,int width,int height,String url){}
    public boolean  isAutoPlayEnable(){return  false;}
    /**
     * count is ignored, so the action bar's red dot is left as it was.
     */
    public  void refreshActionBarReddot(View actionBar,int count){}
    public View createCircleTabActionbar(Activity activity){return  null;}
    public boolean isProfessionCircleOpen(){return false;}
    public boolean isProfessionCircleShareIMOpen(){return false;}
    public boolean isProfessionCircleShareImageOpen(){return false;}
    public String getProfessionCircleTitle(){ return "";}
    public boolean isProfessionCircleShareOpen(){return  false;}
    public boolean isWorkCircleRedDotShowOk(){return false;}
    public boolean isWorkCircleRedShown(){return false;}

    /**
     * Holds share content; values reach it only through ShareParamsBuilder, since the constructor
     * is private.
     */
    public static class ShareParams {
        private String title;
        private String content;
        private String imageUrl;
        private String url;
        private String sourceName;
        private String postId;
        private String mediaId;
        private ShareParams(){}

        /**
         * Creates one ShareParams up front and mutates it in every setter.
         */
        public final static class ShareParamsBuilder{
            private ShareParams shareParams;
            public ShareParamsBuilder (){
                shareParams = new ShareParams();
            }

            public ShareParamsBuilder setTitle(String title){
                shareParams.title = title;
                return  this;
            }
            public ShareParamsBuilder setContent(String content){
                shareParams.content = content;
                return  this;
            }
            public ShareParamsBuilder setImageUrl(String imageUrl){
                shareParams.imageUrl = imageUrl;
                return  this;
            }
            public ShareParamsBuilder setUrl(String url){
                shareParams.url = url;
                return  this;
            }
            public ShareParamsBuilder setSourceName(String sourceName){
                shareParams.sourceName = sourceName;
                return  this;
            }
            /** The thumbnail is the shared picture. */
            public ShareParamsBuilder setThumbUrl(String thumbUrl){
                // Shares the imageUrl field, so the last call wins:
                // setImageUrl("a").setThumbUrl("b") leaves imageUrl as "b".
                return setImageUrl(thumbUrl);
            }
            public ShareParamsBuilder setMediaId(String mediaId){
                shareParams.mediaId = mediaId;
                return  this;
            }
            /** The sharing app's name is the share's source. */
            public ShareParamsBuilder setAppName(String appName){
                // Writes sourceName, so setAppName and setSourceName overwrite each other in call
                // order.
                return setSourceName(appName);
            }
            public ShareParamsBuilder setPostId(String postId){
                shareParams.postId = postId;
                return  this;
            }
            /**
             * Returns the same object each time, so setters used after build() change params
             * already handed out.
             */
            public ShareParams build(){
                return this.shareParams;
            }
        }
    }
}
