/*
 * View component that initView builds into a parent with the preload manager, then shown or hidden
 * via onShow/onHide.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;

public interface SessionLayoutView {
	public void initView(Activity activity, ViewGroup parent, SessionLayoutPreloadManager preloadManager);
	
	public View getView();
	
	public void onShow();
	
	public void onHide();

}
