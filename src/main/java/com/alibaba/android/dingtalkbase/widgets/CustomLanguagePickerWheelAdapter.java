/*
 * Binds items to CustomLanguagePickerWheelItem rows for a wheel picker: each item's toString()
 * becomes the small title, and a label in that language's own script becomes the larger
 * description. getView builds a row only when the wheel passes no view to reuse, sizing it from
 * the height last given to setItemHeight, and it fills both texts on every call.
 * localizeLanguageName picks the label by matching the item text against the app's localized
 * language strings.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter;

import taurus.AppContext2;
import taurus.AppResources;
import taurus.WheelDefaults;

public class CustomLanguagePickerWheelAdapter<T> extends WheelAdapter<T> {

    private Context context;
    /**
     * Row height used only for newly created rows; starts at WheelDefaults.DEFAULT_ITEM_HEIGHT
     * until setItemHeight changes it.
     */
    private int itemHeight = WheelDefaults.DEFAULT_ITEM_HEIGHT;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public CustomLanguagePickerWheelAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Keeps its own copy of the height because getView needs it for new rows, and still forwards
     * the value so the base adapter works with the same height.
     */
    @Override
    public WheelAdapter setItemHeight(int itemHeight) {
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
        }
        return super.setItemHeight(itemHeight);
    }

    @Override
    public View getView(int position, View reuseView) {
        // Layout params are set only on newly created rows, so a height change reaches rows built
        // afterwards while reused rows keep the height they were made with.
        if (reuseView == null) {
            reuseView = new CustomLanguagePickerWheelItem(context);
            // Set LayoutParams
            reuseView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }

        // Set content
        CustomLanguagePickerWheelItem wheelItemView = (CustomLanguagePickerWheelItem) reuseView;
        T item = getItem(position);
        // An empty slot returns null rather than the row, even when a new row was just created
        // above.
        if (item == null) {
            return null;
        }

        wheelItemView.setText(item.toString());
        // If the text matches none of the known languages, null is passed as the description.
        wheelItemView.setTextDes(localizeLanguageName(item.toString()));
        return reuseView;
    }

    /**
     * Compares origin with each language string resource, read in the app's current locale, and
     * returns a fixed label with the language's short code; for example, a match on the
     * dt_common_translate_en_US string yields "English(en)". The checks run in order and the first
     * match wins, so one call may read up to 13 resources. Returns null when nothing matches,
     * which includes a null origin because equals(null) is false.
     */
    private String localizeLanguageName(String origin) {
        if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_zh_CN).equals(origin)) {
            return "简体中文(cn)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_en_US).equals(origin)) {
            return "English(en)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_es_ES).equals(origin)) {
            return "Español(es)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_ru_RU).equals(origin)) {
            return "русский(ru)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_ja_JP).equals(origin)) {
            return "日本語(ja)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_vi_VN).equals(origin)) {
            return "Tiếng việt(vi)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_id_ID).equals(origin)) {
            return "Orang indonesia(id)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_th_TH).equals(origin)) {
            return "ไทย(th)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_fr_FR).equals(origin)) {
            return "Le français(fr)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_tr_TR).equals(origin)) {
            return "Türk dili(tr)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_ar_AE).equals(origin)) {
            return "لغة عربية(ae)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_ko_KR).equals(origin)) {
            return "한국어(ko)";
        } else if (AppContext2.getInstance().getApplication().getString(AppResources.string.dt_common_translate_it_IT).equals(origin)) {
            return "Italiano(it)";
        }
        return null;
    }
}
