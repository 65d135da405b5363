/*
 * Uses the same layouts as FromFileItem and passes false to the base, but adds no views and no
 * extra binding, so only the base class's file binding applies.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class FromFileItemBasic extends CspaceFileItemBase {
    public FromFileItemBasic() {
        super(false);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_file_v2;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void bindExtra2(Activity activity, Message msg, int position) {
    }
}
