/*
 * Search-result row that wraps a holder as ChatDetailViewDelegate does, but inflates its own outer
 * layout. It appends a group name or the current user's nick to the title. After highlight binding
 * it makes the holder's root non-clickable.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.auth.AuthService;

public class SearchChatDetailItemView extends ChatDetailViewDelegate {

    SearchChatDetailItemView(Activity activity, ChatDetailBaseViewHolder delegate) {
        super(activity, delegate);
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so no parent layout params are applied. attachView receives
        // the new view and supplies the return value.
        return attachView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceIds.LayoutIds.search_view_chat_detail_item, null));
    }

    @Override
    protected void setTitle(String cachedTitle) {
        // group stays null when there is no conversation or its title is empty. The title then
        // passes through unchanged.
        String group = null;
        if (null != conversation && !TextUtils.isEmpty(conversation.title())) {
            // The conversation title is used in three cases: there is no model, the conversation
            // id has no colon, or model.senderId == the current open id. Otherwise the current
            // user's nick is used.
            if (model == null || !conversation.conversationId().contains(":") || model.senderId == AuthService.getInstance().getOpenId()) {
                group = conversation.title();
            } else {
                group = UserEngineInterface.getInterfaceImpl().getCurrentNick();
            }
        }
        // The title, a " > " separator and the group are passed to StringUtils3.join. An empty
        // group leaves the cached title as it came in.
        cachedTitle = !TextUtils.isEmpty(group) ? StringUtils3.join(new String[]{cachedTitle, " > ", group}) : cachedTitle;
        super.setTitle(cachedTitle);
    }

    @Override
    protected void bindHighlight(View view, boolean needHighlight) {
        super.bindHighlight(view, needHighlight);
        // Runs after the base and holder binding so the non-clickable state is applied last. It is
        // skipped when the holder has no root.
        if (delegate.rootView != null) {
            delegate.rootView.setClickable(false);
        }
    }

}
