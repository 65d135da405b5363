/*
 * Serializable hook that adds a PreviewWidget to a given root view group.
 */
package com.alibaba.laiwang.photokit.browser;

import android.view.ViewGroup;

import java.io.Serializable;

import taurus.PreviewWidget;

public interface PhotoPreviewWidgetPlugin extends Serializable {
    PreviewWidget addWidget(ViewGroup rootView);
}
