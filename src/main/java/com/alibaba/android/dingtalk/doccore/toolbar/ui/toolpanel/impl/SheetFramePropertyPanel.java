/*
 * Cell-format panel for borders, background colour and word wrap. render copies border type,
 * border colour, border style, highlight and wordWrap from the descriptor's params into the
 * controls, parsing the colours from strings. Clicks are dispatched by view id. The colour and
 * style items open sub-panels that are created on first use and reused afterwards, and each
 * selection updates its item and fires a property-change event. The switch flips between the two
 * wordWrap values, and the border-type group reports its choice through onButtonSelected, using
 * its tag as the key.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.ui.widget.ColorSelectorView;
import com.alibaba.android.dingtalk.doccore.ui.widget.StyleBorderSelectorView;
import com.alibaba.android.dingtalk.doccore.ui.widget.ToolPanelColorItem;
import com.alibaba.android.dingtalk.doccore.ui.widget.ToolPanelStyleItem;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import java.util.HashMap;

import taurus.ColorUtils4;
import taurus.EditorOptions;
import taurus.ResourceUtils;
import taurus.ToggleButtonGroup;
import taurus.AppResources12.ColorResources;
import taurus.AppResources12.IconResources;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

public class SheetFramePropertyPanel extends ToolPropertyScrollPanel implements View.OnClickListener, ToggleButtonGroup.ButtonSelectListener{

    private ToolPanelColorItem bgColorItem;
    private ToolPanelColorItem borderColorItem;
    private ToolPanelStyleItem borderStyleItem;
    private ToggleButtonGroup borderTypeGroup;
    private DtSwitchView autoLineSwitch;

    /**
     * Sub-panels cached after their first opening, so later taps reuse the same view and listener.
     */
    private ColorSelectorView borderColorSelector;
    private ColorSelectorView bgColorSelector;
    /**
     * Holds the last border style received in render; a pick in the style sub-panel updates only
     * the item icon and the event.
     */
    private int borderStyle = 0;
    private StyleBorderSelectorView borderStyleSelector;

    public SheetFramePropertyPanel(Context context) {
        super(context);
        // Inflates the layout whose sheet_align ids the lookups in bindViews rely on.
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_sheet_align_panel_layout, this);
        bindViews();
    }

    private void bindViews() {
        borderColorItem = (ToolPanelColorItem)findViewById(IdResources.sheet_align_panel_border_color);
        borderColorItem.setOnClickListener(this);
        borderColorItem.setTitle(IconResources.dt_doc_border_color);
        borderColorItem.setTitleIcon(IconResources.icon_wd_framecolor);

        borderStyleItem = (ToolPanelStyleItem)findViewById(IdResources.sheet_align_panel_border_style);
        borderStyleItem.setOnClickListener(this);
        borderStyleItem.setTitle(IconResources.dt_doc_border_style);
        borderStyleItem.setTitleIcon(IconResources.icon_wd_framestyle);

        bgColorItem = (ToolPanelColorItem)findViewById(IdResources.sheet_align_panel_bg_color);
        bgColorItem.setOnClickListener(this);
        bgColorItem.setTitle(IconResources.dt_doc_bg_color);
        bgColorItem.setTitleIcon(IconResources.icon_wd_backgroundco);

        // The switch gets a click listener rather than a checked-change listener, so onClick sets
        // its checked state explicitly.
        autoLineSwitch = (DtSwitchView) findViewById(IdResources.sheet_align_panel_auto_line);
        autoLineSwitch.setOnClickListener(this);

        // The group is built from EditorOptions.borderTypes and receives eight buttons in the
        // order none, top, bottom, left, right, outline, inside, all.
        borderTypeGroup = new ToggleButtonGroup("borderType", EditorOptions.borderTypes);
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_none));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_top));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_bottom));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_left));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_right));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_outline));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_inside));
        borderTypeGroup.addButton(findViewById(IdResources.sheet_align_border_type_all));
        borderTypeGroup.setSelectListener(this);
    }

    @Override
    public void render(AbstractToolDescriptor descriptor) {

        if (descriptor == null || descriptor.getParams() == null) {
            return;
        }

        HashMap<String, Object> data = descriptor.getParams();

        Object borderType = data.get("borderType");
        // Each value is applied only when it has the expected type: String for borderType,
        // borderColor, highlight and wordWrap, and Integer for borderStyle. Anything else leaves
        // the control as it was.
        if (borderType != null && borderType instanceof String) {
            if (borderTypeGroup != null)
            borderTypeGroup.select(borderType);
        }

        Object borderColor = data.get("borderColor");
        if (borderColor != null && borderColor instanceof String) {
            if (borderColorItem != null)
            borderColorItem.setColor(ColorUtils4.parseColor((String)borderColor, ResourceUtils.getColor(ColorResources.doc_panel_color_item_default_color)));
        }

        Object borderStyle = data.get("borderStyle");
        if (borderStyle != null && borderStyle instanceof Integer) {
            if (borderStyleItem != null) {
                // The style is stored only when the item view exists, and is then drawn as the
                // item's icon.
                this.borderStyle = (Integer) borderStyle;
                borderStyleItem.setBorderStyleIcon(this.borderStyle);
            }
        }

        // Background colour travels under the highlight key, both here and in the event the
        // background selector fires.
        Object highlight = data.get("highlight");
        if (highlight != null && highlight instanceof String) {
            if (bgColorItem != null)
            bgColorItem.setColor(ColorUtils4.parseColor((String)highlight, ResourceUtils.getColor(ColorResources.doc_panel_color_item_default_color)));
        }

        // 自动换行：overflow;  wordWrap
        Object wordWrap = data.get("wordWrap");
        // The switch is on only for the exact string wordWrap; any other string, such as overflow,
        // turns it off.
        if (wordWrap != null && wordWrap instanceof String) {
            if (autoLineSwitch != null)
                autoLineSwitch.setChecked("wordWrap".equals(wordWrap));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by id rather than by reference, so any view with one of these ids that
        // reaches this listener is handled.
        int vId = v.getId();
        if (vId == IdResources.sheet_align_panel_border_color) {
            if (borderColorSelector == null) {
                borderColorSelector = new ColorSelectorView(getContext());
                borderColorSelector.setOnColorSelectListener(new ColorSelectorView.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(int color) {
                        if (borderColorItem != null)
                        borderColorItem.setColor(color);
                        firePropertyChangeEvent("borderColor", ColorUtils4.toHexColor(color));
                    }
                });
            }
            // Reopening shows the cached selector, which is not preselected with the item's
            // current colour.
            showSubPanel(borderColorSelector, getResources().getString(IconResources.dt_doc_border_color));
        } else if (vId == IdResources.sheet_align_panel_border_style) {
            if (borderStyleSelector == null) {
                borderStyleSelector = new StyleBorderSelectorView(getContext());
                borderStyleSelector.setOnStyleSelectListener(new StyleBorderSelectorView.OnStyleSelectListener() {
                    @Override
                    public void onSelected(int style) {
                        if (borderStyleItem != null) {
                            borderStyleItem.setBorderStyleIcon(style);
                        }
                        firePropertyChangeEvent("borderStyle", style);
                    }
                });
            }
            showSubPanel(borderStyleSelector, getResources().getString(IconResources.dt_doc_border_style));
        } else if (vId == IdResources.sheet_align_panel_bg_color) {
            if (bgColorSelector == null) {
                bgColorSelector = new ColorSelectorView(getContext());
                bgColorSelector.setOnColorSelectListener(new ColorSelectorView.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(int color) {
                        if (bgColorItem != null)
                        bgColorItem.setColor(color);
                        firePropertyChangeEvent("highlight", ColorUtils4.toHexColor(color));
                    }
                });
                // Only the background selector turns on its deselection option, and it does so
                // once, at creation.
                bgColorSelector.setDeselectionVisible(true);
            }
            showSubPanel(bgColorSelector, getResources().getString(IconResources.dt_doc_bg_color));
        } else if (vId == IdResources.sheet_align_panel_auto_line) {
            if (autoLineSwitch != null) {
                // Flips the switch and fires the new mode: checked becomes unchecked and sends
                // overflow, while unchecked becomes checked and sends wordWrap.
                if (autoLineSwitch.isChecked()) {
                    autoLineSwitch.setChecked(false);
                    firePropertyChangeEvent("wordWrap", "overflow");
                } else {
                    autoLineSwitch.setChecked(true);
                    firePropertyChangeEvent("wordWrap", "wordWrap");
                }
            }
        }

    }

    /**
     * Forwards border-type choices with the group tag borderType as the event key.
     */
    @Override
    public void onButtonSelected(String groupTAG, Object value) {
        firePropertyChangeEvent(groupTAG, value);
    }
}
