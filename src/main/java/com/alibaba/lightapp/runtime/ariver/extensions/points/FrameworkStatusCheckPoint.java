package com.alibaba.lightapp.runtime.ariver.extensions.points;

import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Extension point asked, when a mini app's activity comes up, whether the mini-app framework is
 * ready to run it.
 */
public interface FrameworkStatusCheckPoint extends Extension {

    /** Whether the check passed. */
    boolean onCheckPassed();
}
