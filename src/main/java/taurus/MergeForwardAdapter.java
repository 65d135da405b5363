/*
 * RecyclerView adapter for the items inside a merged-forward message. getItemViewType maps each
 * model's class to a number from 0 to 7, and createItemViewHolder turns that number into the
 * matching holder over one shared item layout. Binding hands each holder the whole message, the
 * full model list and its position. The numbers in the two methods must stay in step: adding a
 * model type means adding a branch and a case with the same number.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FileMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.FolderMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ImageMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.LinkMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ReplyMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.SpaceFileMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.TextMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.VideoMergeForwardModel;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class MergeForwardAdapter extends RecyclerView.Adapter {

    /**
     * The forwarded message that owns the items. It is passed unchanged to every holder on bind.
     */
    private Message message;
    private List<MergeForwardModel> models;

    public MergeForwardAdapter(Message message, List<MergeForwardModel> models) {
        this.message = message;
        this.models = models;
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached when models is non-null, because getItemCount reports zero items for a null
        // list.
        MergeForwardModel model = models.get(position);
        if (model instanceof TextMergeForwardModel) {
            return 0;
        } else if (model instanceof ImageMergeForwardModel) {
            return 1;
        } else if (model instanceof VideoMergeForwardModel) {
            return 2;
        } else if (model instanceof FileMergeForwardModel) {
            return 3;
        } else if (model instanceof FolderMergeForwardModel) {
            return 4;
        } else if (model instanceof SpaceFileMergeForwardModel) {
            return 5;
        } else if (model instanceof ReplyMergeForwardModel){
            return 6;
        } else if (model instanceof LinkMergeForwardModel) {
            return 7;
        } else {
            // RecyclerView.Adapter returns 0 by default, so an unmatched model type ends up with a
            // text holder.
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MergeForwardHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(AppResources9.LayoutIds.chat_merge_forward_detail_item, parent, false);
        switch (viewType) {
            case 0:
                return new TextMergeForwardHolder(view);
            case 1:
                return new ImageMergeForwardHolder(view);
            case 2:
                return new VideoMergeForwardHolder(view);
            case 3:
                return new FileMergeForwardHolder(view);
            case 4:
                return new FolderMergeForwardHolder(view);
            case 5:
                return new SpaceFileMergeForwardHolder(view);
            case 6:
                return new ReplyMergeForwardHolder(view);
            case 7:
                return new LinkMergeForwardHolder(view);
            // Any view type outside 0 to 7 also falls back to a text holder.
            default:
                return new TextMergeForwardHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns MergeForwardHolder
        // subclasses.
        bindItem((MergeForwardHolder) holder, position);
    }

    public void bindItem(MergeForwardHolder holder, int position) {
        holder.bindMessage(message, models, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return models == null ? 0 : models.size();
    }
}
