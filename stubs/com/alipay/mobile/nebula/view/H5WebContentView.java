// Stand-in for the H5 container's (Nebula) view that holds a page's web content.
package com.alipay.mobile.nebula.view;

public interface H5WebContentView {
}
