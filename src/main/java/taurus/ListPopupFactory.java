/*
 * Creates the standard list popup: a 240dp-wide list capped at 100dp tall from ListPopupBuilder,
 * styled by chained setters for padding, dim, outside dismiss, arrow, corner radius and vertical
 * offset. Each setter's result is cast back to ListPopup so the chain keeps that type.
 */
package taurus;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 弹窗工厂
 */
public class ListPopupFactory {

    public static ListPopup createListPopup(Context context, BaseAdapter adapter,
                                            AdapterView.OnItemClickListener onItemClickListener) {
        // Every size here goes through dpToPx except the padding of 15, which is passed as a raw
        // value.
        return (ListPopup) ((ListPopup) ((ListPopup) ((ListPopup) ((ListPopup) ((ListPopup) ((ListPopup) ((ListPopup) ListPopupBuilder.createListPopup(
                /* 上下文 */ context,
                /* 宽 */ DensityUtil.dpToPx(context, 240),
                /* 高 */ DensityUtil.dpToPx(context, 100),
                /* 数据适配器 */adapter,
                /* 条目点击事件回调 */onItemClickListener)
                .setPadding(15))
                .setDimAmount(0.6f))
                .setOutsideDismiss(true))
                .setArrowSize(DensityUtil.dpToPx(context, 12), DensityUtil.dpToPx(context, 6)))
                .setArrowDirection(3))
                .setArrowGravity(1))
                .setCornerRadius(DensityUtil.dpToPx(context, 8)))
                .setOffsetY(DensityUtil.dpToPx(context, 5));
    }
}
