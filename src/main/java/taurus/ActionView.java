/*
 * A vertical bottom-bar item made of an icon-font view and a text label, inflated into itself from
 * the layout that getLayoutResId returns. The constructor reads the white, blue and faded colours
 * from resources once. setEnabled switches the icon and label between the normal and disabled
 * colours. setChecked and isChecked do nothing here, so that CheckActionView can give them
 * meaning.
 */
package taurus;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

/**
 * 底部操作栏通用Item
 *
 */
public class ActionView extends LinearLayout {

    View rootView;

    DtIconFontTextView iconView;

    TextView textView;

    public int sizeHint;
    int selectedColor;
    int normalColor;
    int disabledColor;

    public ActionView(Context context) {
        super(context);
        // getLayoutResId can be overridden and runs inside this constructor, so a subclass
        // override must not depend on its own fields, which are not yet set at this point.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        iconView = rootView.findViewById(AppResources2.Id.item_icon);
        textView = rootView.findViewById(AppResources2.Id.item_text);
        setOrientation(LinearLayout.VERTICAL);

        selectedColor = context.getResources().getColor(AppResources2.Color2.taurus_doc_sign_blue);
        normalColor = context.getResources().getColor(AppResources2.Color2.common_white);
        disabledColor = context.getResources().getColor(AppResources2.Color2.taurus_doc_sign_content_alpha_40);
    }

    int getLayoutResId() {
        return AppResources2.Layout2.item_action_view;
    }

    public void setText(String iconName, String label) {
        // 图标
        iconView.setText(iconName);
        // 文本标签
        textView.setText(label);
    }

    /**
     * The size is in raw pixels, matching the pixel sizes that DimenProvider implementations
     * return.
     */
    public void setIconSize(int iconSize) {
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
    }

    public void setTextSize(int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setTextColor(enabled ? normalColor : disabledColor);
        textView.setTextColor(enabled ? normalColor : disabledColor);
    }

    public void setChecked(boolean checked) {
    }

    public boolean isChecked() {
        return false;
    }
}
