/*
 * Dialog fragment listing launcher apps so the user can pick a default. onCreateView builds the
 * list with a LauncherAdapter fed by LauncherUtil and marks the current default launcher.
 * LauncherItemClickListener reads adapter and listener from this fragment when a row is tapped, so
 * setOnChooseLauncherListener must be called before a tap for the callback to run.
 */
package com.obvivex.emmsdk.component.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.SettingManager;
import com.obvivex.emmsdk.component.ui.adapter.LauncherAdapter;
import com.obvivex.emmsdk.util.LauncherUtil;

/**
 * 选择默认桌面
 *
 */
public class SelectLauncherDialog extends DialogFragment {

    private ListView listView = null;
   LauncherAdapter adapter = null;
    private Activity activity = null;
    SettingManager.OnChooseLauncherListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.activity = getActivity();
        // Android requires window features to be requested before content is added, so this call
        // comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.obvivex_launcher_list, container, false);
        listView = (ListView)view.findViewById(R.id.listView);
        adapter = new LauncherAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setItems(LauncherUtil.getLauncherInfos(activity));
        adapter.notifyDataSetChanged();
        String selectedPackage = LauncherUtil.getDefaultLauncher(activity);
        // An empty or null result leaves the adapter's placeholder selection in place.
        if (!TextUtils.isEmpty(selectedPackage)) {
            adapter.setSelectedPackage(selectedPackage);
        }
        listView.setOnItemClickListener(new LauncherItemClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the launcher list on every resume; the marked default is set only in
        // onCreateView.
        adapter.setItems(LauncherUtil.getLauncherInfos(activity));
        adapter.notifyDataSetChanged();
    }
    /**设置事件监听器*/
    public void setOnChooseLauncherListener(SettingManager.OnChooseLauncherListener listener){
    	this.listener = listener;
    }
}
