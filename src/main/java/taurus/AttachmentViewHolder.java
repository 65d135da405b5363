/*
 * Holds the views of one attachment row, looked up once from the inflated item view: the name and
 * type labels, the file icon, and the row root that later takes the click listener.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

class AttachmentViewHolder extends RecyclerView.ViewHolder{
    public TextView nameView;
    public TextView typeView;
    public TUrlImageView iconView;
    public View rootView;

    public AttachmentViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameView = (TextView)itemView.findViewById(ResourceIds.IdResources.ding_attachment_name);
        iconView = (TUrlImageView)itemView.findViewById(ResourceIds.IdResources.ding_attachment_icon);
        typeView = (TextView)itemView.findViewById(ResourceIds.IdResources.ding_attachment_type);
    }
}
