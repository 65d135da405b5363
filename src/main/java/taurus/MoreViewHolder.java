/*
 * Holder for the more row. Its text is two resource strings joined and is set once when the holder
 * is built. The owner supplies the click listener, and bindItem does nothing because the row has
 * no item data.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

public class MoreViewHolder extends TypedViewHolder<MoreItem> {
    private TextView moreView;

    MoreViewHolder(View itemView) {
        super(itemView);
        moreView = (TextView) itemView.findViewById(R.id.tv_combine_msg_more);
        moreView.setText(StringUtils3.concat(new String[]{ResourceUtils.getString(R.string.at_more), ResourceUtils.getString(R.string.icon_right)}));
        moreView.setLongClickable(true);
    }

    public void setOnMoreClickListener(View.OnClickListener clickListener) {
        moreView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(MoreItem data) {
    }
}
