/*
 * Lays out emotion items as list rows with a fixed number of columns. Items whose subType is 1
 * form their own rows, placed ahead of all other items. setItems splits the input into these two
 * groups and recomputes each group's row count, and setViewConfig changes the columns and cell
 * sizes and recomputes the counts when data exists. getView creates or reuses an
 * EmotionListItemView for each row, configures it from the shared layout fields and fills it with
 * the slice that getRowItems returns. Either call order keeps the row counts in step with the
 * current column count.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionListItemView;

import java.util.ArrayList;
import java.util.List;

public class EmotionGridAdapter extends BaseAdapter {

    private Context context;
    private List<EmotionGridView.EmotionGridItemModel> typeOneItems;
    private List<EmotionGridView.EmotionGridItemModel> otherItems;
    private EmotionGridView.EmotionItemClickListener itemListener;
    private EmotionLongPressListener longPressListener;

    /**
     * Columns per row. It starts at 1 and is only ever replaced by a positive value, so the
     * row-count divisions never divide by zero.
     */
    private int columns;
    private int itemSize;
    private int itemHeight;
    /**
     * Row count of each group, the ceiling of the group size over columns; getCount returns their
     * sum.
     */
    private int typeOneRows;
    private int otherRows;

    public EmotionGridAdapter(Context context, EmotionGridView.EmotionItemClickListener itemListener, EmotionLongPressListener longPressListener) {
        typeOneItems = new ArrayList();
        otherItems = new ArrayList();

        if (context == null) {
            throw new RuntimeException("context cannot be null");
        }
        this.context = context;
        this.columns = 1;
        // Default cell size is 32dp converted to pixels and serves as both width and height until
        // setViewConfig is called.
        this.itemSize = ActivityUtils.dpToPx(this.context, 32.0f);
        this.itemHeight = this.itemSize;
        this.itemListener = itemListener;
        this.longPressListener = longPressListener;
    }

    public void setViewConfig(int columns, int itemSize, int itemHeight) {
        if (columns <= 0 || itemSize <= 0 || itemHeight <= 0) {
            throw new RuntimeException("setViewConfig params invalid");
        }
        this.columns = columns;
        this.itemSize = itemSize;
        this.itemHeight = itemHeight;
        // Counts are recomputed and observers notified only when some item exists; with both lists
        // empty the counts are already zero.
        if (typeOneItems.size() > 0 || otherItems.size() > 0) {
            // Example: 10 type-one items in 4 columns give ceil(2.5) = 3 rows.
            this.typeOneRows = (int) Math.ceil(((double) typeOneItems.size()) * 1.0d / ((double) this.columns));
            this.otherRows = (int) Math.ceil(((double) otherItems.size()) * 1.0d / ((double) this.columns));
            this.notifyDataSetChanged();
        }
    }

    public void setItems(List<EmotionGridView.EmotionGridItemModel> items) {
        typeOneItems.clear();
        otherItems.clear();
        // Null or empty input leaves both groups empty, giving zero rows; null entries inside the
        // list are skipped.
        if (items != null && !items.isEmpty()) {
            for (EmotionGridView.EmotionGridItemModel model : items) {
                if (model != null) {
                    if (model.subType == 1) {
                        typeOneItems.add(model);
                    } else {
                        otherItems.add(model);
                    }
                }
            }
        }
        this.typeOneRows = (int) Math.ceil(((double) typeOneItems.size()) * 1.0d / ((double) this.columns));
        this.otherRows = (int) Math.ceil(((double) otherItems.size()) * 1.0d / ((double) this.columns));
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.typeOneRows + this.otherRows;
    }

    public Object getItem(int position) {
        return getRowItems(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionListItemView rowView;
        if (convertView == null) {
            rowView = new EmotionListItemView(this.context);
            rowView.setListener(this.itemListener);
            rowView.setLongPressListener(longPressListener);
            convertView = rowView;
        } else {
            rowView = (EmotionListItemView) convertView;
        }
        // The first flag is true only for row 0 when type-one rows exist, and the last flag marks
        // the final type-one row. With no type-one rows the comparison is against -1, so the last
        // flag is never set.
        rowView.setConfig(position == 0 && this.typeOneRows > 0, this.columns, this.itemSize, this.itemHeight,
                (position == this.typeOneRows + -1 ? 1 : 0) != 0);
        rowView.refreshData(getRowItems(position));
        return convertView;
    }

    /**
     * Maps a row to its slice of items. Rows below typeOneRows index the type-one group, and later
     * rows index the other group, offset by typeOneRows. Each group's last row runs to the end of
     * the group, so a partial row is shorter than columns. Example with 4 columns, 10 type-one and
     * 3 other items: row 2 is typeOne[8,10) and row 3 is other[0,3). Negative or past-the-end
     * positions return null. The results are subList views backed by the adapter's own lists.
     */
    public List<EmotionGridView.EmotionGridItemModel> getRowItems(int position) {
        if (position < 0) {
            return null;
        }
        if (position < this.typeOneRows) {
            if (position == this.typeOneRows - 1) {
                return this.typeOneItems.subList(this.columns * position, this.typeOneItems.size());
            }
            return this.typeOneItems.subList(this.columns * position, this.columns * (position + 1));
        } else if (position < this.typeOneRows + this.otherRows) {
            if (position == (this.typeOneRows + this.otherRows) - 1) {
                return this.otherItems.subList(this.columns * (position - this.typeOneRows), this.otherItems.size());
            }
            return this.otherItems.subList(this.columns * (position - this.typeOneRows), this.columns * ((position - this.typeOneRows) + 1));
        } else {
            return null;
        }
    }
}
