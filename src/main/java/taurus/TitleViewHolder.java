/*
 * Shows a TitleItem's title in a long-clickable text view. A null item clears the text.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

public class TitleViewHolder extends TypedViewHolder<TitleItem> {
    private TextView titleView;

    TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        titleView.setLongClickable(true);
    }

    @Override
    public void  bindItem(TitleItem data) {
        CharSequence title = null;
        if (data != null) {
            title = data.getTitle();
        }
        titleView.setText(title);
    }
}
