/*
 * Builds one title popup-menu row from an OptionMenu. A recognised icon type shows a local icon
 * font plus its mapped text; otherwise the image URL and the text are each shown when present.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.web.kit.widget.title.OptionMenu;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TitleMenuItemView extends PopupItem {
  private OptionMenu menu;

  public TitleMenuItemView(OptionMenu item) {
    super(item.getTitle());
    menu = item;
  }

  @Override
  public View createView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_h5_title_pop_menu, null);
    TUrlImageView netIcon = (TUrlImageView) view.findViewById(R.id.net_icon);
    IconFontImageView localIcon = (IconFontImageView) view.findViewById(R.id.local_icon);
    TextView textView = (TextView) view.findViewById(R.id.text);
    // Each iconMap pair gives a string resource for the icon glyph (first) and the label passed to
    // setText (second). In the else branch a view is made visible only when its value is
    // non-empty, and is otherwise left as inflated.
    if (!TextUtils.isEmpty(menu.getIconType()) && OptionMenu.iconMap.get(menu.getIconType()) != null) {

      localIcon.setIconFont(context.getString((OptionMenu.iconMap.get(menu.getIconType()).first)));
      localIcon.setVisibility(View.VISIBLE);
      textView.setText((OptionMenu.iconMap.get(menu.getIconType()).second));
      textView.setVisibility(View.VISIBLE);
    } else {
      if (!TextUtils.isEmpty(menu.getImageUrl())) {
        netIcon.setImageUrl(menu.getImageUrl());
        netIcon.setVisibility(View.VISIBLE);
      }

      if (!TextUtils.isEmpty(menu.getText())) {
        textView.setText(menu.getText());
        textView.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }
}
