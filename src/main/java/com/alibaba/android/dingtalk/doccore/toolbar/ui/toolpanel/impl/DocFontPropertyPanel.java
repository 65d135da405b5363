/*
 * Full font panel for documents, built from the same layout as AnnounceFontPropertyPanel but with
 * every control live: four style toggles, a heading group, text and background color rows that
 * open a ColorSelectorView sub-panel, a text-size stepper and a clear-style row. Every user action
 * ends in firePropertyChangeEvent with a fixed key: bold, italic, strikethrough, underline,
 * heading, color, highlight, sz or clearStyle. render reads the same keys back from the tool
 * descriptor, apart from clearStyle, which is an action with no state to show.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.ui.widget.AmountView;
import com.alibaba.android.dingtalk.doccore.ui.widget.ColorSelectorView;
import com.alibaba.android.dingtalk.doccore.ui.widget.ToolPanelColorItem;

import java.util.HashMap;

import taurus.ColorUtils4;
import taurus.EditorOptions;
import taurus.ResourceUtils;
import taurus.ToggleButtonGroup;
import taurus.AppResources12.ColorResources;
import taurus.AppResources12.IconResources;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

/**
 * 字体编辑面板
 *
 */

public class DocFontPropertyPanel extends ToolPropertyScrollPanel implements OnClickListener {
    //加粗按钮
    private TextView boldView;
    //斜体按钮
    private TextView italicView;
    //删除线按钮
    private TextView strikeoutView;
    //下划线按钮
    private TextView underlineView;
    //标题标签分组
    private ToggleButtonGroup headingGroup;
    //文字颜色
    private ToolPanelColorItem textColorItem;
    //背景颜色
    private ToolPanelColorItem bgColorItem;
    //字体大小
    private AmountView textSizeAmount;
    //清除样式按钮
    private View clearView;

