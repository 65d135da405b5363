/*
 * Shows the home entry panels as a grid of up to five columns and sends each tap to a click
 * handler chosen by the panel's type code. showData keeps only the panels supported for the scene
 * code given at construction. When five or more remain, it inserts a shared "more" entry at
 * position four and shows either the full list or only the first five, depending on the expanded
 * flag. setPresenter must be called before any tap, because click handlers are built from the
 * stored presenter.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.home.HomePanelComponentPresenter;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.components.orglist.SelectHomeEntryAdapter;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import java.util.ArrayList;
import java.util.List;

public class HomePanelComponentView extends BaseComponentView<CreateChatPanelManager, HomePanelComponentPresenter> {
    SelectHomeEntryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts true, so the first showData with five or more panels shows every panel and the "more"
     * entry reads as collapse.
     */
    private boolean expanded = true;
    private SelectPanelModel moreModel;
    private HomePanelComponentPresenter presenter;
    private Context context;
    GridLayoutManager layoutManager;
    private String sceneCode;

    public HomePanelComponentView(Context context, String sceneCode) {
        super(context);
        recyclerView = new RecyclerView(context);
        this.context = context;
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectHomeEntryAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setListener((view, selectPanelModel) -> {
            Panels panel = Panels.getPanelByCode(selectPanelModel.panelType);
            if (panel != null) {
                // A handler is created on each tap from the panel's implementing class and the
                // presenter stored at that moment; if none can be created, the tap is ignored.
                PanelClickListener panelClickListener = Panels.newInstance(HomePanelComponentView.this.presenter, panel.getImpCls());
                if (panelClickListener != null) {
                    panelClickListener.onPanelClicked(view, selectPanelModel);
                }
            } else {
                TaurusLogger.warn("ContactSelect", "HomeSelectComponentView", "selectPanelModel.panelType is null ");
            }
        });
        // One "more" entry is reused across showData calls, so the contains check below finds it
        // again and its name can be switched in place.
        moreModel = new SelectPanelModel(Panels.MORE.code, context.getString(R.string.contact_more));
        this.sceneCode = sceneCode;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void showData(final CreateChatPanelManager apiObject) {
        super.showData(apiObject);
        // A null or empty panel list leaves the adapter showing whatever it had before.
        if (apiObject.panels != null && !apiObject.panels.isEmpty()) {
            List<SelectPanelModel> supportPanels = new ArrayList<>();
            for (SelectPanelModel model : apiObject.panels) {
                if (Panels.isPanelSupport(model.panelType, sceneCode)) {
                    supportPanels.add(model);
                } else  if (TaurusManager.isDebug()) {
                    ToastUtil.showToast(TaurusManager.getApplication(), model.name + "暂时不支持(仅debug可见,测试请忽略)");
                }
            }
            // If no panel is supported for this scene, nothing is shown or updated.
            if (supportPanels.size() <=0)
                return;
            // The column count equals the item count up to five; for example, three panels give
            // three columns.
            layoutManager.setSpanCount(Math.min(supportPanels.size(), 5));
            if (supportPanels.size() >= 5) {
                if (!supportPanels.contains(moreModel)) {
                    // Example with seven supported panels: "more" becomes the fifth of eight
                    // items, and when collapsed subList(0, 5) shows four panels plus "more".
                    supportPanels.add(4, moreModel);
                }
                if (expanded) {
                    // The icon is set on the shared MORE constant, so the change is seen wherever
                    // that constant's icon is read.
                    Panels.MORE.iconRes = R.string.taurus_v2_icon_smallup_fill;
                    moreModel.name = context.getString(R.string.contact_pack_up);
                    adapter.setItems(supportPanels);
                } else {
                    Panels.MORE.iconRes = R.string.taurus_v2_icon_smalldown_fill;
                    moreModel.name = context.getString(R.string.contact_more);
                    adapter.setItems(supportPanels.subList(0, 5));
                }
            } else {
                adapter.setItems(supportPanels);
            }
        }
    }

    @Override
    public void setPresenter(HomePanelComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void showError() {
        super.showError();
    }
}
