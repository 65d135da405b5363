package com.alibaba.android.dingtalkbase;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments, with the page's tracking name, spm and arguments.
 */
public class DingtalkBaseFragment extends Fragment {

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
