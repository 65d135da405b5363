package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * Shows under a text bubble who translated the shown translation: the provider the translate
 * request stored in the message's local extras ("msg_trans_provider"); a tap opens the provider's
 * page ("trans_provider_url"). Rows whose layout has no provider line show nothing.
 */
public class MessageExtraHelper {

    private final ChatMsgBaseActivity activity;
    private final TextView providerView;

    public MessageExtraHelper(ChatMsgBaseActivity activity, View rootView) {
        this.activity = activity;
        View view = rootView == null ? null : rootView.findViewById(R.id.tv_translate_provider);
        this.providerView = view instanceof TextView ? (TextView) view : null;
    }

    public void bind(Message message) {
        if (providerView == null) {
            return;
        }
        Map<String, String> extras = message == null ? null : message.localExtras();
        // Only a translation that is shown has a provider line.
        final String provider = extras == null || TranslateCacheHelper.getCachedText(message) == null
                ? null : extras.get("msg_trans_provider");
        if (TextUtils.isEmpty(provider)) {
            providerView.setVisibility(View.GONE);
            providerView.setOnClickListener(null);
            return;
        }
        final String url = extras.get("trans_provider_url");
        providerView.setVisibility(View.VISIBLE);
        providerView.setText(provider);
        providerView.setOnClickListener(TextUtils.isEmpty(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(url);
            }
        });
    }
}
