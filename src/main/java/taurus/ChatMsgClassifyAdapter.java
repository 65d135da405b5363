/*
 * Feeds a grid or list of classified chat messages, drawing each row as a picture tile, a file row
 * or a link row according to the view type fixed at construction. setItems replaces or appends
 * models, rebuilds the per-section counts through countItemTypes and refreshes the view. getView
 * then dispatches by view type and recycles rows through holders stored under the tag_first view
 * tag. Every tile, row and play-icon click goes to one AdapterView.OnItemClickListener with a null
 * AdapterView and id 0, so the listener can rely only on the position. Link rows can also copy
 * their link to the clipboard.
 */
package taurus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;
import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatMsgClassifyAdapter extends BasePictureListAdapter implements Refreshable {
    /**
     * A value of 1 selects file rows, 2 selects link rows, and any other value selects picture
     * tiles. It never changes after construction, so the casts in createFileView and
     * createLinkView assume every item matches it.
     */
    private int viewType;
    private Context context;
    private List<BaseChatMsgClassifyListModel> items;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;

    public ChatMsgClassifyAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * When clearPrevious is false the new list is appended to the current items, as a later page
     * would be. A null list throws from addAll before any counts are touched.
     */
    public void setItems(List<BaseChatMsgClassifyListModel> list, boolean clearPrevious) {
        if (clearPrevious) {
            this.items.clear();
        }
        this.items.addAll(list);
        // A fresh LinkedHashMap is needed because countItemTypes only ever increments. It walks
        // all items, old and new, so reusing the previous map would count earlier items twice; the
        // linked map also keeps sections in first-seen order.
        sectionCounts = new LinkedHashMap<>();
        countItemTypes();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public List<BaseChatMsgClassifyListModel> getItems() {
        return items;
    }

    /**
     * Counts how many items fall under each key that getSectionKey returns for the item's message
     * id. For example, three items whose keys come out as A, A, B give {A=2, B=1} in that order.
     * An empty item list leaves the map empty.
     */
    @Override
    public void countItemTypes() {
        if (this.items != null && this.items.size() > 0) {
            for (BaseChatMsgClassifyListModel item : this.items) {
                String date = getSectionKey((item).getMsgId());
                if (sectionCounts.containsKey(date)) {
                    sectionCounts.put(date, sectionCounts.get(date) + 1);
                } else {
                    sectionCounts.put(date, 1);
                }
            }
        }
    }

    @Override
    public long getModelId(int position) {
        // Hands the message id to the base picture-list adapter as the model identity of the row
        // at this position.
        return items.get(position).getMsgId();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list is replaced
        // or appended.
        return position;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1: file list, 2: link list, otherwise picture grid
        if (viewType == 1) {
            return createFileView(position, convertView);
        } else if (viewType == 2) {
            return createLinkView(position, convertView);
        }
        return createPictureView(position, convertView);
    }

    /**
     * A recycled view keeps its holder under tag_first, so views are inflated only when
     * convertView is null. The tile fills the column width at a fixed 92dp height. The image URL
     * is built from the model text together with a message delegate wrapping the model's message.
     */
    private View createPictureView(final int position, View convertView) {
        PictureViewHolder holder;
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = inflater.inflate(AppResources9.LayoutIds.item_chatmsg_classify_picture, null);
            holder.imageView = (TUrlImageView) convertView.findViewById(AppResources9.IdResources.iv_picture);
            holder.playIconView = (ImageView) convertView.findViewById(AppResources9.IdResources.img_play);
            convertView.setTag(AppResources9.IdResources.tag_first, holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag(AppResources9.IdResources.tag_first);
        }

        holder.imageView.setPlaceHoldImageResId(AppResources9.DrawableRes.album_default);
        BaseChatMsgClassifyListModel model = items.get(position);
        holder.imageView.setImageUrl(DingMessageUtils.buildMessageUrl(model.getText(), MessageDelegate.Companion.createDelegate(model.getMessage())));
        // The current position is written onto the image view under tag_second on every bind. The
        // click handler reads it back from there, so a recycled tile reports its new position and
        // not the one it was created for.
        holder.imageView.setTag(AppResources9.IdResources.tag_second, position);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityUtils.dp2px(context, 92f));
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only video messages show the play icon; every other content type hides it with GONE.
        if (model.getMessage().getContent().getContentType() == AIMMsgContentType.CONTENT_TYPE_VIDEO) {
            holder.playIconView.setVisibility(View.VISIBLE);
        } else {
            holder.playIconView.setVisibility(View.GONE);
        }
        // Both listeners are reattached on every bind. The image click reads its position from the
        // tag, while the play-icon click captures the position of this bind directly.
        final View finalConvertView = convertView;
        holder.imageView.setOnClickListener(view -> ChatMsgClassifyAdapter.this.notifyTaggedItemClick(finalConvertView, view));
        holder.playIconView.setOnClickListener(view -> ChatMsgClassifyAdapter.this.notifyPositionClick(finalConvertView, position, view));
        return convertView;
    }

    /**
     * Reads the position from the clicked view's tag_second. A view without that tag would fail
     * when the null tag is unboxed to an int.
     */
    private void notifyTaggedItemClick(View parent, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, parent, (Integer) view.getTag(AppResources9.IdResources.tag_second), 0);
        }
    }

    private void notifyPositionClick(View parent, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, parent, position, 0);
        }
    }

    /**
     * Binds a file row. When isRead is true, the info line shows the deleted-message text in place
     * of the size, sender and time. The title and the url-based icon are set the same way in both
     * branches.
     */
    private View createFileView(final int position, View convertView) {
        FileViewHolder holder;
        if (convertView == null) {
            holder = new FileViewHolder();
            convertView = inflater.inflate(AppResources9.LayoutIds.item_chatmsg_classify_file, null);
            holder.itemLayout = (ConstraintLayout) convertView.findViewById(AppResources9.IdResources.item_layout);
            holder.titleView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_title);
            holder.infoView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_info);
            holder.iconView = (TUrlImageView) convertView.findViewById(AppResources9.IdResources.iv_file_image);
            convertView.setTag(AppResources9.IdResources.tag_first, holder);
        } else {
            holder = (FileViewHolder) convertView.getTag(AppResources9.IdResources.tag_first);
        }

        // This cast assumes every item is a FileClassifyModel whenever viewType is 1; any other
        // model type throws ClassCastException.
        final FileClassifyModel model = (FileClassifyModel) items.get(position);
        if (model.isRead()) {
            holder.titleView.setText(model.getTitle());
            holder.infoView.setText(context.getString(AppResources9.StringIds.im_is_deleted));
            holder.iconView.setImageResource(DingMessageUtils.getFileIconResId(model.getUrl()));
        } else {
            holder.titleView.setText(model.getTitle());
            // The classify_info format string is filled, in order, with the model's info, the
            // sender name and the message time formatted from the message id.
            String info = String.format(context.getResources().getString(AppResources9.StringIds.classify_info), model.getInfo(), model.getSenderName(),
                    DingMessageUtils.formatMessageTime(model.getMsgId()));
            holder.infoView.setText(info);
            holder.iconView.setImageResource(DingMessageUtils.getFileIconResId(model.getUrl()));
        }

        bindClickListener(position, holder, convertView);
        return convertView;
    }

    /**
     * Binds a link row with its name, title, summary, date, icon and platform name. It then
     * applies the selection state last, so the visibilities set by bindLinkState win for recycled
     * rows.
     */
    private View createLinkView(final int position, View convertView) {
        LinkViewHolder holder;
        if (convertView == null) {
            holder = new LinkViewHolder();
            convertView = inflater.inflate(AppResources9.LayoutIds.item_chatmsg_classify_link, null);
            holder.itemLayout = (ConstraintLayout) convertView.findViewById(AppResources9.IdResources.item_layout);
            holder.titleView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_title);
            holder.descriptionView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_des);
            holder.nameView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_name);
            holder.dateView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_date);
            holder.copyView = (ImageView) convertView.findViewById(AppResources9.IdResources.iv_copy);
            holder.dividerView = convertView.findViewById(AppResources9.IdResources.line);

            holder.iconView = (TUrlImageView) convertView.findViewById(AppResources9.IdResources.tv_icon);
            holder.platformIconView = (TUrlImageView) convertView.findViewById(AppResources9.IdResources.tv_platform_icon);
            holder.platformNameView = (TextView) convertView.findViewById(AppResources9.IdResources.tv_platform_name);
            convertView.setTag(AppResources9.IdResources.tag_first, holder);
        } else {
            holder = (LinkViewHolder) convertView.getTag(AppResources9.IdResources.tag_first);
        }

        final LinkClassifyModel model = (LinkClassifyModel) items.get(position);

        // The link is shown as the title unless it is empty or equals the link-recognition
        // placeholder string. In either of those cases the message text is shown instead.
        String title = model.getLink();
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, ResourceUtils.getString(AppResources9.StringIds.dt_im_start_recognise_link))) {
            title = model.getText();
        }

        holder.nameView.setText(model.getName());
        holder.titleView.setText(title);
        holder.descriptionView.setText(model.getSummary());
        holder.dateView.setText(DingMessageUtils.formatMessageTime(model.getMsgId()));

        // The copy button carries the position in its plain tag, not under tag_second, and
        // copyLink reads it from there.
        holder.copyView.setTag(position);
        holder.copyView.setOnClickListener(ChatMsgClassifyAdapter.this::copyLink);
        // An empty or null icon URL falls back to the default link drawable instead of loading an
        // image.
        if (TextUtils.isEmpty(model.getIcon())) {
            holder.iconView.setImageResource(AppResources9.DrawableRes.ic_chatmsg_classify_default_link);
        } else {
            holder.iconView.setImageUrl(model.getIcon());
        }

        holder.platformNameView.setText(model.getPlatform());
        bindClickListener(position, holder, convertView);
        bindLinkState(holder, model);
        return convertView;
    }

    /**
     * Copies the model's raw link to the clipboard under the label copy_link, even when the row
     * showed the message text as its title. It then shows a success toast.
     */
    private void copyLink(View view) {
        final LinkClassifyModel model = (LinkClassifyModel) items.get((Integer) view.getTag());
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("copy_link", model.getLink()));
        ToastUtil.showToast(context, context.getString(AppResources9.StringIds.copy_to_clipboard_success));
    }

    /**
     * Selected rows show the title in the accent color, show the copy button, and hide the
     * description and icon. Unselected rows reverse all four settings. Both branches set every
     * property because a recycled row may carry the other state.
     */
    private void bindLinkState(LinkViewHolder holder, LinkClassifyModel model) {
        if (model.isSelected()) {
            holder.titleView.setTextColor(context.getResources().getColor(AppResources9.ColorRes.colorAccent));
            holder.copyView.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(AppResources9.ColorRes.taurusColorDark));
            holder.copyView.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the position under tag_second on the whole-row layout and routes that layout's click
     * to notifyItemClick, with the row view passed as the parent.
     */
    private void bindClickListener(int position, ViewHolder holder, View view) {
        holder.itemLayout.setTag(AppResources9.IdResources.tag_second, position);
        holder.itemLayout.setOnClickListener(clickedView -> notifyItemClick(view, clickedView));
    }

    private void notifyItemClick(View parent, View clickedView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, parent, (Integer) clickedView.getTag(AppResources9.IdResources.tag_second), 0);
        }
    }

    /**
     * Shared base for file and link holders, so bindClickListener can set the click on either kind
     * of row through itemLayout.
     */
    class ViewHolder {
        ConstraintLayout itemLayout;
    }


    /**
     * Does not extend ViewHolder, so picture tiles handle their clicks in createPictureView and
     * never go through bindClickListener.
     */
    class PictureViewHolder {
        TUrlImageView imageView;
        ImageView playIconView;
    }

    class FileViewHolder extends ViewHolder {
        TUrlImageView iconView;
        TextView titleView;
        TextView infoView;
    }

    class LinkViewHolder extends ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView titleView;
        TextView descriptionView;
        ImageView copyView;
        TUrlImageView iconView;
        TUrlImageView platformIconView;
        TextView platformNameView;
        View dividerView;
    }
}
