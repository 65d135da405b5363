/*
 * Base ViewHolder for rows of a merged-forward message list. The constructor inflates the subclass
 * layout into a ViewStub. bindMessage sets the date-range header on the first row, hides the
 * avatar for consecutive rows from the same sender, fills the sender name and avatar from a cached
 * or fetched profile, and then calls bindItem and bindContent in the subclass. buildContentUrl
 * rewrites media URLs with auth context and encryption parameters for subclasses to load or
 * preview.
 */
package taurus;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.wukong.im.Message;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class MergeForwardHolder extends RecyclerView.ViewHolder {

    protected AvatarImageView avatar;//头像
    protected TextView senderName;//昵称
    protected TextView sendTime;//消息时间
    protected View contentView;
    protected View topTimeDivider;
    protected TextView topTime;
    /**
     * This records the model of the latest bind, so an asynchronous profile result can tell
     * whether the holder was rebound to another item in the meantime.
     */
    private MergeForwardModel boundItem;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public MergeForwardHolder(View itemView) {
        super(itemView);
        avatar = (AvatarImageView) itemView.findViewById(AppResources9.IdResources.iv_sender_avatar);
        senderName = (TextView) itemView.findViewById(AppResources9.IdResources.tv_sender_name);
        sendTime = (TextView) itemView.findViewById(AppResources9.IdResources.tv_send_time);

        // getLayoutId() runs from this constructor before subclass fields are set, so overrides
        // must return a constant. A return of 0 leaves contentView null and the stub uninflated.
        if (getLayoutId() != 0) {
            ViewStub contentViewStub = (ViewStub) itemView.findViewById(AppResources9.IdResources.rl_content_container_view_stub);
            contentViewStub.setLayoutResource(getLayoutId());
            contentView = contentViewStub.inflate();
        }
        topTimeDivider = itemView.findViewById(AppResources9.IdResources.ll_top_time_divider);
        topTime = (TextView) itemView.findViewById(AppResources9.IdResources.tv_top_time);
    }

    public abstract int getLayoutId();

    public void bindMessage(Message message, List<MergeForwardModel> dataBeans, int pos) {
        final MergeForwardModel dataBean = dataBeans.get(pos);
        boundItem = dataBean;
        MergeForwardModel preDataBean = null;
        if (pos > 0) {
            preDataBean = dataBeans.get(pos - 1);
        }
        // Only the first row shows the header, as the whole list's span. For example, a three-item
        // list shows "firstDate ~ thirdDate" in yyyy-MM-dd, and a one-item list shows a single
        // date.
        if (pos == 0) {
            topTimeDivider.setVisibility(View.VISIBLE);
            String timeStr = dateFormat.format(dataBean.msgTime);
            if (dataBeans.size() > 1) {
                MergeForwardModel lastMessage = dataBeans.get(dataBeans.size() - 1);
                timeStr += (" ~ " + dateFormat.format(lastMessage.msgTime));
            }
            topTime.setText(timeStr);
        } else {
            topTimeDivider.setVisibility(View.GONE);
        }

        // The avatar is hidden when the previous row has the same senderId. This groups runs of
        // messages from one sender.
        if (preDataBean != null && dataBean.senderId.equals(preDataBean.senderId)) {
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
        }

        sendTime.setText(TextFormatter.formatTime(dataBean.msgTime));
        // senderId must parse as a long; a non-numeric id throws NumberFormatException here.
        UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(Long.parseLong(dataBean.senderId));
        if (userProfile != null) {
            avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId);
            avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId);
            senderName.setText(userProfile.nick);
        } else {
            // Until the async fetch returns, the forwarded model's own sender name is shown, with
            // no avatar media id.
            avatar.setAvatar(dataBean.senderName, "");
            senderName.setText(dataBean.senderName);
            ContactInterface.getInterfaceImpl().getUserProfile(Long.parseLong(dataBean.senderId), new DataCallback2() {
                @Override
                public void onDataReceived(Object o) {
                    bindProfile((UserProfileObject) o);
                }

                public void bindProfile(UserProfileObject userProfile) {
                    // The profile is skipped when the holder has since been rebound to a different
                    // model, so a late reply cannot overwrite another row.
                    if (userProfile != null && boundItem == dataBean) {
                        avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId);
                        avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId);
                        senderName.setText(userProfile.nick);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String s, String s1) {
                }
            });
        }

        // Subclasses draw their content only after the shared header, avatar and name are set.
        bindItem(message, dataBeans, pos);
    }

    public void bindItem(Message message, List<MergeForwardModel> dataBeans, int pos) {
        bindContent(message, dataBeans.get(pos));
    }

    public abstract void bindContent(Message message, MergeForwardModel dataBean);

    /**
     * Without ext, the resolved URL is returned as is. With ext, the URL is rebuilt with an
     * auth_bizEntity JSON of the conversation id and message id. Then either encryptionMetas is
     * added, when an encrypt-meta wrap is present, or open_crypto_cwk, when only cwk is set; never
     * both.
     */
    protected String buildContentUrl(String url, Message message, MergeForwardModel forwardItem) {
        url = MediaUrlResolver2.resolveUrl(url, message);
        if (forwardItem.ext == null) {
            return url;
        }

        JSONObject authBizEntity = new JSONObject();
        authBizEntity.put("cid", message.conversation().conversationId());
        authBizEntity.put("mid", message.messageId());


        Uri uri = Uri.parse(url);
        // The URL is rebuilt from scheme, authority and path only, so any fragment is dropped.
        String urlPrefix = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        Uri.Builder newUriBuilder = Uri.parse(urlPrefix).buildUpon();
        // Copying the names into a HashSet means the query order may change. A key repeated in the
        // query keeps only its first value, because getQueryParameter returns the first.
        Set<String> queryParameterNames = new HashSet<>(uri.getQueryParameterNames());
        // Any existing auth_bizEntity is removed, so the URL ends with exactly one, built from
        // this message.
        queryParameterNames.remove("auth_bizEntity");
        for (String key : queryParameterNames) {
            newUriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
        }
        newUriBuilder.appendQueryParameter("auth_bizEntity", authBizEntity.toJSONString());
        if (!TextUtils.isEmpty(forwardItem.ext.imEncryptMetaWrap)) {
            EncryptMeta encryptMeta = getEncryptMeta(forwardItem.ext.imEncryptMetaWrap, forwardItem.msgContentType);
            // A wrap with no meta for this content type adds no encryption parameter and does not
            // fall back to cwk.
            if (encryptMeta != null) {
                newUriBuilder.appendQueryParameter("encryptionMetas", JSON.toJSONString(encryptMeta));
            }
        } else if (forwardItem.ext.cwk != null) {
            newUriBuilder.appendQueryParameter("open_crypto_cwk", forwardItem.ext.cwk);
        }
        return newUriBuilder.toString();
    }

    /**
     * Content types 2, 103, 202, 3 and the video type use the multimedia meta from the parsed
     * wrap; every other type uses the file meta.
     */
    protected EncryptMeta getEncryptMeta(String encryptMetaWrap, int msgContentType) {
        IMEncryptMetaWrap metaWrap = JSON.parseObject(encryptMetaWrap, IMEncryptMetaWrap.class);
        if (msgContentType == 2 || msgContentType == 103
                || msgContentType == 202 || msgContentType == AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()
                || msgContentType == 3) {
            return metaWrap.multimedia;
        }
        return metaWrap.file;
    }
}
