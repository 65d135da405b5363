package com.alibaba.android.dingtalk.doccore.base;

import taurus.ToolSource;

/**
 * What a document editor page hands its toolbar: whether the editor toolbar is enabled and the
 * tools it shows. A new entity has the toolbar off and no tools.
 */
public class EditorBizEntity {

    public boolean mIsEditorToolBarEnable;

    public ToolSource mEditorToolSource;
}
