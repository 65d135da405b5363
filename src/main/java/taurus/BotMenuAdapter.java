/*
 * Lists a robot's settings menu from a copy of the list handed to setData. Each bind picks the
 * row's form by the item's type. Flipping a switch writes "1" or "0" back into the item before the
 * listener hears of it, so the item keeps the checked state when the row is bound again.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a robot's settings menu. A type 0 row is a link that opens on tap; any other row is
 * a switch, checked when its value is "1". Both go to the listener.
 */
public class BotMenuAdapter extends RecyclerView.Adapter<BotMenuAdapter.MenuHolder> {

    private final BotMenuListener listener;
    /** True for function accounts (notice or organisation), whose settings page has no robot. */
    private final boolean functionAccount;
    private final List<BotSettingMenuObject> items = new ArrayList<>();

    public BotMenuAdapter(BotMenuListener listener, boolean functionAccount) {
        this.listener = listener;
        this.functionAccount = functionAccount;
    }

    /**
     * Null empties the list; the caller's later changes to its own list show only after another
     * setData.
     */
    public void setData(List<BotSettingMenuObject> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bot_setting_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        final BotSettingMenuObject item = items.get(position);
        holder.title.setText(item.title);
        // The old listener is dropped first; otherwise setChecked on a recycled toggle would fire
        // the previous row's listener, changing that row's item and sending a setting update.
        holder.toggle.setOnCheckedChangeListener(null);
        if (item.type == 0) {
            holder.toggle.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps and switches change nothing outside the row.
                    if (listener != null) {
                        listener.onBotMenuClick(item);
                    }
                }
            });
        } else {
            // A recycled link row would otherwise keep its click listener on this switch row.
            holder.itemView.setOnClickListener(null);
            holder.toggle.setVisibility(View.VISIBLE);
            // Only the exact value "1" is checked; null, "0" or any other value shows unchecked.
            holder.toggle.setChecked("1".equals(item.value));
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updating the item first means a rebind after scrolling shows the new state.
                    item.value = isChecked ? "1" : "0";
                    if (listener != null) {
                        listener.updateBotMenuSetting(item, isChecked);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ToggleButton toggle;

        MenuHolder(View itemView) {
            super(itemView);
            // Both casts throw if the layout puts other widget types under these ids.
            title = (TextView) itemView.findViewById(R.id.tv_title);
            toggle = (ToggleButton) itemView.findViewById(R.id.switch_bot_menu);
        }
    }
}
