// Stand-in for the mini-app engine's (Ariver) fragment manager: the pages of an app shown as
// fragments in one container of its activity.
package com.alibaba.ariver.app.api.ui.fragment;

public interface IFragmentManager {
}
