package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * Layouts come from ResourceIds. bindViews and bindContent are empty, so this holder binds no
 * content of its own.
 */
public class FromNameCardHolder extends NameCardMessageHolder {

    public FromNameCardHolder() {
        super(false);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_from;
    }

    @Override
    public int getContentLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_from_namecard;
    }

    @Override
    protected void bindViews(View rootView) {

    }

    @Override
    protected void bindContent(Activity activity, Message message, int maxSize) {

    }
}
