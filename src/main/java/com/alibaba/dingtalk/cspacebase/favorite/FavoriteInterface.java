/*
 * Defines the favorites service that callers reach through getInterfaceImpl, which asks the
 * ServiceLocator singleton for the instance registered under this class; by Java typing that
 * instance may be this class or a subclass of it. Each add method takes a context, a
 * FavoriteSrcInfo for where the item came from, the item's data and a DataCallback2<Boolean>. In
 * this class every add method only reports failure through onException with two empty strings. The
 * navigation, favorite and cache methods have empty bodies here, so calling them on this class
 * changes nothing.
 */
package com.alibaba.dingtalk.cspacebase.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.model.FavoriteListParam;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.List;

import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_favorite")
public class FavoriteInterface extends ServiceImpl {

    public FavoriteInterface() {
    }

    /**
     * Passes the test flag to the ServiceImpl constructor; what the flag changes is decided there.
     */
    public FavoriteInterface(boolean test) {
        super(test);
    }

    /**
     * Nothing is cached in a field: each call asks ServiceLocator.getInstance() again, so callers
     * get whichever FavoriteInterface the locator holds at that moment.
     */
    public static FavoriteInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(FavoriteInterface.class);
    }

    public void addText(Context context, FavoriteSrcInfo srcInfo, String text, DataCallback2<Boolean> callback) {
        // The null check lets callers pass no callback; with one, onException runs on the calling
        // thread before this method returns, not later.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addPic(Context context, FavoriteSrcInfo srcInfo, String id, String name, int width, long size, boolean rated, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Differs from the overload above only by the extra extension string; here both end the same
     * way and ignore all their arguments.
     */
    public void addPic(Context context, FavoriteSrcInfo srcInfo, String id, String name, String extension, int width, long size, boolean rated, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * The list of integers is ignored here like every other argument; only the callback is used.
     */
    public void addAudio(Context context, FavoriteSrcInfo srcInfo, String mediaId, long duration, List<Integer> favorite_amrs_list, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addLink(Context context, FavoriteSrcInfo srcInfo, String url, String title, String content, String icon, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addFile(Context context, FavoriteSrcInfo srcInfo, String spaceId, String dentryId, String fileName, long size, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addMail(Context context, FavoriteSrcInfo srcInfo, MailDo mailDo, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addSpace(Context context, FavoriteSrcInfo srcInfo, SpaceDo spaceDo, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addNameCard(Context context, FavoriteSrcInfo srcInfo, NamecardDo namecardDo, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addAo(Context context, FavoriteSrcInfo srcInfo, String spaceId, String dentryId, String actionType, String aoItem, String aoTracks, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Java picks between the two addVideo overloads at compile time by the content's declared
     * type, so a bare null for the content argument does not compile without a cast.
     */
    public void addVideo(Context activity, FavoriteSrcInfo srcInfo, MessageContent.VideoContent content, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addVideo(Context activity, FavoriteSrcInfo srcInfo, MessageContent.CommonVideoContent object, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void addGis(Context activity, FavoriteSrcInfo srcInfo, MessageContent.GeoContent object, DataCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Empty in this class, so no cached data for the chat id is removed here.
     */
    public void deleteCacheWhenResign(long chatId) {
    }

    /**
     * One of three navToList overloads (a fetch flag, nothing extra, or a FavoriteListParam); all
     * three have empty bodies here.
     */
    public void navToList(Context context, boolean fetch) {
    }

    public void navToDetail(Context context, long favoriteId, long conversationId) {
    }

    /**
     * Deprecated in favour of the overload below, which also takes the request code for the
     * result.
     */
    @Deprecated
    public void navToSendForResult(Activity context, Conversation conversation) {
    }

    public void navToSendForResult(Activity context, Conversation conversation, int requestCode) {
    }

    public void navForSend2Chat(Context context, List<IMInterface.SendMessageObject> messages) {
    }

    public void navToSearch(Activity context, String chatId) {
    }

    public void navToList(Context context) {
    }

    public void navToList(Context context, FavoriteListParam favParam) {
    }

    public void favoriteH5(Context context, Bundle param, String title, String linkURL, String appThumbURL, String h5Type) {
    }

    public void favoritePic(Context context, PhotoObject photoObj) {
    }

    public void favoritePicSpace(Context context, PhotoObject photoObj, SpaceDo spaceDo) {
    }

    public void favoriteVideo(Context activity, long chatId, String from, long fileSize, long duration, IMInterface.VideoMessageObject msgObjs) {
    }

    /**
     * The two favoriteMessage overloads differ only by a DataCallback2<Void>; neither calls it in
     * this class, so no result comes back from here.
     */
    public void favoriteMessage(Context context, Message message, Conversation conversation) {
    }

    public void favoriteMessage(Context context, Message message, Conversation conversation, DataCallback2<Void> callback) {
    }

    /**
     * Takes a list of messages where favoriteMessage takes one; the body is empty here, so an
     * empty or null list has no effect either.
     */
    public void favoriteMessages(Context context, Conversation conversation, List<Message> messages) {
    }

    public void favoriteMessages(Context context, Conversation conversation, List<Message> messages, DataCallback2<Void> callback) {
    }

    public void favoriteDing(Context context, ObjectDing ding){
    }
}
