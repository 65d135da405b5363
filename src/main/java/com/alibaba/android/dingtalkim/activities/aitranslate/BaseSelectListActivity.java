/*
 * Provides a template for single-choice list screens. onCreate applies the subclass layout, runs
 * the subclass view setup and then binds the list. Binding sets the title, installs the adapter
 * the subclass builds and forwards row clicks to onItemClick2. onViewsReady is called last as an
 * optional hook.
 */
package com.alibaba.android.dingtalkim.activities.aitranslate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMBaseActivity;

import taurus.NamedValue;
import taurus.ResourceIds;

public abstract class BaseSelectListActivity<ItemModel extends NamedValue> extends IMBaseActivity {
	protected BaseSelectListAdapter<ItemModel> adapter;
	protected ListView listView;

	protected void initListView() {
		if (mActionBar != null) {
			mActionBar.setTitle(getListTitle());
		}
		// The layout returned by getLayoutId must contain select_list_view; otherwise findViewById
		// returns null and the setAdapter call just below throws.
		this.listView = (ListView)findViewById(ResourceIds.IdRes.select_list_view);
		this.adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				onItemClick2(parent, view, position, id);
			}
		});
	}

	protected abstract void onItemClick2(AdapterView parent, View view, int position, long id);

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract String getListTitle();

	protected void onViewsReady() {

	}

	protected abstract BaseSelectListAdapter createAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs before initListView, so subclass fields set there can be used by
		// getListTitle and createAdapter.
		setContentView(getLayoutId());
		initViews();
		initListView();
		onViewsReady();
	}
}
