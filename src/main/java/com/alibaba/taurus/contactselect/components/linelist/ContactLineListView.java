package com.alibaba.taurus.contactselect.components.linelist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.user.kit.adapter.LineListAdapter;

import java.util.List;

/**
 * A plain list of organisations, one row each, drawn by LineListAdapter; a tap goes to the
 * presenter.
 */
public class ContactLineListView extends BaseComponentView<List<Organization>, ContactLineListPresenter> {

    private final RecyclerView mRecyclerView;
    private final LineListAdapter mAdapter;

    public ContactLineListView(Context context, boolean cooperation) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new LineListAdapter(context);
        mAdapter.setLineStyle(cooperation ? "Cooperation" : "StripLine");
        mAdapter.setListener(new LineListAdapter.LineItemListener() {
            @Override
            public void onItemClick(Organization organization) {
                ContactLineListPresenter presenter = getPresenter();
                if (presenter != null) {
                    presenter.onLineClick(organization);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View getContentView() {
        return mRecyclerView;
    }

    @Override
    public void showData(List<Organization> data) {
        super.showData(data);
        mAdapter.setItems(data);
    }
}
