/*
 * Adds the selected messages to favorites through FavoriteUtils and refreshes the host afterwards.
 * A message is supported only when FavoriteUtils reports it favoritable and it has not expired in
 * its conversation.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collection;
import java.util.List;

public class FavoriteHandler extends MessageSelectHandler {

    public FavoriteHandler(Activity activity, ChatContext2 host) {
        super(activity, host);
    }

    @Override
    public boolean isSupported(Message message) {
        return FavoriteUtils.isFavoritable(message, true) && !FileExpireHelper.isMessageExpired(message.conversation(), message);
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        return activity != null ? activity.getString(ResourceIds.AltStringIds.dt_message_more_favorite_filter) : null;
    }

    /**
     * The host refreshes even when nothing was added, for example with an empty selection or a
     * null activity.
     */
    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        if (activity != null && messages != null && messages.size() > 0) {
            FavoriteUtils.addToFavorites(activity, messages);
        }
        if (host != null) {
            host.refresh();
        }
    }

    @Override
    public int getCount() {
        // Returns the icon_collect resource id.
        return ResourceIds.AltStringIds.icon_collect;
    }

    @Override
    public void bindLabel(TextView label) {
        if (label == null) {
            return;
        }
        label.setText(activity.getText(ResourceIds.AltStringIds.message_more_favorite));
    }

    @Override
    public void bindIcon(ImageView icon) {
    }

    @Override
    public void bindDescription(View view) {
        if (view == null) {
            return;
        }
        view.setContentDescription(activity.getText(ResourceIds.AltStringIds.message_more_favorite));
    }

    @Override
    public String getTag() {
        return "favorite";
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected String getStatEvent() {
        return "chat_more_collection_click";
    }
}
