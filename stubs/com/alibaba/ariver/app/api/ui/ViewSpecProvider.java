// Stand-in for the mini-app engine's (Ariver) view spec provider: what an app context hands the
// engine to size its views by.
package com.alibaba.ariver.app.api.ui;

public interface ViewSpecProvider {
}
