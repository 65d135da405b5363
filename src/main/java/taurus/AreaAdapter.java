/*
 * Binds a sectioned list of areas to plain TextView rows built in code. The section adapter asks
 * for header and item holders and binds each one with its header or AreaItem. Headers are
 * grey-backed 13sp rows padded 4dp; items are 16sp rows padded 12dp.
 */
package taurus;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.uikit.widget.bean.AreaItem;

/**
 * Sections of areas: a header row shows the section's letter, an item row the country name and
 * its dial code.
 */
public class AreaAdapter<H extends IdItem> extends SectionAdapter<H, AreaItem, SectionAdapter.ViewHolder> {

    private static TextView newRow(ViewGroup parent, int paddingDp, float textSp) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // Converts dp to pixels by screen density, truncating the result. For example, 12dp at
        // density 2.75 gives 33px, and the horizontal padding is twice that, 66px.
        int padding = (int) (paddingDp * density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView view = newRow(parent, 4, 13);
        view.setBackgroundColor(0xFFF2F2F2);
        return new ViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(newRow(parent, 12, 16));
    }

    @Override
    protected void onBindHeaderViewHolder(ViewHolder holder, H header) {
        ((TextView) holder.itemView).setText(header.getId());
    }

    /**
     * An item reads as the name, two spaces, a plus and the dial code, so code 86 ends the row
     * with "  +86".
     */
    @Override
    protected void onBindItemViewHolder(ViewHolder holder, AreaItem item) {
        ((TextView) holder.itemView).setText(item.getCountryName() + "  +" + item.getCountryCode());
    }
}
