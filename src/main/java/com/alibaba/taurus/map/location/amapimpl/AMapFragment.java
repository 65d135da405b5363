/*
 * Hosts an AMap MapView inside a fragment and hands the map logic to a MapPresenter built from the
 * MapFragmentParams passed through newInstance. onCreateView inflates the layout, starts the map
 * view and only then creates the presenter, which can read this fragment back through the MapHost
 * methods such as getMapView. Lifecycle calls are forwarded in order: a location refresh on
 * resume, and on destroy the presenter is released before the map view is destroyed.
 */
package com.alibaba.taurus.map.location.amapimpl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment;
import com.amap.api.maps.MapView;

import taurus.Callback;
import taurus.MapHost;
import taurus.MapPresenter;
import taurus.MapResources;
import taurus.TaurusMap;

public class AMapFragment extends TaurusMapFragment implements MapHost {
    private MapView    mapView;
    private MapPresenter presenter;


    @Override
    public Activity getActivity4() {
        return super.getActivity();
    }

    /**
     * Params travel in the arguments bundle under "KEY_PARAMS" so they survive fragment
     * recreation; initPresenter reads them back with the same key.
     */
    public static AMapFragment newInstance(MapFragmentParams params) {
        Bundle    bundle = new Bundle();
        AMapFragment fragment = new AMapFragment();
        bundle.putSerializable("KEY_PARAMS", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MapResources.LayoutIds.fragment_amap, container, false);
        initMapView(view);
        initPresenter();
        return view;
    }

    private void initMapView(View view) {
        mapView = (MapView) view.findViewById(MapResources.ViewIds.amap_view);
        if (null != mapView) {
            // A null bundle means no saved map state is restored when the fragment is recreated.
            mapView.onCreate(null);
        }
    }

    private void initPresenter() {
        MapFragmentParams params = null;
        if (null != getArguments()) {
            params = (MapFragmentParams) getArguments().getSerializable("KEY_PARAMS");
        }
        // The presenter exists only when the arguments carry params, as newInstance sets them.
        if (null != params) {
            presenter = new MapPresenter(this, params);
            presenter.setupMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshLocation();
    }

    @Override
    public void release() {
        // Releasing the map closes the whole hosting activity, not just this fragment; the null
        // check covers a fragment that is already detached.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    public void setMapCallback(Callback<TaurusMap> callback) {
        presenter.getSnapshot(callback);
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onDestroy() {
        // The presenter is released while the map view is still alive, then the view is destroyed
        // before the framework's own teardown.
        if (null != presenter) {
            presenter.release();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

}
