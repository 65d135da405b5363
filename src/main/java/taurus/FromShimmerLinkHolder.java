/*
 * A link row that handles links whose extension sets source_from to "1". While such a message is
 * sending it runs a shimmer effect and can show a loading status line. initExtraViews keeps the
 * root view and creates the status binder and the shimmer container. LinkHolder.bindExtra calls
 * bindExtra3 after the common binding, then calls getNameLoader, which widens the link-and-copy
 * row when the status text is wider than the URL. The status view is inflated from its stub the
 * first time it is needed and reused after that, and the shimmer is built once per holder.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.shimmer.Shimmer;
import com.alibaba.android.dingtalkbase.shimmer.ShimmerFrameLayout;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class FromShimmerLinkHolder extends LinkHolder {

    private ShimmerFrameLayout shimmerContainer;
    private View itemView2;
    private View loadStatusView;
    private TextView loadStatusText;

    /**
     * Created in initExtraViews from the root view and the base's read-status view. bindExtra3
     * uses it without a null check.
     */
    private MessageStatusBinder cardBinder;

    public FromShimmerLinkHolder(boolean isRight) {
        super(isRight);
    }

    @Override
    protected int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to;
    }

    @Override
    protected int getContentLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to_linkurl;
    }

    @Override
    protected void initExtraViews(View rootView) {
        // Kept so the load-status stub can be found later, when the status view is first needed.
        this.itemView2 = rootView;
        cardBinder = MessageStatusBinder.create(rootView, readStatusView);
        shimmerContainer = (ShimmerFrameLayout) rootView.findViewById(AppResources9.IdResources.shimmer_view_container);
    }

    /**
     * A ViewStub can be inflated only once, so the stub is inflated on the first call only; the
     * text view is looked up again on every call. If initExtraViews has not run, this returns
     * without setting either field.
     */
    private void inflateLoadStatusView(){
        if (itemView2 == null){
            return;
        }
        if (loadStatusView == null) {
            ViewStub viewStub = (ViewStub) itemView2.findViewById(AppResources9.IdResources.vs_status);
            loadStatusView = viewStub.inflate();
        }
        loadStatusText = (TextView) loadStatusView.findViewById(AppResources9.IdResources.tv_link_content_load_status);
    }

    /**
     * Built on the first sending bind and reused by every later bind of this holder.
     */
    private Shimmer shimmer;


    @Override
    protected void bindExtra3(Activity activity, Message message, int maxSize) {
        if (container != null) {
            container.setBackgroundResource(ChatBubbleHelper.getCardBackground());
        }
        // Only links with source_from "1" get shimmer or status handling. All other links keep the
        // base binding unchanged.
        if (getNameScheme(message)) {
            // While the message is sending, progress is reset and the shimmer runs. The loading
            // text shows only when the card part is GONE, which bindLinkContent does when the link
            // text is empty.
            if (message.status() == Message.MessageStatus.SENDING) {
                cardBinder.resetProgress(activity);
                if (shimmer == null) {
                    Shimmer.AlphaHighlightBuilder builder = new Shimmer.AlphaHighlightBuilder();
                    // Alpha shimmer going from 0.9 base to 0.1 highlight over 2000 ms, with 0.5
                    // dropoff and no tilt. Auto-start is off because startShimmer is called
                    // explicitly below.
                    builder.setBaseAlpha(0.9f).setHighlightAlpha(0.1f);
                    builder.setDuration(2000L);
                    builder.setDropoff(.5f);
                    builder.setTilt(0f);
                    builder.setAutoStart(false);
                    shimmer = builder.build();
                }
                shimmerContainer.setShimmer(shimmer);
                shimmerContainer.startShimmer();
                showLoadStatus(linkCard.getVisibility() == View.GONE, AppResources9.StringIds.dt_im_link_loading_content);
            } else {
                // Any status other than sending stops and detaches the shimmer, so a reused row
                // does not keep animating.
                shimmerContainer.stopShimmer();
                shimmerContainer.setShimmer(null);
                boolean isConvertFail = false;
                // Empty link text means no card was made. The convert-fail tip shows only when the
                // local extra flag equals "1". The interaction params are then enabled and
                // notifyBinder is called.
                if (message.messageContent() instanceof MessageContent.LinkedContent
                        && TextUtils.isEmpty(((MessageContent.LinkedContent)message.messageContent()).text())) {
                    isConvertFail = TextUtils.equals("1", getLocalExtra(message, "msg_ext_key_link_convert_fail_tip"));
                    chatParams.layoutId = AppResources9.IdResources.layout_click_interaction2;
                    chatParams.enabled = true;
                    notifyBinder();
                }
                // When the link has text, isConvertFail stays false, so this hides the status view
                // if it was ever inflated.
                showLoadStatus(isConvertFail, AppResources9.StringIds.dt_im_link_convert_to_card_fail);
            }
        }
    }

    @Override
    protected void onBindParams(InteractionParams params) {
        // Sets enabled to false here; bindExtra3 sets chatParams.enabled to true only for links
        // with empty text.
        params.enabled = false;
    }


    @Override
    protected void getNameLoader() {
        // Uses the base sizing unless the status view is inflated and visible and the
        // link-and-copy row and URL view both exist with the row visible.
        if (loadStatusView == null || loadStatusText == null || loadStatusView.getVisibility() != View.VISIBLE || linkAndCopy == null || originLinkView == null || linkAndCopy.getVisibility() != View.VISIBLE){
            super.getNameLoader();
            return;
        }

        ViewGroup.LayoutParams layoutParams = linkAndCopy.getLayoutParams();
        // Example: status text 180px wide and a URL 120px wide plus a dimen32 of 32 gives 152;
        // since 180 > 152 the row fills the parent, otherwise it wraps its content.
        int loadingTextWidth = (int)Math.ceil(loadStatusText.getPaint().measureText(loadStatusText.getText().toString()));
        int contentWidth = DimenSizes.dimen32 + (int)Math.ceil(originLinkView.getPaint().measureText(originLinkView.getText().toString()));
        layoutParams.width = loadingTextWidth > contentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        linkAndCopy.setLayoutParams(layoutParams);
    }

    /**
     * Returns null for a null message, null local extras or an empty key, so the caller's
     * comparison with "1" comes out false.
     */
    private String getLocalExtra(Message message, String key) {
        if (message == null || message.localExtras() == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return message.localExtras().get(key);
    }
    /**
     * Showing inflates the status view on demand. Hiding never inflates it, so a row that has
     * never shown a status keeps its stub.
     */
    private void showLoadStatus(boolean show, int textId) {
        if (show) {
            if (loadStatusView == null) {
                inflateLoadStatusView();
            }
            loadStatusView.setVisibility(View.VISIBLE);
            loadStatusText.setText(textId);
        } else {
            if (loadStatusView != null) {
                loadStatusView.setVisibility(View.GONE);
            }
        }
    }
}
