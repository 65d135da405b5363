/*
 * Base for image previews: it finds the image, GIF badge and long-image badge views in one layout,
 * and its openPicture method opens the full picture viewer. openPicture gathers viewer options in
 * a Bundle. It then navigates either directly or, for realm users, after an asynchronous realm
 * check on the conversation. Navigation uses a photo fetcher built once per holder.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.impls.DetailPhotoObjectsFetcher;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;

import java.util.Collections;
import java.util.List;

public abstract class ImagePreviewHolder extends MsgPreviewHolder {

    protected ImageView previewImage;
    protected ImageView gifIcon;
    protected ImageView longImageIcon;
    /**
     * Built on first navigation and reused afterwards.
     */
    protected DetailPhotoObjectsFetcher photoFetcher;

    public ImagePreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.dialog_forward_preview_image;
    }

    @Override
    protected void initViews() {
        previewImage = (ImageView) rootView.findViewById(IdRes.image_preview);
        gifIcon = (ImageView) rootView.findViewById(IdRes.ic_gif);
        longImageIcon = (ImageView) rootView.findViewById(IdRes.ic_long_image);
    }

    protected void openPicture(Message message) {
        if (message == null) {
            Logger3.log("AbsMsgImagePreviewHolder", "openPicture message is null");
            return;
        }
        // The realm callback below captures this bundle and may add to it before navigation.
        Bundle bundle = new Bundle();
        Conversation conversation = message.conversation();
        if (conversation != null) { // 只要文档只读，就不让保存图片，设置水印
            String docReadonly = conversation.extension("doc_readonly");
            if (TextUtils.equals(docReadonly, "1")) {
                bundle.putBoolean("is_disable_save", true);
                bundle.putBoolean("show_water_mark", true);
            }
        }
        // Runs even when conversation is null, after the read-only flags are set.
        ConversationRestrictions.INSTANCE.applyConversationMessage(conversation, message, bundle);
        // Long-press is disabled and swipe-to-dismiss is enabled for every preview. The swipe
        // object ties dismissal to this holder's image view.
        bundle.putBoolean("long_click_disable", true);
        bundle.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        bundle.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(message.messageId(), previewImage));
        UserTracker.getStatistics().ctrlClicked("forward_preview_click_picture");
        // Realm users navigate only once the check completes. A null result or an error still
        // navigates, just without the is_belong_realm flag.
        if (ContactInterface.getInterfaceImpl().isRealmUser()) {
            RealmInterface.getInterfaceImpl().isRealmConversation(conversation, new Callback<Boolean>() {
                @Override
                public void onProgress(Boolean aBoolean, int progress) {

                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean != null) {
                        bundle.putBoolean("is_belong_realm", aBoolean);
                    }
                    Logger3.log("AbsMsgImagePreviewHolder", "isRealmConversation success result= ", aBoolean);
                    navigateToPreview(message, bundle);
                }

                @Override
                public void onException(String s, String s1) {
                    navigateToPreview(message, bundle);
                    Logger3.log("AbsMsgImagePreviewHolder", "isRealmConversation error code= ", s, ", reason= ", s1);
                }
            });
        } else {
            navigateToPreview(message, bundle);
        }
    }

    private void navigateToPreview(Message message, Bundle extras) {
        DetailPhotoObjectsFetcher fetcher = getPhotoFetcher(message);
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, fetcher, message, true, extras);
    }

    /**
     * Only the first message seen builds the fetcher, as a one-item list. Later calls return it
     * unchanged, even for a different message.
     */
    private DetailPhotoObjectsFetcher getPhotoFetcher(Message message) {
        if (photoFetcher == null) {
            List<Message> messageList = Collections.singletonList(message);
            // A null message gives a null conversation rather than failing here.
            Conversation conversation = message == null ? null : message.conversation();
            photoFetcher = new DetailPhotoObjectsFetcher(messageList, message, conversation);
        }
        return photoFetcher;
    }
}
