/*
 * A menu cell that adds an optional guide row on top of the base emotion binding. When a
 * GuidedMenuItem has a pending guide, it shows the extra row with its own text and its own icon
 * from the payload, then asks the guide manager to show a guide anchored to both views.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ExtraMenuViewHolder extends BaseEmotionViewHolder {
    private final TextView textView;
    private final View menuView3;
    private final ImageView iconView3;

    ExtraMenuViewHolder(MenuAdapter listener, View itemView) {
        super(listener, itemView);
        menuView3 = itemView.findViewById(R.id.old_menu);
        textView = (TextView) itemView.findViewById(R.id.old_tv);
        iconView3 = (ImageView) itemView.findViewById(R.id.old_iv);
    }

    @Override
    protected void bind(MenuItem2 item, boolean enabled) {
        // The base bind runs first, so the main title, subtitle and icon are always set, whether
        // or not a guide is shown.
        super.bind(item, enabled);

        if (item instanceof GuidedMenuItem) {
            final GuidedMenuItem menuItem = (GuidedMenuItem) item;
            boolean guidePending = menuItem.guidePending;

            // The row is hidden first, so a recycled holder never keeps the guide row from an
            // earlier item.
            menuView3.setVisibility(View.GONE);
            if (guidePending) {
                menuView3.setVisibility(View.VISIBLE);
                bindText(menuItem);
                bindIcon(menuItem, enabled);

                GuideManager2.getInstance().showGuide(item, menuView3, menuView);
            }
        }
    }

    private void bindIcon(GuidedMenuItem item, boolean enabled) {
        // The shared bindImage logic also applies to the guide icon, including the special padding
        // and the long-press skin popup.
        bindImage(item, iconView3, item.payload, enabled);
    }

    private void bindText(GuidedMenuItem item) {
        // isPrimaryText() picks extraCode over subtitle. An empty result hides the text view.
        if (item.isPrimaryText()) {
            textView.setText(item.extraCode);
        } else {
            textView.setText(item.subtitle);
        }

        textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
    }
}
