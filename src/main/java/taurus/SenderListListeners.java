package taurus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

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
        if (infos != null) {
            this.senderInfos.addAll(infos);
        }
        this.showAnim = showAnim;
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
        return position >= senderInfos.size() ? TYPE_MORE : TYPE_SENDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A cell is dimen20 square with dimen6 to its right and below, one line of
        // dimen14 + dimen12.
        View view;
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
