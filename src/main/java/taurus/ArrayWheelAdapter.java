package taurus;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel adapter over a list of items, each shown as its text (String.valueOf) in a centred row:
 * dark in the middle (selected) place, grey elsewhere. A row is as high as its text times the
 * line spacing multiplier.
 */
public class ArrayWheelAdapter<T> extends WheelListAdapter<T> {

    private static final float TEXT_SIZE_SP = 18f;
    private static final int COLOR_SELECTED = Color.parseColor("#171A1D");
    private static final int COLOR_OTHER = Color.parseColor("#A2A3A4");

    private float lineSpacingMultiplier = 1.6f;

    public ArrayWheelAdapter(List<T> items) {
        setItems(items);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0f && multiplier != lineSpacingMultiplier) {
            lineSpacingMultiplier = multiplier;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : createRow(parent);
        applySpacing(row);
        row.setText(String.valueOf(getItem(position)));
        return row;
    }

    @Override
    public void onBindView(int position, int adapterPosition, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(getItem(position)));
            ((TextView) view).setTextColor(adapterPosition == 1 ? COLOR_SELECTED : COLOR_OTHER);
        }
    }

    @Override
    public View createEmptyView(View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : createRow(parent);
        applySpacing(row);
        row.setText("");
        return row;
    }

    private TextView createRow(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        row.setTextColor(COLOR_OTHER);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Pads the row so that it is lineSpacingMultiplier times the height of its text. */
    private void applySpacing(TextView row) {
        int extra = (int) (row.getLineHeight() * (lineSpacingMultiplier - 1f) / 2f);
        row.setPadding(0, Math.max(0, extra), 0, Math.max(0, extra));
    }
}
