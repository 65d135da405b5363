package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.im.notification.banner.view.MessageBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the message box strip: one MessageBoxView per item, showing its name, logo and
 * unread count; a click hands the cell and its item to the listener.
 */
public class MessageBoxAdapter extends RecyclerView.Adapter<MessageBoxAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MessageBoxView view, MessageBoxItem2 item);
    }

    private final Context context;
    private final List<MessageBoxItem2> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageBoxAdapter(Context context, List<MessageBoxItem2> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the given items in place of the current ones. */
    public void setItems(List<MessageBoxItem2> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new MessageBoxView(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageBoxItem2 item = items.get(position);
        final MessageBoxView view = holder.boxView;
        view.setPosition(position);
        view.setBannerTitle(item.name);
        view.setBannerIcon(item.logo);
        // A muted box (reminder type 1) shows a dot instead of its count.
        view.setShowReminderCount(item.reminder == null || item.reminder.reminderType != 1);
        view.setReminderCount(item.reminder == null ? 0 : item.reminder.unreadCount);
        // The last cell has no divider after it.
        view.showDivider(position < items.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MessageBoxView boxView;

        ViewHolder(MessageBoxView itemView) {
            super(itemView);
            this.boxView = itemView;
        }
    }
}