    public DocFontPropertyPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_font_panel_layout, this);
        // Inflate before initViews: every findViewById there assumes the layout's views already
        // belong to this panel.
        initViews();
    }

    private void initViews() {
        //加粗按钮
        boldView = (TextView) findViewById(IdResources.font_panel_bold_tv);
        // This panel is the single click listener for the toggles, both color rows and the clear
        // row; onClick tells them apart by comparing references.
        boldView.setOnClickListener(this);
        //斜体按钮
        italicView = (TextView) findViewById(IdResources.font_panel_italic_tv);
        italicView.setOnClickListener(this);
        //删除线按钮
        strikeoutView = (TextView) findViewById(IdResources.font_panel_strickout_tv);
        strikeoutView.setOnClickListener(this);
        //下划线按钮
        underlineView = (TextView) findViewById(IdResources.font_panel_underline_tv);
        underlineView.setOnClickListener(this);
        //标题分组按钮
        headingGroup = new ToggleButtonGroup(
                "heading",
                EditorOptions.headingStyles);
        headingGroup.addButton(findViewById(IdResources.font_panel_title1_tv));
        headingGroup.addButton(findViewById(IdResources.font_panel_title2_tv));
        headingGroup.addButton(findViewById(IdResources.font_panel_title3_tv));
        headingGroup.addButton(findViewById(IdResources.font_panel_title4_tv));
        headingGroup.addButton(findViewById(IdResources.font_panel_text_tv));
        // Heading picks are forwarded unchanged; with no cancel listener the group reports
        // selections only.
        headingGroup.setSelectListener(new ToggleButtonGroup.ButtonSelectListener() {
            @Override
            public void onButtonSelected(String propertyName, Object value) {
                firePropertyChangeEvent(propertyName, value);
            }
        });
        //文字颜色
        textColorItem = (ToolPanelColorItem) findViewById(IdResources.font_panel_text_color);
        textColorItem.setOnClickListener(this);
        textColorItem.setTitle(IconResources.dt_doc_font_color);
        textColorItem.setTitleIcon(IconResources.icon_wd_fontcolor);
        //背景颜色
        bgColorItem = (ToolPanelColorItem) findViewById(IdResources.font_panel_bg_color);
        bgColorItem.setOnClickListener(this);
        bgColorItem.setTitle(IconResources.dt_doc_bg_color);
        bgColorItem.setTitleIcon(IconResources.icon_wd_backgroundco);
        //字体大小
        textSizeAmount = (AmountView) findViewById(IdResources.font_panel_text_size_amount);
        // The stepper reports the new size as a float, fired as sz on every change.
        textSizeAmount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(float newSize) {
                firePropertyChangeEvent("sz", newSize);
            }
        });

        //清除样式
        clearView = findViewById(IdResources.font_panel_clear_rl);
        // Clear style is a one-shot action: it fires clearStyle with true and changes no view in
        // this panel.
        clearView.setOnClickListener(this);
    }

    /**
     * Branches are tested in order and stop at the first match; a view not listed here is ignored.
     */
    @Override
    public void onClick(View view) {
        //加粗
        if (view == boldView) {
            // Toggle pattern shared by the four style buttons: read the current selection, invert,
            // store, then fire. An underline button not selected (false) becomes selected and
            // fires underline=true, so what the button shows matches the last value sent.
            boolean selected = !boldView.isSelected();
            boldView.setSelected(selected);
            firePropertyChangeEvent("bold", selected);
        }
        //倾斜
        else if (view == italicView) {
            boolean selected = !italicView.isSelected();
            italicView.setSelected(selected);
            firePropertyChangeEvent("italic", selected);
        }
        //删除线
        else if (view == strikeoutView) {
            boolean selected = !strikeoutView.isSelected();
            strikeoutView.setSelected(selected);
            firePropertyChangeEvent("strikethrough", selected);
        }
        //下划线
        else if (view == underlineView) {
            boolean selected = !underlineView.isSelected();
            underlineView.setSelected(selected);
            firePropertyChangeEvent("underline", selected);
        }
        //字体颜色
        else if (view == textColorItem) {
            // A new selector is built per tap and seeded with the row's current color; a pick
            // updates the row before firing the hex string from ColorUtils4.toHexColor, so the row
            // shows the color even before render runs again.
            ColorSelectorView selectorView = new ColorSelectorView(getContext());
            selectorView.setSelectedColor(textColorItem.getColor());
            selectorView.setOnColorSelectListener(new ColorSelectorView.OnColorSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    textColorItem.setColor(color);
                    firePropertyChangeEvent("color", ColorUtils4.toHexColor(color));
                }
            });
            // The sub-panel title reuses the string resource already set as the row's title, read
            // through getResources.
            showSubPanel(selectorView, getResources().getString(IconResources.dt_doc_font_color));
        }
        //背景颜色
        else if (view == bgColorItem) {
            ColorSelectorView selectorView = new ColorSelectorView(getContext());
            // Only the background selector offers deselection; whatever int its listener receives
            // is converted and fired as highlight.
            selectorView.setDeselectionVisible(true);
            selectorView.setSelectedColor(bgColorItem.getColor());
            selectorView.setOnColorSelectListener(new ColorSelectorView.OnColorSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    bgColorItem.setColor(color);
                    firePropertyChangeEvent("highlight", ColorUtils4.toHexColor(color));
                }
            });
            showSubPanel(selectorView, getResources().getString(IconResources.dt_doc_bg_color));
        }
        //清除样式
        else if (view == clearView) {
            firePropertyChangeEvent("clearStyle", true);
        }
    }

    @Override
    public void render(AbstractToolDescriptor model) {
        // Each key is optional and applied only when its value has the expected type; missing or
        // mistyped values leave that control as it was.
        if (model != null && model.getParams() != null) {
            HashMap<String, Object> params = model.getParams();
            //加粗
            Object boldObj = params.get("bold");
            if (boldObj instanceof Boolean) {
                boldView.setSelected((Boolean) boldObj);
            }
            //倾斜
            Object italicObj = params.get("italic");
            if (italicObj instanceof Boolean) {
                italicView.setSelected((Boolean) italicObj);
            }
            //删除线
            Object strikeoutObj = params.get("strikethrough");
            if (strikeoutObj instanceof Boolean) {
                strikeoutView.setSelected((Boolean) strikeoutObj);
            }
            //下划线
            Object underlineObj = params.get("underline");
            if (underlineObj instanceof Boolean) {
                underlineView.setSelected((Boolean) underlineObj);
            }
            // 标题分组
            headingGroup.select(params.get("heading"));
            //字体颜色
            Object colorObj = params.get("color");
            // Colors arrive as strings and are parsed with the default item color resource passed
            // as the second argument; the highlight branch mirrors this.
            if (colorObj instanceof String) {
                textColorItem.setColor(ColorUtils4.parseColor((String) colorObj,
                        ResourceUtils.getColor(ColorResources.doc_panel_color_item_default_color)));
            }
            //背景颜色
            Object bgColorObj = params.get("highlight");
            if (bgColorObj instanceof String) {
                bgColorItem.setColor(ColorUtils4.parseColor((String) bgColorObj,
                        ResourceUtils.getColor(ColorResources.doc_panel_color_item_default_color)));
            }
            //字体大小
            Object sizeObj = params.get("sz");
            // Only Integer sizes are applied: 14 stored as an Integer sets the stepper, while a
            // Float 14.0 or the string "14" is skipped.
            if (sizeObj instanceof Integer) {
                textSizeAmount.setAmount((Integer) sizeObj);
            }
        }
    }
}
