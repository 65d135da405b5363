package taurus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a combined message's senders: one avatar per sender (view type 1) and, once a "more"
 * listener is set, a trailing "more" item (view type 2). View type 3 is a section title, which the
 * category layout starts each section with. A tap on an avatar tells the item listener, a tap on
 * "more" the more listener.
 */
public class SenderListListeners extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_SENDER = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_TITLE = 3;

    /** Told of taps on the sender items; each taker overrides the tap it handles. */
    public interface OnSenderItemClickListener {
        default void onItemClick() {
            // a taker of the "more" tap only
        }

        default void onMoreItemClick() {
            // a taker of the sender taps only
        }
    }

    private final Activity activity;
    private final List<SenderInfo> senderInfos = new ArrayList<>();
    /** Section titles (view type 3) by position; senderInfos holds null at those positions. */
    private final SparseArray<CharSequence> titles = new SparseArray<>();
    private Conversation conversation;
    private boolean showAnim;
    private OnSenderItemClickListener itemClickListener;
    private OnSenderItemClickListener moreItemClickListener;

    public SenderListListeners(Activity activity) {
        this.activity = activity;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setOnItemClickListener(OnSenderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreItemClickListener(OnSenderItemClickListener listener) {
        this.moreItemClickListener = listener;
        notifyDataSetChanged();
    }

    /** Shows these senders; with showAnim the avatars fade in one after another. */
    public void setSenderInfos(List<SenderInfo> infos, boolean showAnim) {
        this.senderInfos.clear();
        this.titles.clear();
        if (infos != null) {
            this.senderInfos.addAll(infos);
        }
        this.showAnim = showAnim;
        notifyDataSetChanged();
    }

    /** Shows the groups: each group's text as a section title, followed by its senders. */
    public void setSenderGroups(List<SenderGroup> groups) {
        this.senderInfos.clear();
        this.titles.clear();
        if (groups != null) {
            for (SenderGroup group : groups) {
                if (group == null || group.senders == null) {
                    continue;
                }
                titles.put(senderInfos.size(), group.text);
                senderInfos.add(null);
                senderInfos.addAll(group.senders);
            }
        }
        this.showAnim = false;
        notifyDataSetChanged();
    }

    private boolean hasMoreItem() {
        return moreItemClickListener != null && !senderInfos.isEmpty();
    }

    @Override
    public int getItemCount() {
        return senderInfos.size() + (hasMoreItem() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= senderInfos.size()) {
            return TYPE_MORE;
        }
        return titles.indexOfKey(position) >= 0 ? TYPE_TITLE : TYPE_SENDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A cell is dimen20 square with dimen6 to its right and below, one line of
        // dimen14 + dimen12.
        View view;
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(activity);
            title.setSingleLine(true);
            title.setGravity(Gravity.CENTER_VERTICAL);
            RecyclerView.LayoutParams titleParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimenSizes.dimen20);
            titleParams.rightMargin = DimenSizes.dimen6;
            titleParams.bottomMargin = DimenSizes.dimen6;
            title.setLayoutParams(titleParams);
            return new RecyclerView.ViewHolder(title) {
            };
        }
        if (viewType == TYPE_MORE) {
            IconFontTextView more = new IconFontTextView(activity);
            more.setText(ResourceIds.AltStringIds.icon_more);
            more.setGravity(Gravity.CENTER);
            view = more;
        } else {
            view = new AvatarImageView(activity);
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DimenSizes.dimen20, DimenSizes.dimen20);
        params.rightMargin = DimenSizes.dimen6;
        params.bottomMargin = DimenSizes.dimen6;
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreItemClickListener != null) {
                        moreItemClickListener.onMoreItemClick();
                    }
                }
            });
            return;
        }
        if (getItemViewType(position) == TYPE_TITLE) {
            ((TextView) holder.itemView).setText(titles.get(position));
            return;
        }
        SenderInfo info = senderInfos.get(position);
        AvatarImageView avatar = (AvatarImageView) holder.itemView;
        avatar.setAvatar(info == null ? null : info.name, info == null ? null : info.avatarMediaId);
        avatar.setContentDescription(info == null ? null : info.name);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
        if (showAnim) {
            avatar.setAlpha(0f);
            avatar.animate().alpha(1f).setStartDelay(position * 30L).setDuration(200L).start();
        } else {
            avatar.animate().cancel();
            avatar.setAlpha(1f);
        }
    }
}
