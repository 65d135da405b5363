// Stand-in for the H5 container's (Nebula) navigation menu of a page.
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}
