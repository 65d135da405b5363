/*
 * Popup list row that inflates a list-item layout, fills an icon and a text label, and, when
 * showRedPoint is set, also inflates a red-point stub. The icon is stored as Object so it can be
 * either a drawable resource id or an icon-font name; the constructor stores a String, and
 * createView picks the rendering by runtime type. Apart from the red-point stub the two branches
 * of createView build the same row.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class IconTextPopupItem extends PopupItem {

    private String text;
    /**
     * Either an Integer drawable resource id or a String icon-font name; createView checks which.
     */
    private Object icon;
    private boolean showRedPoint;

    public IconTextPopupItem(String label, String text, String iconFontName) {
        super(label);
        this.text = text;
        this.icon = iconFontName;
        // Starts false; only createView reads it, to choose the branch that adds the red point.
        this.showRedPoint = false;
    }

    @Override
    public View createView(Context context) {
        View view;
        if (!showRedPoint){
            view = LayoutInflater.from(context).inflate(
                    LoadingResources.layout.popupwindow_list_item, null);
            TextView textView = (TextView) view.findViewById(LoadingResources.id.text_content);
            ViewStub vs = (ViewStub)view.findViewById(LoadingResources.id.vs_image);
            // Inflating the stub puts the image view into the hierarchy so the lookup on the next
            // line can find it.
            vs.inflate();
            IconFontImageView image = (IconFontImageView) view.findViewById(LoadingResources.id.popupwindow_list_item_image);

            // Integer icons are loaded as drawable resources, String icons are drawn as black
            // icon-font glyphs, and any other type leaves the image empty.
            if (icon instanceof Integer) {
                image.setImageDrawable(ContextCompat.getDrawable(context, (Integer) icon));
            } else if (icon instanceof String) {
                image.setIconFontColor(Color.BLACK);
                image.setIconFont(String.valueOf(icon));
            }
            textView.setText(text);
            return view;
        }else{
            view = LayoutInflater.from(context).inflate(
                    LoadingResources.layout.popupwindow_list_item, null);
            TextView textView = (TextView) view.findViewById(LoadingResources.id.text_content);
            //设置图标 icon
            ViewStub vs = (ViewStub)view.findViewById(LoadingResources.id.vs_image);
            vs.inflate();
            IconFontImageView image = (IconFontImageView) view.findViewById(LoadingResources.id.popupwindow_list_item_image);

            if (icon instanceof Integer) {
                image.setImageDrawable(ContextCompat.getDrawable(context, (Integer) icon));
            } else if (icon instanceof String) {
                image.setIconFontColor(Color.BLACK);
                image.setIconFont(String.valueOf(icon));
            }

            //设置小红点 right_top
            ViewStub vs2 = (ViewStub)view.findViewById(LoadingResources.id.popupwindow_list_item_vs_redpoint);
            // This extra stub is the only difference from the branch above.
            vs2.inflate();
            textView.setText(text);
            return view;
        }

    }
}
