/*
 * Turns a view type of the channel item list into an inflated row layout and the holder that binds
 * it. Types -4, -5, -6 and -7 give the OA entry, business, business title and app title rows. Any
 * other value gives a padding row. Rows are inflated against the parent without being attached to
 * it, and the list adds them itself.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BusinessViewHolderFactory {
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder<ChannelItemModel> holder;
        View itemView;
        // The default branch is written first but is taken only when no case matches. Case -7 is
        // last, so it needs no break.
        switch (viewType) {
            default:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_padding_item, parent, false);
                holder = new PaddingViewHolder(itemView);
                break;
            case -4:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_entry_item, parent, false);
                holder = new OaEntryViewHolder(itemView);
                break;
            case -5:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_business_item, parent, false);
                holder = new BusinessViewHolder(itemView);
                break;
            case -6:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_title_business_item, parent, false);
                holder = new TitleBusinessViewHolder(itemView);
                break;
            case -7:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_title_app_item, parent, false);
                holder = new ChannelTitleAppViewHolder(itemView);
        }

        return holder;
    }

}
