package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.wukong.im.Message;

/**
 * Layouts come from ResourceIds. initContentView and onBindContent are empty, so this holder binds no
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

    public int getContentLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_from_namecard;
    }

    /** Inflates the card layout into the row's content stub before the base looks its views up. */
    @Override
    protected void bindViews(Activity activity, View view) {
        View stub = view.findViewById(AppResources9.IdResources.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getContentLayoutId());
            ((ViewStub) stub).inflate();
        }
        super.bindViews(activity, view);
    }

    @Override
    protected void initContentView(View rootView) {

    }

    @Override
    protected void onBindContent(Activity activity, Message message, int maxSize) {

    }
}
