package com.alibaba.android.dingtalkbase;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments, with the page's tracking name, spm and arguments.
 */
public class DingtalkBaseFragment extends Fragment {

    /** The view that onCreateView inflated from getLayoutId(), for subclasses to find their views in. */
    protected View mFragmentView;

    /** The fragment's arguments as setArguments gave them; an empty Bundle until then. */
    protected Bundle mFragmentArgs = new Bundle();

    /** The application, set once the fragment is attached. */
    protected Application mApp;

    /** The host activity's action bar, set once the activity is created; null without one. */
    protected ActionBar mActionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mApp = (Application) context.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mFragmentArgs = args != null ? args : new Bundle();
    }

    /** The layout that onCreateView inflates; fragments with a layout override it. 0 inflates none. */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            mFragmentView = inflater.inflate(layoutId, container, false);
        }
        return mFragmentView;
    }

    /** Tracking name of the page; tracked fragments override it. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpmCnt() {
        return null;
    }

    public Map<String, String> getPageArgs() {
        return new HashMap<>();
    }
}
