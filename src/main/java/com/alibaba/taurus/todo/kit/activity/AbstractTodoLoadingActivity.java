/*
 * Shows a progress dialog when a refresh starts and dismisses it once the view reports it is
 * shown, using one dialog controller per activity.
 */
package com.alibaba.taurus.todo.kit.activity;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.ProgressDialogController;
import taurus.Refresher;
import taurus.ViewLifecycle;

public abstract class AbstractTodoLoadingActivity<P extends Refresher> extends BaseActionBarActivity<P> implements ViewLifecycle {

    private ProgressDialogController loader = new ProgressDialogController();

    @Override
    public void onShown() {
        loader.dismiss();
    }

    @Override
    public void onRefresh() {
        loader.show(this, null);
    }

}
