/*
 * Adapts a MenuEntry to the multi-select handler contract: availability, filter tip and handling
 * come from provider.getHandler(), while the icon, label and content description come from
 * provider.getItem(). Its null tag means tag limits never exclude a message, and its count of 0
 * means bindCount shows nothing.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collection;
import java.util.List;

public class ProxyMessageSelectHandler extends MessageSelectHandler {

    private final MenuEntry provider;

    public ProxyMessageSelectHandler(Activity activity, ChatContext2 host, MenuEntry provider) {
        super(activity, host);
        this.provider = provider;
    }

    @Override
    public boolean isSupported(Message message) {
        return provider.getHandler().isAvailable(message);
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        return provider.getHandler().getFilterTip(messages);
    }

    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        provider.getHandler().handle(conversation, messages);
        // Multi-select mode is left right after the provider's handler returns, without waiting
        // for any result.
        host.exitMultiSelectMode();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void bindIcon(ImageView view) {
        view.setImageResource(provider.getItem().iconResId);
    }

    @Override
    public void bindLabel(TextView view) {
        view.setText(provider.getItem().title);
    }

    @Override
    public void bindDescription(View view) {
        view.setContentDescription(provider.getItem().title);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    protected int getCount() {
        return 0;
    }
}
