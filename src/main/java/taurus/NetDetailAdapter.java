package taurus;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.net.dev.model.BaseNetDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the developer screens' network history: each recorded RPC or push shows its time
 * and its key (the RPC path or the push topic); a tap hands the record to the listener.
 */
public class NetDetailAdapter extends RecyclerView.Adapter<NetDetailAdapter.DetailHolder> {

    /** Told which record was tapped. */
    public interface OnItemClickListener {
        void onItemClick(BaseNetDO detail);
    }

    private final List<BaseNetDO> data = new ArrayList<BaseNetDO>();
    private OnItemClickListener onItemClickListener;

    /** Shows the given records in their order, in place of any shown before. */
    public void setData(List<? extends BaseNetDO> details) {
        data.clear();
        if (details != null) {
            data.addAll(details);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DetailHolder(textView);
    }

    @Override
    public void onBindViewHolder(DetailHolder holder, int position) {
        final BaseNetDO detail = data.get(position);
        holder.textView.setText(DateFormat.format("HH:mm:ss", detail.getTime()) + "  " + detail.getKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(detail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        DetailHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
