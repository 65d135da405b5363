/*
 * Adds message binding to the base holder. The constructor binds the message after the views are
 * inflated and found, then makes a tap anywhere on the root view call onPreviewClick with that
 * same message.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public abstract class MsgPreviewHolder extends BasePreviewHolder {

    public MsgPreviewHolder(Activity activity, Message message) {
        super(activity);
        bindMessage(message);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviewClick(message);
            }
        });
    }

    protected abstract void bindMessage(Message message);
    protected abstract void onPreviewClick(Message message);

}
