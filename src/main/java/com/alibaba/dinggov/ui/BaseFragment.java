/*
 * Reports page appear and disappear events to TraceFacade only while this fragment can really be
 * seen: it must be resumed, have its visible hint set, not be hidden, and have every BaseFragment
 * ancestor visible. Resuming, showing and a true hint start a page, while pausing, hiding and a
 * false hint end it. The mIsEnter flag lets pause and hint changes end only a page that was
 * started. An empty page name turns tracking off.
 */
package com.alibaba.dinggov.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import taurus.TraceFacade;

public class BaseFragment extends Fragment {

    protected String mPageName;

    /**
     * True between trackPageEnter and trackPageLeave; setUserVisibleHint and onPause read it so
     * that a leave follows an enter.
     */
    private boolean mIsEnter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isParentFragmentVisibleToUser()) {
            trackPageEnter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPageEnter();
        } else {
            trackPageLeave();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before resume, onResume reports the enter itself, so hint changes count only while
        // resumed. This check runs before super stores the new hint.
        if (isResumed()) {
            if (isVisibleToUser && isParentFragmentVisibleToUser()) {
                trackPageEnter();
            } else if (mIsEnter) { // 保证进入时一定同时退出
                trackPageLeave();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && mIsEnter) { // 保证进入时一定同时退出
            trackPageLeave();
        }
    }

    protected void trackPageEnter() {
        // An unset name counts as empty too, because getPageName turns null into an empty string.
        if (TextUtils.isEmpty(getPageName())) {
            return;
        }
        mIsEnter = true;
        enterPage(getActivity());
    }

    private void enterPage(FragmentActivity activity) {
        TraceFacade.setPageName(activity, getPageName());
        TraceFacade.onPageAppear(activity);
    }

    protected void trackPageLeave() {
        if (TextUtils.isEmpty(getPageName())) {
            return;
        }
        mIsEnter = false;
        leavePage(getActivity());
    }

    private void leavePage(FragmentActivity activity) {
        TraceFacade.onPageDisappear(activity);
    }

    /**
     * 判断所有父Fragment是否全都可见
     */
    private boolean isParentFragmentVisibleToUser() {
        // Walks up the parent chain. A BaseFragment parent with a true hint and no grandparent
        // gives true; any ancestor with a false hint, or a parent that is not a BaseFragment,
        // gives false.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            // 没有父fragment则可见
            return true;
        } else if (!(parentFragment instanceof BaseFragment)) {
            // 这种情况是不受控制的，有parent，但又不是BaseFragment。
            // 此时需要返回false，不可见，这时候不统计Resume和Pause，等该Fragment可见时就可发送
            return false;
        } else {
            // 同时爷爷Fragment们也要可见
            return parentFragment.getUserVisibleHint() && ((BaseFragment) parentFragment).isParentFragmentVisibleToUser();
        }
    }

    /**
     * fragment需要处理返回键可以重写该该方法
     *
     * @return true: 表示处理只能返回了, 吃掉了返回键, false则表示没有处理只能返回，还是会触发activity的onBackPress
     */
    public boolean onBackPressed() {
        // With no host, or a host already finishing, false lets the activity handle the key.
        // Otherwise the activity is finished and the key is consumed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        getActivity().finish();
        return true;
    }

    /**
     * The root view made by onCreateView; throws when called before it or after onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public String getPageName() {
        // Null is replaced by an empty string, so callers always get a non-null name.
        if (mPageName == null) {
            mPageName = "";
        }
        return mPageName;
    }
}
