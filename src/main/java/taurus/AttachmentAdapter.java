/*
 * Shows a list of attachments in a RecyclerView. Each row is inflated from the attachment item
 * layout into an AttachmentViewHolder and then filled from the matching attachment. The file name
 * is split at its last dot into a display name and an upper-cased type label, and the icon is
 * chosen from the full name. Taps on a filled row go to the listener given through setListener.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.im.base.dingvo.DingAttachment;

import java.util.ArrayList;
import java.util.List;

class AttachmentAdapter extends RecyclerView.Adapter{

    private Context context;

    private List<DingAttachment> attachments;

    DingDetailComponentView.AttachmentClickListener listener;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 and binding never sees
     * null.
     */
    public AttachmentAdapter(Context context, List<DingAttachment> data){
        this.attachments = data;
        if(this.attachments == null){
            this.attachments = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttachmentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttachment((AttachmentViewHolder) holder, position);
    }

    public AttachmentViewHolder createAttachmentHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.ding_detail_attalist_item, parent, false);
        return new AttachmentViewHolder(view);
    }

    /**
     * For "report.final.pdf" the split gives three parts, so the name shows "report.final" and the
     * type "PDF". For "readme", or "a." whose trailing empty part split drops, there is one part,
     * so the whole name shows with the unknown-type string.
     */
    public void bindAttachment(AttachmentViewHolder holder, final int position){
        final DingAttachment item = attachments.get(position);
        // Rows with an empty file name are cleared: no text, icon or click listener is kept from
        // a recycled row.
        if(!TextUtils.isEmpty(item.fileName)){
            String[] split = item.fileName.split("\\.");
            if(split.length > 1){
                holder.nameView.setText(item.fileName.substring(0, item.fileName.lastIndexOf(".")));
                holder.typeView.setText(split[split.length - 1].toUpperCase());
            } else{
                holder.nameView.setText(item.fileName);
                holder.typeView.setText(context.getString(ResourceIds.StringIds.ding_attachent_type_unknow));
            }
            holder.iconView.setImageResource(DingMessageUtils.getFileIconResId(item.fileName));
            // The position and item handed to the listener are the ones captured when this row was
            // bound.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAttachmentClick(position, item);
                }
            });
        } else{
            holder.nameView.setText("");
            holder.typeView.setText("");
            holder.iconView.setImageDrawable(null);
            holder.rootView.setOnClickListener(null);
        }
    }

    public void setListener(DingDetailComponentView.AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount(){
        return this.attachments.size();
    }
}
