/*
 * Handles a tap in the launcher list. It saves the tapped row's package name under the
 * "select_default_launcher" preference key, closes the dialog, and notifies its
 * OnChooseLauncherListener if one was set.
 */
package com.obvivex.emmsdk.component.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.LauncherUtil;

/**选择首选界面*/
class LauncherItemClickListener implements AdapterView.OnItemClickListener {
    final SelectLauncherDialog dialog;

    LauncherItemClickListener(SelectLauncherDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any exception, such as a position outside the adapter's list, is logged and swallowed,
        // and the dialog then stays open.
        try {
            String packageName = dialog.adapter.getItemAt(position).packageName;
            int type = LauncherUtil.flag;
            SharedPreferenceUtil.getInstance().putString("select_default_launcher", packageName);
            dialog.dismiss();
            if(dialog.listener != null){
                dialog.listener.onChoose();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.i("SelectLauncherDialog", "exception:" + e);
        }
    }
}
