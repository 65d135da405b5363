/*
 * Base fragment for search pages that holds what a host hands in before use: a primary and a
 * secondary IChooseControl and a StorageWriter binder, each stored by a plain setter that replaces
 * any earlier value. The text-change and dismiss hooks do nothing unless a subclass overrides
 * them.
 */
package com.alibaba.android.dingtalk.search.base;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import taurus.StorageWriter;

/**
 * 搜索实现fragment的基类
 */
public abstract class AbsSearchFragment extends DingtalkBaseFragment {

    /**
     * Public as well as settable, so callers may assign it directly without going through
     * setChooseControl.
     */
    public IChooseControl chooseControl;

    protected IChooseControl secondChooseControl;

    /** Where the search writes what is picked in it; null when unbound. */
    protected StorageWriter binder;

    public void setChooseControl(IChooseControl chooseControl) {
        this.chooseControl = chooseControl;
    }

    public void setSecondChooseControl(IChooseControl chooseControl) {
        this.secondChooseControl = chooseControl;
    }

    public void setBinder(StorageWriter binder) {
        this.binder = binder;
    }

    //给Fragment用来做搜索时searchView文字变化时的业务操作
    public void onSearchTextChanged(String searchText) {

    }

    //给Fragment用来做搜索时的业务退出操作
    public void onSearchDismiss() {

    }
}
