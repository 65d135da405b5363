/*
 * Chooses the layout and holder for each view type of the channel session list. Types 0 and 2 both
 * make a title row from the same layout. Type 4 uses the title holder over the own-channel
 * description layout, and type 3 makes an own-channel row. Type 1 and any unknown type make an
 * organization session row. Only the two clickable holders receive the context, because they need
 * it for navigation.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelSessionWrapperModel;

public class ChannelSessionViewHolderFactory {

    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder<ChannelSessionWrapperModel> holder;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_session_title_layout, parent, false);
                holder = new ChannelTitleViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_channel_session, parent, false);
                holder = new ChannelOrgViewHolder(context, itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_session_title_layout, parent, false);
                holder = new ChannelTitleViewHolder(itemView);
                break;
            case 3:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_own_channel_session, parent, false);
                holder = new OwnChannelViewHolder(context, itemView);
                break;
            case 4:
                // The title holder binds this layout through its title view id, so the description
                // layout reuses title binding.
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.channel_session_own_channel_description_layout, parent, false);
                holder = new ChannelTitleViewHolder(itemView);
                break;
            // Any unexpected type falls back to the same row as type 1 instead of failing.
            default:
                itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.item_channel_session, parent, false);
                holder = new ChannelOrgViewHolder(context, itemView);
        }

        return holder;
    }
}
