// Stand-in for the H5 container's (Nebula) header shown when a page is pulled down.
package com.alipay.mobile.nebula.view;

public interface H5PullHeaderView {
}
