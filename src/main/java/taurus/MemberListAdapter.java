/*
 * Backs a list view with its own copy of a MemberItem list. Each new row gets an
 * UnreadMemberViewHolder built from the activity, message and listener, and every getView call
 * rebinds that holder to the whole list and the row's position.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends BaseAdapter
{
  private List<MemberItem> members;
  private Activity activity;
  private Message message;
  private MemberSelectionListener listener;

  public MemberListAdapter(Activity activity, Message message, MemberSelectionListener listener)
  {
    this.activity = activity;
    this.message = message;
    this.listener = listener;
  }

  public void setMembers(List<MemberItem> members)
  {
    // A null list keeps the previous members, while a non-null one is copied so the caller's later
    // edits don't reach the adapter; the view is refreshed in both cases.
    if (members != null)
      this.members = new ArrayList(members);
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    if (this.members != null)
      return this.members.size();
    return 0;
  }

  @Override
  public Object getItem(int position)
  {
    if (this.members != null)
      return this.members.get(position);
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    UnreadMemberViewHolder holder;
    if (convertView == null)
    {
      Activity hostActivity = this.activity;
      // With no activity given, the parent's context is used, but only when it is an Activity;
      // otherwise the holder gets null.
      if ((hostActivity == null) && (parent != null) && ((parent.getContext() instanceof Activity)))
        hostActivity = (Activity)parent.getContext();
      holder = new UnreadMemberViewHolder(hostActivity, this.message, this.listener);
      convertView = holder.getView();
    }
    else
    {
      // Relies on the holder having been stored as the recycled view's tag when the row was first
      // built.
      holder = (UnreadMemberViewHolder)convertView.getTag();
    }
    holder.bind(this.members, position);
    return convertView;
  }
}
