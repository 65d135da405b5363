/*
 * Wires a ding-type picker from a view and a presenter, and makes this component the presenter's
 * dispatch parent. Each item click first repaints the clicked widget with the model's name,
 * description and level. It then dispatches a "dingTypeChanged" event whose title carries the
 * clicked model's id.
 */
package com.alibaba.taurus.im.ding.components.crateding;

import android.content.Context;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;

import taurus.ItemData;

public class DingTypeSelectComponent extends BaseComponent {
    private DingTypeSelectComponentView dingTypeSelectComponentView;
    private DingTypeSelectComponentPresenter dingTypeSelectComponentPresenter;

    public DingTypeSelectComponent(Context context) {
        dingTypeSelectComponentView = new DingTypeSelectComponentView(context);
        dingTypeSelectComponentPresenter = new DingTypeSelectComponentPresenter();
        dingTypeSelectComponentPresenter.setDispatchParent(this);
        dingTypeSelectComponentView.setOnItemClickListener((widget, position, model) -> {
            widget.setData(model.name, model.description, model.level);
            ItemData itemData = new ItemData<>("dingTypeChanged");
            itemData.title = model.id;
            dispatchEvent(itemData);
        });
    }

    @Override
    public BaseComponentView getView() {
        return dingTypeSelectComponentView;
    }

    @Override
    public BaseComponentPresenter getPresenter() {
        return dingTypeSelectComponentPresenter;
    }
}
