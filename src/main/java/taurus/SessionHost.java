/*
 * Gives header items their host's header manager, activity, fragment, session type and active
 * state.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface SessionHost {
	public SessionHeaderManager getHeaderManager();
	public boolean isActive();
	public int getSessionType();
	public Fragment getFragment();
	public Activity getActivity();
}
