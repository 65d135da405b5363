/*
 * Inflates and fills one mode row. bindView caches the row's subviews, then updateState sets
 * dividers, click handling, title, color and check mark from the row position and the adapter's
 * selected index. createView and bindView must run first: updateState does nothing until a root
 * view is bound.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 模式列表项的 ViewHolder
 */
class BaseModeViewHolder {

    private Context context;
    private View rootView;
    private TextView titleView;
    private ImageView toggleView;
    private BaseModeAdapter adapter;
    private View bottomLine;
    private View topLine;

    BaseModeViewHolder(Context context, BaseModeAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    View createView() {
        if (context == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(AppResources.layout.item_base_mode, null);
    }

    public void bindView(View view) {
        if (view == null) {
            return;
        }
        this.rootView = view;
        this.topLine = view.findViewById(AppResources.id.view_top_line);
        this.titleView = (TextView) view.findViewById(AppResources.id.tv_base_mode);
        this.toggleView = (ImageView) view.findViewById(AppResources.id.iv_base_mode_toggle);
        this.bottomLine = view.findViewById(AppResources.id.view_bottom);
    }

    void updateState(final int state, Integer resId, final int selected, boolean allEnable, boolean itemEnable) {
        if (context == null || rootView == null || resId == null) {
            return;
        }
        // The bottom divider shows only on row 0, and only when allEnable is set.
        bottomLine.setVisibility(allEnable && state == 0 ? View.VISIBLE : View.GONE);
        // The top divider is hidden on row 0, and also on row 1 when allEnable is set; e.g. with
        // allEnable false it shows from row 1 onward.
        topLine.setVisibility(state == 0 ? View.GONE : (allEnable && state == 1 ? View.GONE : View.VISIBLE));
        // The selected row and disabled rows take no clicks; clicking any other row makes it the
        // adapter's selection.
        boolean selectable = state != selected && itemEnable;
        if (selectable) {
            rootView.setClickable(true);
            rootView.setEnabled(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.setSelected(state);
                    }
                }
            });
        } else {
            rootView.setClickable(false);
            rootView.setEnabled(false);
            rootView.setOnClickListener(null);
        }
        titleView.setText(resId);
        // The selected row uses the theme color; the others are black when enabled and gray when
        // not.
        titleView.setTextColor(state == selected ? context.getResources().getColor(AppResources.color.ui_common_theme_text_color) : (itemEnable ? context.getResources().getColor(AppResources.color.text_color_black) : context.getResources().getColor(AppResources.color.text_color_gray)));
        toggleView.setVisibility(state == selected ? View.VISIBLE : View.GONE);
    }
}
