package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.oa.OAActionDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OAFormDo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * Base for OA (approval) card rows: the bubble layout of getBubbleLayoutRes with the card layout of
 * getContentLayoutRes inflated into its content stub. The subclass binds the card's parts (header,
 * body, form, files, author, actions, picture, thanks, rich text, read count) with the bind methods
 * here; its own views are looked up in initExtraViews and bound in bindExtra2.
 */
public abstract class OaBubble extends ContentStubBubble {

    private View contentView;
    private View headerView;
    private TextView headerTitleView;
    private View confidentialView;
    private View actionPendingView;
    private TextView bodyTitleView;
    private TextView bodyContentView;
    private TextView richTextView;
    private LinearLayout formListView;
    private ImageView mediaView;
    private TextView fileCountView;
    private TextView authorView;
    private TextView thanksView;
    private TextView readCountView;

    public OaBubble(boolean isSelf) {
        super(isSelf);
    }

    /** Looks up the subclass's views, once, after the card's. */
    protected abstract void initExtraViews(View rootView);

    /** Binds the subclass's views; runs on each bind, before the card is filled. */
    protected abstract void bindExtra2(Activity activity, Message message, int position);

    @Override
    protected void bindViews(Activity activity, View rootView) {
        super.bindViews(activity, rootView);
        if (rootView != null) {
            contentView = rootView.findViewById(R.id.oa_content);
            headerView = rootView.findViewById(R.id.oa_header);
            headerTitleView = (TextView) rootView.findViewById(R.id.oa_header_title);
            confidentialView = rootView.findViewById(R.id.oa_confidential);
            actionPendingView = rootView.findViewById(R.id.oa_action_pending);
            bodyTitleView = (TextView) rootView.findViewById(R.id.oa_body_title);
            bodyContentView = (TextView) rootView.findViewById(R.id.oa_body_content);
            richTextView = (TextView) rootView.findViewById(R.id.oa_rich_text);
            formListView = (LinearLayout) rootView.findViewById(R.id.oa_form_list);
            mediaView = (ImageView) rootView.findViewById(R.id.oa_media);
            fileCountView = (TextView) rootView.findViewById(R.id.oa_file_count);
            authorView = (TextView) rootView.findViewById(R.id.oa_author);
            thanksView = (TextView) rootView.findViewById(R.id.oa_thanks);
            readCountView = (TextView) rootView.findViewById(R.id.oa_read_count);
        }
        initExtraViews(rootView);
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        bindExtra2(activity, message, position);
    }

    /** The header: its title and colour, the body title, and the mark of a confidential card. */
    protected void bindHeader(String bodyTitle, String headerTitle, String headerBackground, int confidential) {
        setText(headerTitleView, headerTitle);
        setText(bodyTitleView, bodyTitle);
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeManager.parseColor(headerBackground));
        }
        if (confidentialView != null) {
            confidentialView.setVisibility(confidential != 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void bindBody(String bodyContent) {
        setText(bodyContentView, bodyContent);
    }

    /** The card's background colour; 0 (no colour given) leaves the card transparent. */
    protected void bindContentBackground(Activity activity, int color) {
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    /** One line "label: value" a form row; the list is hidden when there is none. */
    protected void bindForm(OAFormDo[] formList) {
        if (formListView == null) {
            return;
        }
        formListView.removeAllViews();
        if (formList == null || formList.length == 0) {
            formListView.setVisibility(View.GONE);
            return;
        }
        for (OAFormDo form : formList) {
            if (form == null) {
                continue;
            }
            TextView row = new TextView(formListView.getContext());
            row.setText(StringUtils3.join(form.key == null ? "" : form.key, ": ", form.value == null ? "" : form.value));
            formListView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        formListView.setVisibility(formListView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The number of attached files; hidden when there is none. */
    protected void bindFileCount(int fileCount) {
        if (fileCountView == null) {
            return;
        }
        if (fileCount > 0) {
            fileCountView.setText(String.valueOf(fileCount));
            fileCountView.setVisibility(View.VISIBLE);
        } else {
            fileCountView.setVisibility(View.GONE);
        }
    }

    /** The author, followed by the date when one is given. */
    protected void bindAuthor(String author, long dateTs) {
        String text = author == null ? "" : author;
        if (dateTs > 0) {
            text = TextUtils.isEmpty(text) ? TextFormatter.formatDateTime(dateTs)
                    : StringUtils3.join(text, " ", TextFormatter.formatDateTime(dateTs));
        }
        setText(authorView, text);
    }

    /**
     * The actions of this side of the card (the sender's when the current user sent it, the
     * receiver's otherwise); the pending mark shows while one of them waits ("wait").
     */
    protected void bindActions(boolean isSender, long messageId, Activity activity, Map<String, String> localExtras,
                               OAActionDo[] receiverActions, OAActionDo[] senderActions) {
        if (actionPendingView == null) {
            return;
        }
        OAActionDo[] actions = isSender ? senderActions : receiverActions;
        boolean pending = false;
        if (actions != null) {
            for (OAActionDo action : actions) {
                if (action != null && TextUtils.equals(action.actionParams, "wait")) {
                    pending = true;
                    break;
                }
            }
        }
        actionPendingView.setVisibility(pending ? View.VISIBLE : View.GONE);
    }

    /** The card's picture, loaded from its media id; hidden when there is none. */
    protected void bindMedia(Activity activity, Message message, String mediaId) {
        if (mediaView == null) {
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            mediaView.setVisibility(View.GONE);
            return;
        }
        mediaView.setVisibility(View.VISIBLE);
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (imageMagician != null) {
            imageMagician.setImageDrawable(mediaView, MediaUrlResolver2.resolveUrl(mediaId, message), null);
        }
    }

    /** The thanks entry; a tap opens its page. Hidden when the card has none. */
    protected void bindThanksAction(final String thanksAction) {
        if (thanksView == null) {
            return;
        }
        if (TextUtils.isEmpty(thanksAction)) {
            thanksView.setVisibility(View.GONE);
            thanksView.setOnClickListener(null);
            return;
        }
        thanksView.setVisibility(View.VISIBLE);
        thanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNavUtils.openWebPage(v.getContext(), thanksAction);
            }
        });
    }

    /** The rich text with its appended text; hidden when both are empty. */
    protected void bindRichText(String richText, String richAppendText) {
        if (richTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(richText) && TextUtils.isEmpty(richAppendText)) {
            richTextView.setVisibility(View.GONE);
            return;
        }
        richTextView.setText(StringUtils3.join(richText == null ? "" : richText, richAppendText == null ? "" : richAppendText));
        richTextView.setVisibility(View.VISIBLE);
    }

    protected void setReadCount(int count) {
        if (readCountView != null) {
            readCountView.setText(String.valueOf(count));
        }
    }

    /** The read count shows once someone has read the card. */
    protected boolean shouldShowReadCount(Message message) {
        return ConversationFilter.getReactionCount(message, "reaction_read_count") > 0;
    }

    protected void setReadViewVisibility(int visibility) {
        if (readCountView != null) {
            readCountView.setVisibility(visibility);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
