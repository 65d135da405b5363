/*
 * Shows header rows followed by member rows, both read from one ConvSelection model. Positions
 * below the header count map to headers, whose MemberHeader type is used as the view type; later
 * positions map to members, shifted by the header count. The view type chooses the layout: the
 * at-all header, the select-all checkbox header, or the member item for anything else. Each holder
 * binds against the shared model.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;

public class MemberListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Both lists are read from it on every call, so no sizes are cached here.
     */
    private ConvSelection dataModel;

    public MemberListAdapter2(Context context, ConvSelection dataModel) {
        this.context = context;
        this.dataModel = dataModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder ;
        // Member positions report view type 0 and end up in the final branch.
        if (viewType == MemberHeader.AT_ALL.getType()) {
            View view = LayoutInflater.from(context).inflate(AppResources9.LayoutIds.header_at_all, parent, false);
            viewHolder = new AtAllViewHolder(view);
        } else if (viewType == MemberHeader.SELECT_ALL.getType()) {
            View view = LayoutInflater.from(context).inflate(AppResources9.LayoutIds.header_check, parent, false);
            viewHolder = new CheckBoxViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(AppResources9.LayoutIds.im_member_item_new, parent, false);
            viewHolder = new ModularMemberViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AtAllViewHolder) {
            ((AtAllViewHolder) holder).bind(dataModel);
        } else if (holder instanceof CheckBoxViewHolder) {
            ((CheckBoxViewHolder) holder).bind(dataModel);
        } else if (holder instanceof ModularMemberViewHolder) {
            // Example: with 2 headers, adapter position 5 binds member index 3.
            int orgPosition = position - dataModel.getHeaderList().size();
            ((ModularMemberViewHolder) holder).bind(orgPosition, dataModel);
        }
    }

    @Override
    public int getItemCount() {
        // Headers come first, so the total is the two list sizes added together.
        return dataModel.getMemberList().size() + dataModel.getHeaderList().size();
    }

    @Override
    public int getItemViewType(int position) {
        MemberHeader header = getHeader(position);

        return header != null ? header.getType() : 0;
    }

    public final MemberHeader getHeader(int position) {
        // Header list entries are cast to ConvInfo and their header field is read; positions past
        // the headers give null.
        return position < dataModel.getHeaderList().size() ? ((ConvInfo) dataModel.getHeaderList().get(position)).header : null;
    }

    public final MemberItem2 getMember(int position) {
        int orgPosition = position - dataModel.getHeaderList().size();
        // Null for header positions and for any position past the end of the member list.
        return orgPosition >= 0 && orgPosition < dataModel.getMemberList().size() ? dataModel.getMemberList().get(orgPosition) : null;
    }
}
