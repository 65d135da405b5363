/*
 * Font-style panel for sheet cells with four toggle views (bold, italic, strikethrough and
 * underline), two alignment button groups, a text colour item, a text size stepper and a
 * clear-style button. User actions update the local view state first, then fire a property-change
 * event whose key matches the key render reads, so a later render can overwrite that state from
 * the descriptor's params. Colours travel as strings: render parses them to ints with a default
 * fallback, and the colour picker converts the chosen int back to a hex string before firing.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class SheetFontPropertyPanel extends ToolPropertyScrollPanel implements View.OnClickListener, ToggleButtonGroup.ButtonSelectListener{

    private TextView boldView;
    private TextView italicView;
    private TextView underlineView;
    private TextView strikeoutView;
    private ToggleButtonGroup vAlignGroup;
    private ToggleButtonGroup hAlignGroup;
    private AmountView textSizeAmount;
    private ToolPanelColorItem textColorItem;
    private View clearView;

    public SheetFontPropertyPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_sheet_font_panel_layout, this);
        bindViews();
    }

    /**
     * Must run after inflation, because every lookup here reads ids from the font panel layout.
     */
    private void bindViews() {
        boldView = (TextView)findViewById(IdResources.font_panel_bold_tv);
        boldView.setOnClickListener(this);

        italicView = (TextView)findViewById(IdResources.font_panel_italic_tv);
        italicView.setOnClickListener(this);

        strikeoutView= (TextView)findViewById(IdResources.font_panel_strickout_tv);
        strikeoutView.setOnClickListener(this);

        underlineView = (TextView)findViewById(IdResources.font_panel_underline_tv);
        underlineView.setOnClickListener(this);

        // The tags hAlign and vAlign serve both as event keys and as params keys. Each group is
        // built with its option list from EditorOptions, and buttons are added in left, middle,
        // right order.
        hAlignGroup = new ToggleButtonGroup("hAlign", EditorOptions.horizontalAlignments);
        hAlignGroup.addButton(findViewById(IdResources.font_panel_hAlign_left_tv));
        hAlignGroup.addButton(findViewById(IdResources.font_panel_hAlign_middle_tv));
        hAlignGroup.addButton(findViewById(IdResources.font_panel_hAlign_right_tv));
        hAlignGroup.setSelectListener(this);

        vAlignGroup = new ToggleButtonGroup("vAlign", EditorOptions.verticalAlignments);
        vAlignGroup.addButton(findViewById(IdResources.font_panel_vAlign_left_tv));
        vAlignGroup.addButton(findViewById(IdResources.font_panel_vAlign_middle_tv));
        vAlignGroup.addButton(findViewById(IdResources.font_panel_vAlign_right_tv));
        vAlignGroup.setSelectListener(this);

        textColorItem = (ToolPanelColorItem)findViewById(IdResources.font_panel_text_color);
        textColorItem.setOnClickListener(this);
        textColorItem.setTitle(IconResources.dt_doc_font_color);
        textColorItem.setTitleIcon(IconResources.icon_wd_fontcolor);

        textSizeAmount = (AmountView)findViewById(IdResources.font_panel_text_size_amount);
        // Each stepper change is forwarded as a float under sz, while render only accepts an
        // Integer sz.
        textSizeAmount.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(float amount) {
                firePropertyChangeEvent("sz", amount);
            }
        });

        clearView = findViewById(IdResources.font_panel_clear_rl);
        clearView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each toggle flips its current selected flag and sends the new value; for example, a
        // selected bold view becomes unselected and fires bold=false.
        if (view == boldView) {
            boolean bold = !boldView.isSelected();
            boldView.setSelected(bold);
            firePropertyChangeEvent("bold", bold);
        } else if (view == italicView) {
            boolean italic = !italicView.isSelected();
            italicView.setSelected(italic);
            firePropertyChangeEvent("italic", italic);
        }else if (view == strikeoutView) {
            boolean strikethrough = !strikeoutView.isSelected();
            strikeoutView.setSelected(strikethrough);
            firePropertyChangeEvent("strikethrough", strikethrough);
        } else if (view == underlineView) {
            boolean underline = !underlineView.isSelected();
            underlineView.setSelected(underline);
            firePropertyChangeEvent("underline", underline);
        } else if (view == textColorItem) {
            // A new colour picker is built on every tap and preselected with the item's current
            // colour. The chosen colour updates the item and is sent as a hex string under color.
            final ColorSelectorView panel = new ColorSelectorView(getContext());
            panel.setSelectedColor(textColorItem.getColor());
            panel.setOnColorSelectListener(new ColorSelectorView.OnColorSelectListener() {
                @Override
                public void onColorSelected(int color) {
                    textColorItem.setColor(color);
                    firePropertyChangeEvent("color", ColorUtils4.toHexColor(color));
                }
            });

            // showSubPanel comes from the superclass, and the sub-panel title reuses the
            // font-colour string shown on the item.
            showSubPanel(panel, getResources().getString(IconResources.dt_doc_font_color));
        } else if (view == clearView) {
            // Clear style only fires the event; the toggles, colour and size keep their display
            // until the next render.
            firePropertyChangeEvent("clearStyle", true);
        }
    }

    @Override
    public void render(AbstractToolDescriptor descriptor) {
        // Without params, nothing on the panel changes.
        if (descriptor == null || descriptor.getParams() == null) {
            return;
        }

        HashMap<String, Object> data = descriptor.getParams();

        // Flags are applied only when present as Boolean, so a missing key keeps the toggle's
        // current selection.
        Object bold = data.get("bold");
        if (bold instanceof Boolean) {
            boldView.setSelected((boolean)bold);
        }

        Object italic = data.get("italic");
        if (italic instanceof Boolean) {
            italicView.setSelected((boolean)italic);
        }

        Object strikethrough = data.get("strikethrough");
        if (strikethrough instanceof Boolean) {
            strikeoutView.setSelected((boolean)strikethrough);
        }

        Object underline = data.get("underline");
        if (underline instanceof Boolean) {
            underlineView.setSelected((boolean)underline);
        }

        // Alignment values go to the groups as they are, including null when the key is absent.
        hAlignGroup.select(data.get("hAlign"));

        vAlignGroup.select(data.get("vAlign"));

        Object color = data.get("color");
        if (color instanceof String) {
            // The panel's default colour resource is passed to parseColor as the fallback colour.
            textColorItem.setColor(ColorUtils4.parseColor((String)color, ResourceUtils.getColor(ColorResources.doc_panel_color_item_default_color)));
        }

        Object sz = data.get("sz");
        // Only Integer sizes are shown; a Float or Double sz is ignored.
        if (sz instanceof Integer) {
            textSizeAmount.setAmount((Integer)sz);
        }
    }

    /**
     * Shared by both alignment groups, where the group tag becomes the event key, so one handler
     * serves hAlign and vAlign.
     */
    @Override
    public void onButtonSelected(String groupTAG, Object value) {
        firePropertyChangeEvent(groupTAG, value);
    }
}
