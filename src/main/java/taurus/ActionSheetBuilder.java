/*
 * Builds and shows a bottom action sheet whose rows are plain text views. The constructor creates
 * the sheet builder and sets an optional header title. setItems adds one row per name, then a
 * trailing cancel row, and builds the sheet; show then displays it on the stored activity.
 * setItems must run before show, because only setItems assigns the built sheet. Each row's view
 * factory reads the gravity field when the view is created, so every row uses the value from the
 * latest setItems call.
 */
package taurus;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;

import java.util.ArrayList;

public class ActionSheetBuilder {

    private String[] itemNames;
    /**
     * Row items for the given names, in array order; the cancel row is not kept here.
     */
    private ArrayList<BaseActionItem> items;

    OnItemClickListener itemClickListener;
    TaurusActionSheet.TaurusActionSheetBuilder builder;
    TaurusActionSheet actionSheet;
    /**
     * Horizontal gravity for the text of every row. CENTER_HORIZONTAL also removes the 24dp left
     * padding.
     */
    private int gravity = Gravity.LEFT;
    private FragmentActivity activity;

    public ActionSheetBuilder(FragmentActivity activity, String title, OnItemClickListener itemClickListener) {
        this.activity = activity;
        // The builder is created with an empty string. The title is applied separately, so a null
        // or empty title skips the header call.
        builder = new TaurusActionSheet.TaurusActionSheetBuilder("");
        if (!TextUtils.isEmpty(title)) {
            builder.setHeaderTitle(title);
        }
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rows are added in array order and the cancel row follows them, so it always comes last. An
     * empty array yields a sheet with only the cancel row, and a null array throws on length.
     */
    public void setItems(String[] itemNames, int gravity) {
        items = new ArrayList<>();
        this.itemNames = itemNames;
        this.gravity = gravity;
        for (int i = 0; i < itemNames.length; i++) {
            BaseActionItem item = createItem(itemNames[i]);
            items.add(item);
            builder.addItem(item);
        }

        //添加取消按钮
        BaseActionItem item = createCancelItem();
        builder.addItem(item);

        // The sheet is built here rather than in show, so show only displays a sheet that already
        // exists.
        builder.setItemClickListener(itemClickListener);
        actionSheet = builder.build();
    }

    /**
     * Each name becomes a 17sp black TextView. Padding is 24dp on the left unless gravity is
     * CENTER_HORIZONTAL, 15dp on top and bottom, and none on the right.
     */
    private BaseActionItem createItem(String title) {
        BaseActionItem item = new BaseActionItem(title) {
            @Override
            public View onCreateView(Context mContext, ViewGroup parent, int position) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(17);
                textView.setTextColor(mContext.getResources().getColor(AppResources.ColorRes.taurus_standard_color_black));
                // The text comes from the captured title, not from the position argument.
                textView.setText(title);
                textView.setGravity(gravity);
                int paddingH = DensityUtil.dpToPx(mContext, 24);
                textView.setPadding(gravity == Gravity.CENTER_HORIZONTAL ? 0 : paddingH
                        , DensityUtil.dpToPx(mContext, 15)
                        , 0, DensityUtil.dpToPx(mContext, 15));

                return textView;
            }
        };
        return item;
    }

    /**
     * The cancel row is a vertical layout: a 10dp gray spacer sits above a 100dp-tall TextView
     * that is styled and padded like the named rows.
     */
    private BaseActionItem createCancelItem() {
        BaseActionItem item = new BaseActionItem("cancle") {
            @Override
            public View onCreateView(Context mContext, ViewGroup parent, int position) {
                //自定义一个取消按钮的布局格式
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(AppResources.ColorRes.actionsheet_gray_color);

                View v = new View(mContext);
                v.setBackgroundResource(AppResources.ColorRes.actionsheet_gray_color);
                linearLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(mContext, 10)));

                TextView textView = new TextView(mContext);
                textView.setTextSize(17);
                textView.setTextColor(mContext.getResources().getColor(AppResources.ColorRes.taurus_standard_color_black));
                // The cancel label is read from the activity given to the constructor rather than
                // from mContext.
                textView.setText(activity.getString(AppResources.StringIds.im_cancel));
                textView.setGravity(gravity);
                int paddingH = DensityUtil.dpToPx(mContext, 24);
                textView.setPadding(gravity == Gravity.CENTER_HORIZONTAL ? 0 : paddingH
                        , DensityUtil.dpToPx(mContext, 15)
                        , 0, DensityUtil.dpToPx(mContext, 15));
                linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(mContext, 100)));
                return linearLayout;
            }
        };
        return item;
    }

    /**
     * Displays the sheet that the last setItems call built, on the constructor's activity.
     */
    public void show() {
        actionSheet.show2(activity);
    }
}
