/*
 * Base for text-row previews: it finds the single text view and puts a right-arrow icon font
 * drawable at its end.
 */
package taurus;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.ColorIds;
import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;

public abstract class TextPreviewHolder extends MsgPreviewHolder {

    protected TextView textView;

    public TextPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.dialog_foward_preview_text_view;
    }

    @Override
    protected void initViews() {
        textView = (TextView) rootView.findViewById(IdRes.tv);
        IconFontDrawable2 icon = new IconFontDrawable2(ResourceUtils.getString(AltStringIds.icon_XDS_rightarrow), ResourceUtils.getColor(ColorIds.ui_common_level3_base_color));
        // The intrinsic size must be set before setCompoundDrawablesWithIntrinsicBounds, which
        // sizes the drawable from these values.
        icon.setIntrinsicWidth(DimenSizes.dimen14);
        icon.setIntrinsicHeight(DimenSizes.dimen14);
        // The gap between the text and the arrow is widened only when the link preview flag is on.
        if(ImGrayConfig.isForwardDialogLinkPreviewEnabled()) {
            textView.setCompoundDrawablePadding(DimenSizes.dimen12);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }
}
