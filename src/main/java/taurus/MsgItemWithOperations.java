/*
 * Base for message items with a two-operation view, which bindViews looks up by id in the given
 * view without calling the superclass bindViews.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.MsgItemTwoOperationsView;

public abstract class MsgItemWithOperations extends AbsUserMsgViewHolder
{
  protected MsgItemTwoOperationsView operationView;

  public MsgItemWithOperations(boolean flag)
  {
    super(flag);
  }

  @Override
  protected void bindViews(Activity activity, View view)
  {
    this.operationView = ((MsgItemTwoOperationsView)view.findViewById(ResourceIds.IdRes.operation_view));
  }
}
