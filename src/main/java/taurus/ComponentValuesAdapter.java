/*
 * Shows ComponentValuesDTO entries in a RecyclerView, each as one single-line TextView built in
 * code with no layout file. onBindViewHolder formats each entry's name and value, and a null list
 * counts as empty.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.model.ComponentValuesDTO;

import java.util.List;

/**
 * The form components of a to-do window, one "label: value" line each.
 */
public class ComponentValuesAdapter extends RecyclerView.Adapter<ComponentValuesAdapter.ValueHolder> {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show only after a
     * RecyclerView notify call.
     */
    private final List<ComponentValuesDTO> values;

    public ComponentValuesAdapter(List<ComponentValuesDTO> values) {
        this.values = values;
    }

    @Override
    public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One ellipsized line keeps a long value from growing the row.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return new ValueHolder(textView);
    }

    @Override
    public void onBindViewHolder(ValueHolder holder, int position) {
        ComponentValuesDTO value = values.get(position);
        // Null parts become empty: name "Due" with a null value shows "Due: ", and an empty name
        // shows the value alone.
        String name = value.getName() == null ? "" : value.getName();
        String text = value.getValue() == null ? "" : value.getValue();
        holder.textView.setText(TextUtils.isEmpty(name) ? text : name + ": " + text);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached and needs no null
        // check on values.
        return values == null ? 0 : values.size();
    }

    static class ValueHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ValueHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
