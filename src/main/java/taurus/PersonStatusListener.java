/*
 * Callback told of a status change through a PersonStatusLinkObject.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;

public abstract interface PersonStatusListener
{
  public abstract void onStatusChanged(PersonStatusLinkObject paramPersonStatusLinkObject);
}
