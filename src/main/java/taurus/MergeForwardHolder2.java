/*
 * Binds merge-forward rows. bindViews inflates the subclass's content layout into the content
 * stub, finds the title and summary views, and uses the title's parent as the clickable container.
 * bindExtra reads the title and summary from the message's local extras. Tapping the container or
 * the summary opens a detail page with the title, the stored content and the message. Any
 * exception during binding is logged and the rest of that binding is skipped.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public abstract class MergeForwardHolder2 extends BaseMessageViewHolder {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout container;


    public MergeForwardHolder2(boolean isRight) {
        super(isRight);
    }

    /** The layout of the row's merge-forward content, inflated into the row's content stub. */
    public abstract int getContentLayoutId();

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        if (contentViewStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) contentViewStub;
            stub.setLayoutResource(getContentLayoutId());
            stub.inflate();
        }
        titleView = (TextView) rootView.findViewById(AppResources9.IdResources.tv_merge_forward_title);
        contentView = (TextView) rootView.findViewById(AppResources9.IdResources.tv_merge_forward_content);
        // The container is the title's parent, which must be a LinearLayout for this cast.
        container = (LinearLayout) titleView.getParent();
    }

    @Override
    public void bindExtra(final Activity activity, final Message message, int maxSize) {
        super.bindExtra(activity, message, maxSize);

        // Keeps a bind failure, such as a null message, from escaping; views not yet updated when
        // it fails keep their earlier text.
        try {
            final Map<String, String> localExtras = message.localExtras();
            String title = null;
            // Without local extras the title is null and the summary is empty. With extras, a
            // missing summary key gives null.
            String content = "";
            if (localExtras != null) {
                title = localExtras.get("title");
                content = localExtras.get("summary");
            }

            titleView.setText(title);
            if(contentView instanceof EmojiconTextView) {
                ((EmojiconTextView)contentView).setEmotionEnabled(true);
            }
            contentView.setMovementMethod(LinkMovementProvider.getInstance());
            contentView.setText(content);

            // Copied into a final local so the listener can capture it.
            final String finalTitle = title;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(localExtras, finalTitle, message, activity, v);
                }
            };
            container.setOnClickListener(clickListener);
            // The summary view gets the same listener so taps on it also open the detail page.
            contentView.setOnClickListener(clickListener);

            // Long presses on the container go to the base's chatAnalytics listener.
            container.setOnLongClickListener(chatAnalytics);
        } catch (Exception e) {
            ImLog.logInfo("ChatMergeForwardMessage", "", e);
        }
    }

    /**
     * Reads the full content at click time from the extras map captured at bind. Null extras send
     * a null content.
     */
    private static void openDetail(Map<String, String> localExtras, String title, Message message, Activity activity, View v) {
        String content = null;
        if (null != localExtras) {
            content = localExtras.get("content");
        }

        Router.getInstance().build("/im/mergeForwardDetail.html")
                .withString("title", title)
                .withString("content", content)
                .withSerializable("message", message).navigation(activity);
    }
}
