/*
 * Makes a chat screen's title area interactive. Tapping the subtitle or the title opens a copy
 * dialog with the conversation's names, and a compound click reported for Compound.RIGHT opens
 * either that dialog or an encryption info page. bind wires the listeners and stores the activity,
 * title holder and conversation source, and every later handler checks these for null, so nothing
 * happens when bind returned early. The dialog shown depends on whether the conversation supports
 * alias titles, and otherwise on an optional ClickGate and a PC-online entry switch.
 */
package taurus;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.android.dingtalkim.views.textview.Compound;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationTitleHandler implements View.OnClickListener, CompoundClickListener {

    /**
     * Set only by a successful bind; while these are null, showCopyDialog and openEncryptionPage
     * return without doing anything.
     */
    private FragmentActivity activity;
    private ChatContract.ConversationSource conversationSource;
    private OneBoxPresenter titleViews;
    /**
     * Optional gate; when it is absent or reports unavailable, the non-alias path uses the plain
     * text copy dialog.
     */
    private ClickGate checker;

    /**
     * Lets the host decide whether the PC-online action sheet may be offered.
     */
    public interface ClickGate {
        boolean isAvailable();
    }

    public void bind(FragmentActivity activity, OneBoxPresenter tv_title, ChatContract.ConversationSource compiledConvs, ChatConfigHelper mConfig) {
        // Nothing is stored if any argument except the config is null or if isEnabled rejects the
        // config; a later successful bind replaces the stored references.
        if (activity == null || tv_title == null || compiledConvs == null) {
            return;
        }
        if (!isEnabled(mConfig)){
            return;
        }
        this.conversationSource = compiledConvs;
        this.activity = activity;
        this.titleViews = tv_title;

        // Subtitle and title taps both go to onClick, while the title view also gets a touch
        // listener that reports compound-drawable taps to onCompoundClick.
        TextView titleView = tv_title.getSubTitleView();
        if (titleView != null) {
            titleView.setOnClickListener(this);
        }
        tv_title.setTitleClickListener(this);

        titleView = tv_title.getTitleView();
        if (titleView != null) {
            titleView.setOnTouchListener(new CompoundTouchListener(this));
        }
    }

    /**
     * Can be set before or after bind, because showCopyDialog reads it on each run.
     */
    public void setChecker(ClickGate checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(View v) {
        // Logs the click, opens the copy dialog, then briefly disables the tapped view through
        // ViewUtils.
        DoraemonUT.ctrlClicked("Button-chat_nickname_click", null);
        showCopyDialog();
        ViewUtils.disableClickBriefly(v);
    }

    @Override
    public void onCompoundClick(View view, Compound compound) {
        // Only the right-hand compound reacts; ForwardChecker chooses between the copy dialog and
        // the encryption page, and in both cases the view is briefly disabled.
        if (compound == Compound.RIGHT) {
            if (ForwardChecker.getInstance().shouldShowCopyDialog()) {
                showCopyDialog();
            } else {
                openEncryptionPage();
            }
            ViewUtils.disableClickBriefly(view);
        }
    }

    private boolean isEnabled(ChatConfigHelper mConfig) {
        // Title clicks are allowed unless the Bks switch is on and a config is given, in which
        // case isEnableTitleClick decides; for example, the switch on with a null config still
        // returns true.
        boolean enabled = ImGrayConfig.isBksEnabled();
        if (enabled && mConfig != null) {
            return mConfig.isEnableTitleClick();
        } else {
            return true;
        }
    }

    public void showCopyDialog() {
        if (titleViews == null || activity == null || conversationSource == null) {
            return;
        }

        Conversation conv = conversationSource.getConversation();
        if (conv == null) {
            return;
        }

        String title = null;
        TextView titleView = titleViews.getTitleView();
        TextView subTitleView = titleViews.getSubTitleView();

        // For alias-capable conversations the dialog lists up to three items: the alias if
        // non-empty, the original title (labeled only when an alias exists), and the subtitle text
        // unless it is hidden for this conversation.
        boolean fullSupportVersion = ConversationFilter.supportsAliasTitle(conversationSource.getConversation());
        if (fullSupportVersion) {
            String alias = conv.alias();
            String sysTitle = conv.originalTitle();
            List<IMDialogUtils.CopyItem> items = new ArrayList<IMDialogUtils.CopyItem>(3);
            if (!TextUtils.isEmpty(alias)) {
                items.add(new IMDialogUtils.CopyItem(alias, ResourceUtils.getString(R.string.dt_im_conversation_alias)));
            }
            IMDialogUtils.CopyItem titleItem = new IMDialogUtils.CopyItem(sysTitle, null);
            if (!TextUtils.isEmpty(alias)) {
                titleItem.label = ResourceUtils.getString(R.string.dt_im_conversation_title);
            }
            items.add(titleItem);
            if (subTitleView != null && !ConversationUtils2.isSubtitleHidden(conv)) {
                items.add(new IMDialogUtils.CopyItem(subTitleView.getText().toString(), null));
            }
            title = ResourceUtils.getString(R.string.dt_im_click_to_copy_conv_info);
            IMDialogUtils.showCopyDialog(activity, title, items);
        } else {
            List<String> items = new ArrayList<String>(2);
            // The PC-online action sheet is used only when a gate is set, reports available, and
            // the PC-online entry switch is on; otherwise the current title and subtitle texts go
            // into a plain copy list.
            if(checker != null && checker.isAvailable() && ActivityUtils.isPcOnlineEntryEnabled()) {
                String title1 = null;
                String title2 = null;
                if(titleView != null) {
                    title1 = titleView.getText().toString();
                }
                if(subTitleView != null) {
                    title2 = subTitleView.getText().toString();
                }
                // isOnline is passed as true, so the PC-online row appears whenever the title text
                // is non-empty.
                showCopyActions(activity, title1, title2, true);
            } else {
                if(titleView != null) {
                    items.add(titleView.getText().toString());
                }
                if(subTitleView != null) {
                    items.add(subTitleView.getText().toString());
                }
                title = ResourceUtils.getString(R.string.dt_im_click_to_copy_info);
                IMDialogUtils.showCopyTextsDialog(activity, title, items);
            }
        }
    }

    private void showCopyActions(final FragmentActivity activity,
                                 String title1, String title2,
                                 boolean isOnline) {
        // Builds the sheet rows in order: a copyable title row, the PC-online row, a copyable
        // subtitle row, and then a non-clickable header inserted at index 0.
        List<IMDialogUtils.ClickDtActionSheetItemBuilder> items = new ArrayList<IMDialogUtils.ClickDtActionSheetItemBuilder>();
        IMDialogUtils.ClickDtActionSheetItemBuilder item;
        // The PC-online row sits inside this check, so an empty title1 drops it even when isOnline
        // is true.
        if (!TextUtils.isEmpty(title1)) {
            item = new IMDialogUtils.ClickDtActionSheetItemBuilder(activity);
            item.setTextStyle(new HeadlineTextStyle());
            item.setTitleText(title1);
            item.setClickable(true);
            item.setOnItemClickListener(new IMDialogUtils.ClickDtActionSheetItemBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(IMDialogUtils.ClickDtActionSheetItemBuilder builder) {
                    // getPlainTitle gives the row's text, which is copied together with the
                    // localized copied message.
                    String content = builder.getPlainTitle();
                    String copyMsg = ResourceUtils.getString(R.string.dt_common_copied);
                    ClipboardUtils.copyText(activity, content, copyMsg);
                }
            });
            items.add(item);

            if (isOnline) {
                item = new IMDialogUtils.ClickDtActionSheetItemBuilder(activity);
                item.setTextStyle(new HeadlineTextStyle());
                String pcOnline = ResourceUtils.getString(R.string.dt_im_pc_online);
                String arrow = pcOnline + " >";
                // With a label of n characters the string is n+2 long, so the span below covers
                // indices n to n+2, which are the space and the arrow.
                SpannableString spanText = new SpannableString(arrow);
                int color = ResourceUtils.getColor(R.color.ui_common_level3_base_color);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // Only the trailing " >" gets the secondary color
                spanText.setSpan(colorSpan, pcOnline.length(), arrow.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                item.setTitleText(spanText);
                item.setClickable(true);
                item.setOnItemClickListener(new IMDialogUtils.ClickDtActionSheetItemBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(IMDialogUtils.ClickDtActionSheetItemBuilder builder) {
                        DoraemonUT.ctrlClicked("Button-chat_PConline_click", null);
                        // Opens a fixed help document through AnnouncementEditor, using the
                        // handler's stored activity rather than the parameter.
                        AnnouncementEditor.openUrl((Context) ConversationTitleHandler.this.activity,
                                "https://docs.app.example/i/p/BpLmkQlLk1p7az2g/docs/BpLmkYr212Wx6z2g");
                    }
                });
                items.add(item);
            }
        }

        if (!TextUtils.isEmpty(title2)) {
            item = new IMDialogUtils.ClickDtActionSheetItemBuilder(activity);
            item.setTextStyle(new HeadlineTextStyle());
            item.setTitleText(title2);
            item.setClickable(true);
            item.setOnItemClickListener(new IMDialogUtils.ClickDtActionSheetItemBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(IMDialogUtils.ClickDtActionSheetItemBuilder builder) {
                    String content = builder.getPlainTitle();
                    String copyMsg = ResourceUtils.getString(R.string.dt_common_copied);
                    ClipboardUtils.copyText(activity, content, copyMsg);
                }
            });
            items.add(item);
        }

        // Non-clickable header placed above the copyable items
        if (items.size() > 0) {
            String copy = ResourceUtils.getString(R.string.dt_im_click_to_copy_info);
            item = new IMDialogUtils.ClickDtActionSheetItemBuilder(activity);
            item.setTextStyle(new ContentTextStyle());
            item.setTitleText(copy);
            item.setClickable(false);
            items.add(0, item);
        }

        // Empty only when both texts are empty, because the header is added only after some row
        // exists.
        if (items.size() == 0) {
            return;
        }

        IMDialogUtils.showClickActionSheet(this.activity, items, null, null);
    }

    private void openEncryptionPage() {
        // Opens the page only for an encrypted conversation with both encryption switches on; each
        // failed check returns silently without tracking.
        if (conversationSource == null || activity == null) {
            return;
        }

        Conversation conv = conversationSource.getConversation();
        if (conv == null) {
            return;
        }
        if (!ConversationEncryptChecker.getInstance().isEncrypted(conv, true)) {
            return;
        }
        if (!ImGrayConfig.isEncryptionLogoClickEnabled()) {
            return;
        }
        if (!ImGrayConfig.isEncryptionPageEnabled()) {
            return;
        }
        // Recorded only once every check above has passed.
        ReplyTracker.trackEvent(conv, "ThirdPartyEncryptionLogoClick");

        String uid = ConversationUtils2.getOwnerUid(conv);
        String corpId = ConversationUtils2.getCorpId(uid);
        String url = "https://h5.app.example/safety/encrypt.html?lwfrom=20160511153723743";
        // The owner's corp id is appended as a corpId query parameter when one resolves; otherwise
        // the fixed base page opens.
        if (!TextUtils.isEmpty(corpId)) {
            url = StringUtils3.concat(url, "&corpId=", corpId);
        }
        WebViewInterface.getInterfaceImpl().nav2WebView(activity, url, "");
    }
}
