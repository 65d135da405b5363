/*
 * Lets header code show or hide headers by type and reach the preload manager.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;

public interface SessionHeaderHost {
	public void hideHeader(HeaderType type);
	public void showHeader(HeaderType type);
	public SessionLayoutPreloadManager getPreloadManager();
}
