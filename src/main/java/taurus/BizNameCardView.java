/*
 * Fills a chat row from the business card object carried in the message's extras and makes the row
 * open the card's url inside the app. bindView does all the work on each bind, finding the row's
 * child views by id each time.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BizNameCardDo;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/**
 * Chat detail row of a business card message: the card's avatar, name, title and organisation; a
 * tap opens the card's page.
 */
public class BizNameCardView extends ChatDetailBaseViewHolder {

    public BizNameCardView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatdetail_item_biz_name_card;
    }

    @Override
    protected void bindView(View view, boolean needHighlight) {
        // model and itemView come from the base holder; until both are set there is nothing to
        // bind.
        if (model == null || itemView == null) {
            return;
        }
        Object cardObject = MessageExtras.getThirdPartyDo(model.message);
        // A message whose extras hold no card, or an object of another type, leaves the row as it
        // was last bound.
        if (!(cardObject instanceof BizNameCardDo)) {
            return;
        }
        final BizNameCardDo card = (BizNameCardDo) cardObject;
        setText(ResourceIds.IdRes.tv_name, card.name);
        setText(R.id.tv_title, card.title);
        setText(R.id.tv_org_name, card.orgName);
        View avatar = itemView.findViewById(R.id.avatar);
        if (avatar instanceof AvatarImageView) {
            ((AvatarImageView) avatar).setAvatar(card.name, MediaUrlResolver2.mediaIdToUrl(card.avatarMediaId));
        }
        // The listener is replaced on every bind, so a recycled row opens the card now shown, not
        // an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card with a null or empty url makes the tap do nothing.
                if (!TextUtils.isEmpty(card.url)) {
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(card.url), null);
                }
            }
        });
    }

    /**
     * Ids that are missing or not a TextView are skipped, so a layout without one of the fields
     * still binds.
     */
    private void setText(int id, String text) {
        View textView = itemView.findViewById(id);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
    }
}
