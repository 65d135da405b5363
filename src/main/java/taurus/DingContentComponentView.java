/*
 * Builds and runs the content section of a screen that composes or edits a ding, inside one
 * RelativeLayout that serves as the component's root view. On the first bindData the source type
 * picks a layout: new ding, JsApi, modify, or a plain one chosen by bodyType. renderContent fills
 * the body for the model's bodyType, and renderReceiver fills the receiver summary. Timer, notify
 * and single-chat rows, action sheets, a date picker and the attachment pickers all write their
 * choices into the shared DingContentModel and AttachmentDing. Attachments are kept both in
 * attachmentDing.attachments and as rows in attachmentContainer, whose child count enforces the
 * limit of nine. setSourceType must be called before the first bindData, and setPresenter before a
 * receiver row is tapped.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkbase.roundbg.RoundedBgTextView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.SelectType;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.ding.DingAudioPlayer;
import com.alibaba.taurus.im.ding.components.crateding.DingContentComponentPresenter;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingTypeModel;
import com.alibaba.taurus.im.ding.components.crateding.widget.DingAudioTrackView;
import com.alibaba.taurus.media.video.VideoActivity;
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment;
import com.alibaba.taurus.uikit.datepicker.DateTimeWheelSelectActionSheetFragment;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;
import com.alibaba.taurus.user.interfaze.model.User;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout is inflated into rootLayout, and the rows are looked up from it, so getRootView
 * hands the presenter's host the whole section. The static getters further down let anonymous
 * listeners reach private fields through DingContentComponentView.this.
 */
public class DingContentComponentView extends BaseComponentView<DingContentHolder, DingContentComponentPresenter> implements View.OnClickListener {

    /**
     * Created in the constructor and never replaced. Later findViewById calls for the timer,
     * notify and divider rows search this tree.
     */
    private RelativeLayout rootLayout;
    private Activity activity;
    private DingContentComponentPresenter presenter;
    /**
     * Holder from the most recent bindData. updateReceivers reads its model, so bindData must run
     * before setReceivers or updateReceivers is called.
     */
    private DingContentHolder componentState;
    /**
     * Stays null until the first bindData, which inflates it. From then on bindData skips layout
     * setup.
     */
    private View contentView;
    /**
     * Inflated by the first renderReceiver call and reused afterwards, so a later change of
     * receiverType does not swap its layout.
     */
    private View receiverView;
    /**
     * Set when playback starts so that onDestroy can tell whether the global player is still
     * playing this view's audio.
     */
    private AudioDing playingAudio;
    /**
     * Holds one row per attachment. Its child count drives the title number, the limit of nine and
     * how many items the pickers may still return.
     */
    LinearLayout attachmentContainer;
    private TextView attachmentLabel;
    private ArrayList<View> attachmentViews;
    /**
     * Filled once by initNotifyOptions. Each pair's first value is parsed as reminderSeconds when
     * picked, and its second value is the label shown to the user.
     */
    private List<StringPair2> notifyTimeOptions = new ArrayList(3);
    /**
     * Built on first use by showAttachmentPicker and reused for every later tap.
     */
    private TaurusActionSheet attachmentActionSheet;
    /**
     * Built on first use by showNotifyTypePicker from the notify types loaded at that moment.
     */
    private TaurusActionSheet notifyTypeActionSheet;
    /**
     * Built on first use by showNotifyTimePicker from notifyTimeOptions.
     */
    private TaurusActionSheet notifyTimeActionSheet;
    private TextView notifyTypeText;
    private TextView notifyTimeText;
    /**
     * A new fragment is created on every showDateTimePicker call.
     */
    DateTimeWheelSelectActionSheetFragment dateTimeFragment;
    private AlertDialog modifyNotifyDialog;
    /**
     * Key under which setReceivers stores the list it gets. It defaults to "app" until
     * setReceiverTag changes it.
     */
    private String receiverTag = "app";
    /**
     * Receiver lists keyed by receiverTag. A second setReceivers under the same tag replaces the
     * earlier list.
     */
    private Map<String, List<User>> receiversByTag;
    private TextView timerText;
    private TextView notifyText;
    private View notifyTypeContainer;
    private View notifyTimeContainer;
    private ToggleButton timerToggle;
    private ToggleButton notifyToggle;
    private ToggleButton singleChatToggle;
    /**
     * Model shared with the presenter. The toggles, pickers and text watchers write
     * needReadStatus, isRepeat, isEditable, source, reminderSeconds, createTime and isSent into
     * it.
     */
    private DingContentModel contentModel;
    private View timerContainer;
    /**
     * Read only in the first bindData, where "new_ding", "JsApi" and "modify_ding" each pick their
     * own setup. Any other value, null included, takes the bodyType path.
     */
    private String sourceType;
    /**
     * Holds the editable text and the attachment list. initNewDing creates an empty one, and
     * initModifyMode casts it from the model's recipient when bodyType is "attachment".
     */
    private AttachmentDing attachmentDing;
    private AlertDialog cancelModifyDialog;
    /**
     * Set by renderContent. bindData checks it so the body is inflated at most once, because a
     * second inflate would add duplicate views to the same containers.
     */
    private boolean contentRendered;

    public DingContentComponentView(Activity activity) {
        super(activity);
        this.rootLayout = new RelativeLayout(activity);
        this.activity = activity;

        // initNotifyOptions reads string resources through activity, so this call has to come
        // after activity is assigned.
        initNotifyOptions();
    }

    /**
     * Runs once, from the constructor. Another call would append three more options and replace
     * the receiver map. The first values are seconds: "300" pairs with the five-minute label and
     * "900" with the fifteen-minute one.
     */
    void initNotifyOptions() {
        receiversByTag = new HashMap<>();
        notifyTimeOptions.add(new StringPair2("300", activity.getString(AppResources9.StringIds.ding_notify_time_5)));
        notifyTimeOptions.add(new StringPair2("600", activity.getString(AppResources9.StringIds.ding_notify_time_10)));
        notifyTimeOptions.add(new StringPair2("900", activity.getString(AppResources9.StringIds.ding_notify_time_15)));
    }

    @Override
    public void setPresenter(DingContentComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getRootView() {
        return this.rootLayout;
    }

    @Override
    public void bindData(DingContentHolder state) {
        // componentState and contentModel are swapped for the new holder before the layout
        // decision, so the init methods and renderers below read the new model.
        super.bindData(state);
        this.componentState = state;
        contentModel = state.model;
        if (contentView == null) {
            // The three source types each build their own layout and return here on the first
            // bind. Later binds find contentView set and run the receiver render and row setup
            // below. Content is rendered only once.
            if(TextUtils.equals("new_ding", sourceType)) {
                initNewDing();
                return;
            }else if(TextUtils.equals("JsApi", sourceType)){
                initJsApi();
                return;
            }else if(TextUtils.equals("modify_ding", sourceType)){
                initModifyMode();
                return;
            }
            // Every bodyType other than "text" and "voice" (URL, picture, video, file, and
            // anything unknown) gets the layout that also has an attachment container.
            if (!contentModel.bodyType.equals("text") && !contentModel.bodyType.equals("voice")) {
                contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_content_with_attachment_layout_container, this.rootLayout);
            } else {
                contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_content_layout_container, this.rootLayout);
            }
            TextView textView = contentView.findViewById(AppResources9.IdResources.ding_function_tips);
            textView.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_function_tips)));
        }
        // Runs on every bind that gets this far. After the first call it only refreshes the
        // receiver text and colour in the existing receiverView.
        renderReceiver(contentView, this.contentModel);
        // The body is drawn only once the holder is visible. An invisible first bind leaves
        // contentRendered false, so a later visible bind draws it.
        if(state.visible && !contentRendered) {
            renderContent(contentView, this.contentModel);
        }
        // Both rows are rebuilt on each of these binds: their listeners are replaced, and the
        // notify row returns to its collapsed state.
        initTimerRow();
        initNotifyRow();
        View notifyDemo = rootLayout.findViewById(AppResources9.IdResources.ding_show_notify_demo);
        notifyDemo.setVisibility(View.GONE);
    }

    private void updateVisibility(View view) {
        // Hides the given view when attachment upload is disabled and shows it otherwise. This
        // makes the visibility match the setting instead of only ever hiding.
        if (DingMessageUtils.isUploadAttachmentsDisabled()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout that matches the edited ding's body. It renders the body and the
     * receiver, and for receiverType 2 it loads the single-chat limit. The timer and notify rows
     * are not set up here.
     */
    private void initModifyMode() {
        switch (contentModel.bodyType) {
            case "text":
            case "voice":
                contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_content_layout_container, this.rootLayout);
                break;
            case "attachment":
                // In this mode the recipient must be an AttachmentDing, or this cast throws.
                attachmentDing = (AttachmentDing) contentModel.recipient;
                contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_create_ding_container, this.rootLayout);
                contentView.findViewById(AppResources9.IdResources.ding_content_atta_title).setOnClickListener(this);
                updateVisibility(contentView.findViewById(AppResources9.IdResources.ding_content_atta_title));
                this.attachmentLabel = contentView.findViewById(AppResources9.IdResources.ding_attachment_label);
                // A null list counts as zero attachments. Afterwards addAttachmentView updates the
                // title once per row it adds.
                updateAttachmentTitle(attachmentDing.attachments == null? 0 : attachmentDing.attachments.size());
                attachmentContainer = contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container);
                attachmentViews = new ArrayList(9);
                if (attachmentDing.attachments != null) {
                    for(int i = 0; i < attachmentDing.attachments.size(); i ++) {
                        DingAttachment atta = attachmentDing.attachments.get(i);
                        // Null entries are skipped, so the title count can end up lower than the
                        // list's size.
                        if(atta != null) {
                            addAttachmentView(atta);
                        }
                    }
                }
                break;
            default:
                contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_content_with_attachment_layout_container, this.rootLayout);
                break;
        }

        TextView textView = contentView.findViewById(AppResources9.IdResources.ding_function_tips);
        textView.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_function_tips)));
        renderContent(contentView, contentModel);
        renderReceiver(contentView, contentModel);
        // The tenant limit on single-chat receivers is read as a string, with the current
        // repeatInterval as the default. If parseInt fails, the catch leaves the old value in
        // place, because the assignment only happens after a successful parse.
        if(contentModel.receiverType == 2) {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                try{
                    String value = configService.getConfig("tenant_config", "ding_sendim_limit", contentModel.repeatInterval +"");
                    contentModel.repeatInterval = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                TaurusLogger.info("ding", "DingContentComponentView", "choose receiver limit:"+contentModel.repeatInterval);
            }
        }
    }

    /**
     * Sets up a blank attachment-style ding. It is the only first-bind path that also installs the
     * single-chat toggle and builds the timer and notify rows.
     */
    private void initNewDing() {
        attachmentDing = new AttachmentDing();
        attachmentDing.attachments = new ArrayList();
        contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_create_ding_container, this.rootLayout);
        contentView.findViewById(AppResources9.IdResources.ding_content_atta_title).setOnClickListener(this);
        updateVisibility(contentView.findViewById(AppResources9.IdResources.ding_content_atta_title));
        this.attachmentLabel = contentView.findViewById(AppResources9.IdResources.ding_attachment_label);
        updateAttachmentTitle(0);
        attachmentContainer = contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container);
        TextView textView = contentView.findViewById(AppResources9.IdResources.ding_function_tips);
        textView.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_function_tips)));

        attachmentViews = new ArrayList(9);
        // bodyType is forced before renderContent so that the "attachment" branch runs and adds
        // the editable text box bound to the new attachmentDing.
        contentModel.bodyType = "attachment";
        renderContent(contentView, this.contentModel);
        renderReceiver(contentView, this.contentModel);
        // The single-chat toggle appears only for receiverType 2. It is shown unless the tenant
        // switch reads false; with no ConfigService the switch stays true.
        if(contentModel.receiverType == 2) {
            boolean enable = true;
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                enable = configService.readBoolean("tenant_config", "ding_sendim_switch", true);
                try{
                    String value = configService.getConfig("tenant_config", "ding_sendim_limit", contentModel.repeatInterval +"");
                    // Same limit lookup as in modify mode. renderReceiver and the toggle compare
                    // the receiver count against this value.
                    contentModel.repeatInterval = Integer.parseInt(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                TaurusLogger.info("ding", "DingContentComponentView", "ding_sendim_switch:" + enable);
            }
            if (enable) {
                bindSingleChatToggle(contentView, this.contentModel);
            }
        }
        initTimerRow();
        initNotifyRow();
    }


    /**
     * The JsApi variant reuses the create layout with its attachment title and container hidden.
     * The GONE on the next line overrides whatever updateVisibility chose. The timer row is added
     * only when notifyType is not zero.
     */
    private void initJsApi() {
        contentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_create_ding_container, this.rootLayout);
        updateVisibility(contentView.findViewById(AppResources9.IdResources.ding_content_atta_title));
        contentView.findViewById(AppResources9.IdResources.ding_content_atta_title).setVisibility(View.GONE);
        contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container).setVisibility(View.GONE);
        TextView textView = contentView.findViewById(AppResources9.IdResources.ding_function_tips);
        textView.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_function_tips)));

        renderContent(contentView, this.contentModel);
        renderReceiver(contentView, this.contentModel);
        if(contentModel.notifyType != 0) {
            initTimerRow();
        }
    }

    /**
     * Writes the count into the attachment title and colours its last five characters. A negative
     * count is shown as 0.
     */
    private void updateAttachmentTitle(int number) {
        if(number < 0) {
            number = 0;
        }
        String title = String.format(activity.getString(AppResources9.StringIds.ding_attachment_title), number +"");
        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResources9.ColorRes.ding_attachment_num_color));
        // If the formatted title is shorter than five characters the span start is negative,
        // setSpan throws, and the title is set uncoloured.
        try{
            // colors the trailing count part of the title
            spannableString.setSpan(colorSpan, spannableString.length()-5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.attachmentLabel.setText(spannableString);
    }

    /**
     * 设置接收人标识，存储接收人
     */
    public void setReceiverTag(String tag) {
        // Only affects later setReceivers calls. The model is not touched here.
        this.receiverTag = tag;
    }

    /**
     * 初始化接受人
     */
    public void setReceivers(List<User> lstReceivers) {
        // The list is stored under the current tag before the model is updated, so the map always
        // holds the last list given for that tag.
        this.receiversByTag.put(this.receiverTag, lstReceivers);
        updateReceivers(lstReceivers);
    }

    public void updateReceivers(List<User> lstReceivers) {
        // The names, not the account ids, go into receiverIds, and the receiver row shows those
        // names. The account ids are only joined for the log. For example, two users log "a,b,"
        // with a trailing comma.
        DingContentModel model = this.componentState.model;
        model.receivers = lstReceivers;
        // Without this clear, each call would append to the previous names and inflate the count
        // that renderReceiver compares with the limit.
        model.receiverIds.clear();
        StringBuffer buffer = new StringBuffer();
        for(User user : lstReceivers) {
            model.receiverIds.add(user.name);
            buffer.append(user.accountId+",");
        }
        TaurusLogger.info("_IM_GD_", "DingContentComponentView", "receivers:"+buffer.toString());
        // Needs contentView from an earlier bindData. If the count now reaches the limit, this
        // call also switches single chat off.
        renderReceiver(contentView, model);
    }

    /**
     * 渲染发布内容
     */
    private void renderContent(View contentView, DingContentModel model) {
        // The flag is set before the switch, so a bodyType with no case still counts as rendered
        // and is never retried. Text, URL, voice and attachment bodies go into the view container;
        // picture, video and file bodies go into the attachment container.
        this.contentModel = model;
        contentRendered = true;
        switch (model.bodyType) {
            case "text":
                // sendSilently is passed as renderTextDing's isArticle flag. When it is true the
                // text is shown in an editable box, otherwise as read-only text.
                renderTextDing(contentView.findViewById(AppResources9.IdResources.ding_content_view_container), model.recipient, model.sendSilently);
                break;
            case "URL":
                renderUrlDing(contentView.findViewById(AppResources9.IdResources.ding_content_view_container), model.recipient);
                break;
            case "picture":
                renderImage(contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container), model.recipient);
                break;
            case "video":
                renderVideo(contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container), model.recipient);
                break;
            case "voice":
                renderVoice(contentView.findViewById(AppResources9.IdResources.ding_content_view_container), model.recipient);
                break;
            case "file":
            case "spaceFile":
                renderFile(contentView.findViewById(AppResources9.IdResources.ding_content_attachment_container), model.recipient);
                break;
            case "attachment":
                addEditText(contentView.findViewById(AppResources9.IdResources.ding_content_view_container));
                break;
        }
    }

    /**
     * 渲染接收人
     */
    private void renderReceiver(View contentView, DingContentModel model) {
        // The layout is picked on the first call only. receiverType 0 gets the single-receiver
        // layout and every other value the group layout. The chooser click is wired only when
        // sendAsSms is set.
        if (this.receiverView == null) {
            ViewGroup parent = contentView.findViewById(AppResources9.IdResources.ding_receiver_container);
            if(model.receiverType == 0) {
                receiverView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_single_receiver_layout, parent);
            } else if(model.receiverType == 1) {
                receiverView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_group_receivers_layout, parent);
                if(model.sendAsSms) {
                    receiverView.setOnClickListener(view -> openReceiverChooser(model, view));
                }
            } else {
                receiverView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_group_receivers_layout, parent);
                if(model.sendAsSms) {
                    receiverView.setOnClickListener(view -> openReceiverChooserAlt(model, view));
                }
            }

        }
        TextView receiverText = this.receiverView.findViewById(AppResources9.IdResources.ding_receiver_text);
        // Three display cases. No receivers shows the grey prompt, one shows that name, and more
        // shows the first name with the total. For example, names [A, B, C] are shown as A with a
        // count of 3.
        if(model.receiverIds.size() == 0) {
            receiverText.setText(activity.getString(AppResources9.StringIds.im_ding_choose_receivers));
            receiverText.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.taurus_text_color_gray));
        } else if(model.receiverIds.size() == 1) {
            String firstContact = model.receiverIds.get(0);
            receiverText.setText(String.format(activity.getString(AppResources9.StringIds.ding_single_receiver_format), firstContact));
            receiverText.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.taurus_text_color_black));
        } else {
            // With single chat on and the count at or above repeatInterval, a toast is shown and
            // the toggle is switched off. Its listener then clears isRepeat. For example, a limit
            // of 3 with 3 names turns it off.
            if(model.isRepeat && model.receiverIds.size() >= model.repeatInterval && singleChatToggle != null) {
                ToastUtil.showToast(activity, singleChatLimitTip(model.repeatInterval));
                singleChatToggle.setChecked(false);
            }
            String firstContact = model.receiverIds.get(0);
            receiverText.setText(String.format(activity.getString(AppResources9.StringIds.ding_multi_receiver_format),
                    firstContact, model.receiverIds.size()));
            receiverText.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.taurus_text_color_black));

        }
    }

    private void openReceiverChooser(DingContentModel model, View view) {
        // Rapid repeat taps are logged and ignored, so the presenter's chooser opens only once per
        // burst. The keyboard is hidden in both cases.
        if(!DingMessageUtils.isRapidClick()) {
            presenter.chooseReceivers(model);
        } else {
            ImLog.logWarn("DingContentComponentView", "isFastClick");
        }
        KeyboardUtil.hideKeyboard(this.activity);
    }

    private void openReceiverChooserAlt(DingContentModel model, View view) {
        // Same behaviour as openReceiverChooser. renderReceiver attaches it when receiverType is
        // neither 0 nor 1.
        if(!DingMessageUtils.isRapidClick()) {
            presenter.chooseReceivers(model);
        } else {
            ImLog.logWarn("DingContentComponentView", "isFastClick");
        }
        KeyboardUtil.hideKeyboard(this.activity);
    }

    /**
     * 单聊开关
     */
    private void bindSingleChatToggle(View receiverContainer, DingContentModel contentModel) {
        // The include is found and labelled only on the first call. The icon is made INVISIBLE
        // rather than GONE, so the label stays aligned with the other rows.
        if(receiverContainer == null) {
            return;
        }
        if(singleChatToggle == null) {
            View singleChatView = receiverContainer.findViewById(AppResources9.IdResources.ding_singlechat_include);
            singleChatView.setVisibility(View.VISIBLE);
           IconFontImageView iconView = singleChatView.findViewById(AppResources9.IdResources.ding_timer_icon);
            iconView.setVisibility(View.INVISIBLE);
            TextView label = singleChatView.findViewById(AppResources9.IdResources.ding_timer_label);
            label.setText(AppResources9.StringIds.ding_singlechat);
            singleChatToggle = singleChatView.findViewById(AppResources9.IdResources.btn_toggle);
        }
        // The listener is replaced on each call and writes isRepeat straight into the given model.
        singleChatToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean showPicker) {
                if(showPicker) {
                    contentModel.isRepeat = true;
                    // Turning single chat on is reverted when the receiver count already meets the
                    // limit. For example, with a limit of 20, switching on with 20 receivers shows
                    // the tip and flips the toggle back. That flip re-enters this listener with
                    // false.
                    if(contentModel.receiverIds.size() >= contentModel.repeatInterval) {
                        ToastUtil.showToast(getActivity(DingContentComponentView.this), singleChatLimitTip(contentModel.repeatInterval));
                        cb.setChecked(false);
                        contentModel.isRepeat = false;
                    }
                } else {
                    contentModel.isRepeat = false;
                }
            }
        });
    }

    private String singleChatLimitTip(int limit) {
        // Returns an empty string when activity is null, otherwise the tip with the limit filled
        // in.
        String tip = "";
         if(activity != null){
             tip = String.format(activity.getString(AppResources9.StringIds.ding_singlechat_numtip), limit+"");
         }
        return tip;
    }

    private void initTimerRow() {
        // Shows the timer include and sends taps on its label and time text to onClick. Each call
        // installs a new toggle listener.
        timerContainer = rootLayout.findViewById(AppResources9.IdResources.ding_timer_include);
        timerContainer.setVisibility(View.VISIBLE);
        TextView timerLabel = timerContainer.findViewById(AppResources9.IdResources.ding_timer_label);
        timerLabel.setOnClickListener(this);
        timerText = timerContainer.findViewById(AppResources9.IdResources.ding_time);
        timerText.setOnClickListener(this);
        timerToggle = timerContainer.findViewById(AppResources9.IdResources.btn_toggle);
        timerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean show) {
                if(show) {
                    // timerText's tag holds the last chosen Calendar, and switching off does not
                    // clear it. Reopening therefore starts at the previous choice; on first use
                    // the tag is null and the picker defaults to one hour ahead.
                    showDateTimePicker((Calendar)timerText.getTag());
                    contentModel.needReadStatus = true;
                } else {
                    timerText.setVisibility(View.GONE);
                    // The text is cleared because the picker's cancel handler treats empty text as
                    // "no time chosen" and then switches the toggle off.
                    timerText.setText("");
                    DingMessageUtils.setViewHeightFromDimen(timerContainer, AppResources9.DimenRes.dimen_56);
                    contentModel.needReadStatus = false;
                }
            }
        });
    }

    private void initNotifyRow() {
        // Builds the notify row in its collapsed state: the toggle is off, the type and time rows
        // and dividers 2 and 3 are hidden, and only divider 1 is shown.
        if(activity == null) {
            return;
        }

        View notifyToggleView = rootLayout.findViewById(AppResources9.IdResources.ding_notify_include);
        notifyToggleView.setOnClickListener(this);
        IconFontImageView iconView = notifyToggleView.findViewById(AppResources9.IdResources.ding_timer_icon);
        iconView.setIconFont(activity.getString(AppResources9.StringIds.taurus_v2_icon_notice_line));
        iconView.setVisibility(View.VISIBLE);
        TextView label = notifyToggleView.findViewById(AppResources9.IdResources.ding_timer_label);
        label.setText(AppResources9.StringIds.ding_notify);
        notifyText = notifyToggleView.findViewById(AppResources9.IdResources.ding_time);
        notifyText.setOnClickListener(this);
        String dingAlias = DingMessageUtils.getDingAlias();
        notifyText.setText(String.format(activity.getString(AppResources9.StringIds.ding_notify_tips), dingAlias));
        notifyText.setVisibility(View.VISIBLE);
        notifyText.setTextColor(activity.getResources().getColor(AppResources9.ColorRes.ding_notify_tips_color));
        notifyToggle = notifyToggleView.findViewById(AppResources9.IdResources.btn_toggle);
        // The listener uses notifyTypeContainer and notifyTimeContainer, which are assigned
        // further down. A tap can only fire it after this method has returned, so both are set by
        // then.
        notifyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean show) {
                if(show) {
                    // Switching on shows the summary with the first time option's label, reveals
                    // the type and time rows and their dividers, and sets isEditable. Switching
                    // off reverses all of these.
                    notifyText.setText(String.format(
                            getActivity(DingContentComponentView.this).getString(AppResources9.StringIds.ding_notify_tips_choosed),
                            ((StringPair2) getNotifyTimeOptions(DingContentComponentView.this).get(0)).second,
                            dingAlias
                    ));
                    notifyTypeContainer.setVisibility(View.VISIBLE);
                    notifyTimeContainer.setVisibility(View.VISIBLE);
                    getModel(DingContentComponentView.this).isEditable = true;
                    rootLayout.findViewById(AppResources9.IdResources.ding_item_divider2).setVisibility(View.VISIBLE);
                    rootLayout.findViewById(AppResources9.IdResources.ding_item_divider3).setVisibility(View.VISIBLE);
                } else {
                    notifyTypeContainer.setVisibility(View.GONE);
                    notifyTimeContainer.setVisibility(View.GONE);
                    rootLayout.findViewById(AppResources9.IdResources.ding_item_divider2).setVisibility(View.GONE);
                    rootLayout.findViewById(AppResources9.IdResources.ding_item_divider3).setVisibility(View.GONE);
                    notifyText.setText(String.format(
                            getActivity(DingContentComponentView.this).getString(AppResources9.StringIds.ding_notify_tips),
                            dingAlias
                    ));
                    getModel(DingContentComponentView.this).isEditable = false;
                }
            }
        });
        notifyTypeContainer = rootLayout.findViewById(AppResources9.IdResources.ding_choose_type_container);
        notifyTypeText = notifyTypeContainer.findViewById(AppResources9.IdResources.ding_choose_text);
        // The type row starts with the first type from loadNotifyTypes. When the cache has none,
        // that is the fallback "app" type.
        notifyTypeText.setText(String.format(activity.getString(AppResources9.StringIds.ding_notify_type_label), loadNotifyTypes().get(0).name));
        notifyTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifyTypePicker();
            }
        });
        notifyTimeContainer = rootLayout.findViewById(AppResources9.IdResources.ding_choose_notifytime_container);
        notifyTimeText = notifyTimeContainer.findViewById(AppResources9.IdResources.ding_choose_text);
        // The time row starts with the first option, the five-minute pair.
        notifyTimeText.setText(String.format(activity.getString(AppResources9.StringIds.ding_notify_time_label), DingMessageUtils.getDingAlias(), notifyTimeOptions.get(0).second));
        notifyTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifyTimePicker();
            }
        });
        rootLayout.findViewById(AppResources9.IdResources.ding_item_divider1).setVisibility(View.VISIBLE);
        rootLayout.findViewById(AppResources9.IdResources.ding_item_divider2).setVisibility(View.GONE);
        rootLayout.findViewById(AppResources9.IdResources.ding_item_divider3).setVisibility(View.GONE);
        notifyTypeContainer.setVisibility(View.GONE);
        notifyTimeContainer.setVisibility(View.GONE);
        notifyToggleView.setVisibility(View.VISIBLE);
    }

    public void setSourceType(String sourceType) {
        // Read by the first bindData only, so it has to be set before that call to change the
        // layout.
        this.sourceType = sourceType;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Three kinds of tap arrive here: the attachment title opens the picker, a row's remove
        // button deletes that attachment, and the timer label or time text reopens the date
        // picker.
        if (id == AppResources9.IdResources.ding_content_atta_title) {
            showAttachmentPicker();
        } else if (id == AppResources9.IdResources.ding_attachment_remove) {
            // The remove button's tag is the attachment, and removeViewMap gives the row it
            // belongs to. The row is removed from the container and the attachment from the list,
            // and the title then shows the container's new child count.
            DingAttachment attachment = (DingAttachment)view.getTag();
            View attachmentView = removeViewMap.get(view);
            this.attachmentContainer.removeView(attachmentView);
            // List.remove(Object) drops the first element equal to the tag, which keeps the list
            // in step with the rows.
            this.attachmentDing.attachments.remove(attachment);
            updateAttachmentTitle(attachmentContainer.getChildCount());
        } else if (id == AppResources9.IdResources.ding_timer_label || id == AppResources9.IdResources.ding_time) {
            // The picker reopens only while the timer toggle has set needReadStatus.
            if(contentModel.needReadStatus) {
                showDateTimePicker((Calendar)timerText.getTag());
            }
        }
    }

    private void showDateTimePicker(Calendar calendar) {
        // With no earlier choice the picker opens one hour from now. For example, at 14:20 it
        // opens at 15:20.
        if(calendar == null) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 1);
        }
        dateTimeFragment = DateTimeWheelSelectActionSheetFragment.newInstance(calendar, true, true, true, true, true);
        dateTimeFragment.setListener(new DateTimeWheelSelectActionSheetFragment.OnDateTimeWheelSelectListener() {
            @Override
            public void onDateTimeSelected(Calendar calendar) {
                String timerString = DingMessageUtils.formatFullTime(calendar.getTimeInMillis());
                timerText.setText(timerString);
                timerText.setTag(calendar);
                // The seconds are subtracted, but any milliseconds stay. For example, 15:20:37.250
                // is stored as 15:20:00.250.
                getModel(DingContentComponentView.this).createTime = calendar.getTimeInMillis() - calendar.get(Calendar.SECOND) * 1000;
                // With a time shown, the row grows from dimen_56 to dp68 to fit the extra line of
                // text.
                DingMessageUtils.setViewHeightFromDimen(timerContainer, AppResources9.DimenRes.dp68);
                timerText.setVisibility(View.VISIBLE);
            }
        });
        dateTimeFragment.setCancelListener(new TaurusActionSheetFragment.CancelListener() {
            @Override
            public void onCancel() {
                // Cancelling before any time was chosen turns the toggle off and clears
                // needReadStatus. setChecked(false) also re-enters the toggle listener, which
                // repeats the hiding. Cancelling after a choice keeps the earlier time.
                if(TextUtils.isEmpty(timerText.getText())) {
                    getModel(DingContentComponentView.this).needReadStatus = false;
                    if(timerToggle != null) {
                        timerToggle.setChecked(false);
                        timerText.setVisibility(View.GONE);
                        DingMessageUtils.setViewHeightFromDimen(timerContainer, AppResources9.DimenRes.dimen_56);
                    }
                } else {
                    timerText.setVisibility(View.VISIBLE);
                    DingMessageUtils.setViewHeightFromDimen(timerContainer, AppResources9.DimenRes.dp68);
                }
            }
        });
        // The context is cast to FragmentActivity to reach its fragment manager. The picker is not
        // shown when there is no context.
        if(getContext() != null) {
            dateTimeFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dateTimePicker");
        }
    }

    private void showAttachmentPicker() {
        if(getContext() == null) {
            return;
        }
        // At nine rows the picker is refused and a tip is shown. The pickers are also told to
        // return no more than 9 minus the current count.
        if (this.attachmentContainer.getChildCount() >= 9) {
            ToastUtil.showToast(activity, activity.getString(AppResources9.StringIds.ding_attachent_choose_tip));
            return;
        }
        if (this.attachmentActionSheet == null) {
            // Built once, so whether the disk item appears depends on the setting at the first
            // tap. Item positions are fixed: 0 is "alblum" and 1 is "yunpan".
            TaurusActionSheet.TaurusActionSheetBuilder builder = (new TaurusActionSheet.TaurusActionSheetBuilder("attachment"))
                    .setHeaderTitle(this.activity.getString(AppResources9.StringIds.ding_create_choose_attachment));
            builder.addItem(NormalActionItem.create("alblum", this.activity.getString(AppResources9.StringIds.ding_create_choose_attachment_xc)));
            if(!SettingUtil.getBoolean(AppResources9.StringIds.disable_disk, false)) {
                builder.addItem(NormalActionItem.create("yunpan", DingMessageUtils.getCspaceName()));
            }
            builder.setItemClickListener((v, tag, location) -> DingContentComponentView.this.onAttachmentSourceChosen(v, tag, location));
            this.attachmentActionSheet = builder.build();
        }
        if(activity != null) {
            // The sheet is not shown once the activity is finishing.
            if (!activity.isFinishing()) {
                this.attachmentActionSheet.show2((FragmentActivity) this.activity);
            }
        }
    }

    private void onAttachmentSourceChosen(View view, String tag, int location) {
        // Location 0 is the album. The receiver is registered before the album opens so its result
        // broadcast cannot arrive unheard. The album may return up to 9 minus the current row
        // count; for example, with 4 rows, 5 items.
        if (location == 0) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.taurus.todo.choose.image");
            filter.addAction("com.workapp.choose.picture.from.album.cancel");
            filter.addAction("com.workapp.choose.pictire.from.crop");
            LocalBroadcastManager.getInstance(activity).registerReceiver(attachmentReceiver, filter);
            openAlbum(activity, 8, "com.alibaba.taurus.todo.choose.image", 9 - this.attachmentContainer.getChildCount());
        }else if(location == 1) {
            // Location 1 is the disk item, which allows multiple selection capped at the remaining
            // slots.
            DiskOperations diskOperations = TaurusSdk.getService(DiskOperations.class);
            SelectOptions.Builder builder = new SelectOptions.Builder(SelectType.FILE);
            builder.setAllowMultiple(true);
            builder.setIndex(9 - this.attachmentContainer.getChildCount());
            diskOperations.selectItems(builder.build(), new DiskOperations.ResultCallback<List<DiskFile>>() {
                @Override
                public void onResult(List<DiskFile> selectList, DiskOperations.ActionCallback callback) {
                    // Each disk file becomes an attachment with fileSource 1, which
                    // onAttachmentClicked later uses to pick the disk preview. It joins the list
                    // at once, while its row is added through ThreadPool.post. After the loop the
                    // disk callback is told the result was taken.
                    for(int i = 0; i < selectList.size(); i ++) {
                        DiskFile file = selectList.get(i);
                        DingAttachment attachment = new DingAttachment();
                        attachment.fileName = file.getName();
                        attachment.fileSize = file.getSize();
                        attachment.filePath = file.getPath();
                        attachment.dentryId = file.getId();
                        attachment.spaceId = file.getSpaceId();
                        attachment.fileType = file.getContentType();
                        attachment.fileSource = 1;
                        attachmentDing.attachments.add(attachment);
                        ThreadPool.getInstance().post(() -> addAttachment(attachment));
                    }
                    callback.onSuccess();
                }

                private void addAttachment(DingAttachment attachment) {
                    addAttachmentView(attachment);
                }
            });
        }
    }

    private void showNotifyTypePicker() {
        // Builds the sheet once from loadNotifyTypes. The click listener keeps that same list, so
        // a location always maps to the type shown at that position.
        if(activity == null) {
            return;
        }
        if(notifyTypeActionSheet == null) {
            TaurusActionSheet.TaurusActionSheetBuilder builder = (new TaurusActionSheet.TaurusActionSheetBuilder("nofitytype"))
                    .setHeaderTitle(this.activity.getString(AppResources9.StringIds.ding_notify_type_title));
            List<DingTypeModel> notifyTypes = loadNotifyTypes();
            for(DingTypeModel type : notifyTypes) {
                builder.addItem(NormalActionItem.create(type.id, type.name));
            }
            builder.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, String tag, int location) {
                    DingTypeModel type = notifyTypes.get(location);
                    // A disabled type only shows its disabledTip, and the current choice stays
                    // unchanged.
                    if(!type.enabled) {
                        ToastUtil.showToast(getActivity(DingContentComponentView.this), type.disabledTip);
                        return;
                    }
                    // The item tag is the type id given to NormalActionItem.create, and it is
                    // stored as the model's source.
                    getModel(DingContentComponentView.this).source = tag;
                    getNotifyTypeText(DingContentComponentView.this).setText(String.format(getActivity(DingContentComponentView.this)
                            .getString(AppResources9.StringIds.ding_notify_type_label), type.name)
                    );
                }
            });
            notifyTypeActionSheet = builder.build();
        }
        if (activity != null) {
            if (!activity.isFinishing()) {
                notifyTypeActionSheet.show2((FragmentActivity) activity);
            }
        }
    }

    private void showNotifyTimePicker() {
        // The sheet's item tags are the option first values. Picking one sets reminderSeconds and
        // updates both the time row and the notify summary.
        if(activity == null) {
            return;
        }
        if(notifyTimeActionSheet == null) {
            TaurusActionSheet.TaurusActionSheetBuilder builder = (new TaurusActionSheet.TaurusActionSheetBuilder("nofitytime"))
                    .setHeaderTitle(this.activity.getString(AppResources9.StringIds.ding_notify_time_title));
            for(StringPair2 pair : notifyTimeOptions) {
                builder.addItem(NormalActionItem.create(pair.first, pair.second));
            }
            builder.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View v, String tag, int location) {
                    // For example, the "600" tag sets reminderSeconds to 600. A tag that cannot be
                    // parsed falls back to 500.
                    try {
                        getModel(DingContentComponentView.this).reminderSeconds = Integer.parseInt(tag);
                    }catch (NumberFormatException e) {
                        getModel(DingContentComponentView.this).reminderSeconds = 500;
                    }
                    StringPair2 pair = (StringPair2) getNotifyTimeOptions(DingContentComponentView.this).get(location);
                    getNotifyTimeText(DingContentComponentView.this).setText(String.format(getActivity(DingContentComponentView.this)
                            .getString(AppResources9.StringIds.ding_notify_time_label), DingMessageUtils.getDingAlias(), pair.second));
                    getNotifyText(DingContentComponentView.this).setText(String.format(getActivity(DingContentComponentView.this)
                            .getString(AppResources9.StringIds.ding_notify_tips_choosed), pair.second, DingMessageUtils.getDingAlias()));
                }
            });
            notifyTimeActionSheet = builder.build();
        }
        if (activity != null) {
            if (!activity.isFinishing()) {
                notifyTimeActionSheet.show2((FragmentActivity) activity);
            }
        }
    }

    private List<DingTypeModel> loadNotifyTypes() {
        // Reads the permitted notify types from KeyValueCache under "ding_permission".
        List<DingTypeModel> notifyTypes;
        try {
            notifyTypes = (List<DingTypeModel>) KeyValueCache.getInstance().get("ding_permission");
        } catch (Exception e) {
            e.printStackTrace();
            notifyTypes = null;
        }
        // With nothing cached, the list holds a single enabled "app" type, so the type row and
        // sheet always have at least one item on this path.
        if(notifyTypes == null) {
            notifyTypes = new ArrayList<>();
            notifyTypes.add(new DingTypeModel("app", DingMessageUtils.formatWithDingAlias(activity.getResources().getString(AppResources9.StringIds.app_ding_type_name)), "", 1, true, "", true));
        }
        return notifyTypes;
    }

    /**
     * Registered in onAttachmentSourceChosen before the album opens. It logs a cancel, or turns
     * the returned picks into attachments. It then unregisters itself after any action it
     * receives, so each album visit needs its own registration.
     */
    BroadcastReceiver attachmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.workapp.choose.file.from.picker.cancel".equals(intent.getAction())){
                TaurusLogger.error("DingContentComponentView", "chooseFile", "user cancel");
            }
            if("com.workapp.choose.picture.from.album.cancel".equals(intent.getAction())){
                TaurusLogger.error("DingContentComponentView", "chooseImg", "user cancel");
            }else if("com.alibaba.taurus.todo.choose.image".equals(intent.getAction())){
                ArrayList<PhotoPickResult> results = (ArrayList<PhotoPickResult>) intent.getSerializableExtra("com.workapp.choose.pictire.from.album.results");
                List<DingAttachment> attachments = new ArrayList<>();
                if(results != null){
                    for(int i = 0; i < results.size(); i ++) {
                        PhotoPickResult pickResult = results.get(i);
                        // The url field is used when it is non-empty; otherwise originUrl.
                        String filePath = !TextUtils.isEmpty(pickResult.url) ? pickResult.url : pickResult.originUrl;
                        File multiPic = new File(filePath);
                        DingAttachment attachment = new DingAttachment();
                        attachment.fileName = multiPic.getName();
                        // File.length() gives 0 for a missing file, and addAttachmentView then
                        // hides the size text.
                        attachment.fileSize = multiPic.length();
                        attachment.filePath = multiPic.getPath();
                        attachment.fileSource = 0;
                        // Type 0 becomes "picture" and type 1 "video". Any other type leaves
                        // fileType unset, and onAttachmentClicked then opens no preview for that
                        // attachment.
                        if(pickResult.type == 0){
                            attachment.fileType = "picture";
                        }else if(pickResult.type == 1){
                            attachment.fileType = "video";
                        }
                        attachmentDing.attachments.add(attachment);
                        addAttachmentView(attachment);
                    }
                }
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };

    /**
     * Opens the album page with a bundle of picker flags. callbackAction is the broadcast action
     * sent back on completion, and totalNum is how many items may be chosen.
     */
    public static void openAlbum(Activity activity, int requestCode, String callbackAction, int totalNum) {
        Bundle bundle = new Bundle(16);
        bundle.putBoolean("k_use_album_v2", true);
        bundle.putString("completed_back_to_target_action", callbackAction);
        bundle.putBoolean("send_origin_picture", false);
        bundle.putBoolean("album_need_save", true);
        bundle.putBoolean("album_need_pre_compress", true);
        bundle.putBoolean("video_compress", true);
        bundle.putBoolean("album_need_pre_decode", true);
        bundle.putBoolean("album_show_video", true);
        bundle.putBoolean("is_start_for_result", true);
        bundle.putInt("album_choose_num", totalNum);
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode, bundle);
    }

    /**
     * Maps each remove button to its attachment row, so onClick can find the row to remove from
     * the button alone.
     */
    private HashMap<View, View> removeViewMap = new HashMap<>();

    /**
     * Adds one removable attachment row and refreshes the title from the new child count. Both the
     * row and its remove button carry the attachment as their tag.
     */
    private void addAttachmentView(DingAttachment attachment) {
        // Inflated with no parent, so addView below attaches it with the container's default
        // layout params.
        View attachmentView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.ding_content_attachment_view, null);
        attachmentView.setTag(attachment);
        attachmentView.findViewById(AppResources9.IdResources.ding_attachment_label_icon).setVisibility(View.GONE);
        attachmentView.findViewById(AppResources9.IdResources.ding_attachment_label).setVisibility(View.GONE);
        View attaRemoveView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_remove);
        attaRemoveView.setVisibility(View.VISIBLE);
        attaRemoveView.setOnClickListener(this);
        attaRemoveView.setTag(attachment);
        removeViewMap.put(attaRemoveView, attachmentView);
        TUrlImageView imageView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_icon);
        imageView.setImageResource(DingMessageUtils.getFileIconResId(attachment.fileName));
        TextView textView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_name);
        textView.setText(attachment.fileName);
        TextView sizeView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_size);
        // A size of 0 hides the size text instead of showing a formatted zero.
        if (attachment.fileSize == 0){
            sizeView.setVisibility(View.GONE);
        }else {
            sizeView.setText(DingMessageUtils.formatFileSize(attachment.fileSize));
            sizeView.setVisibility(View.VISIBLE);
        }
        attachmentView.setOnClickListener(view -> DingContentComponentView.this.onAttachmentClicked(view));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = this.activity.getResources().getDimensionPixelSize(AppResources9.DimenRes.dp16);
        // The top padding is padding minus itself, which is 0. With dp16 the row gets 16dp on the
        // left, right and bottom and none on top.
        attachmentView.setPadding(padding, padding-padding, padding, padding);
        this.attachmentContainer.addView(attachmentView);
        updateAttachmentTitle(attachmentContainer.getChildCount());
    }

    private void onAttachmentClicked(View view) {
        // Disk attachments, with fileSource 1, preview through their dentry and space ids. Album
        // attachments play as video or preview as a picture, depending on fileType.
        if(view.getTag() != null) {
            DingAttachment attachment = (DingAttachment)view.getTag();
            if(attachment.fileSource == 1) {
                DingMessageUtils.previewSpaceFile(attachment.dentryId, attachment.spaceId, attachment.fileName, attachment.fileSize);
            } else {
                if("video".equals(attachment.fileType)){
                    VideoActivity.start(getContext(), attachment.filePath);
                }else if("picture".equals(attachment.fileType)){
                    DingMessageUtils.previewImage(activity, attachment.filePath, null, "docPreview");
                }
            }
        }
    }

    /**
     * Does nothing. renderFile installs it as the file container's click handler, so taps there do
     * nothing.
     */
    private static void ignoreView(View view) {
    }

    /**
     * Adds the editable text box bound to attachmentDing.text and shows the 5000-character limit
     * as its hint.
     */
    private void addEditText(FrameLayout parent) {
        View addTxtLy = LayoutInflater.from(parent.getContext()).inflate(AppResources9.LayoutIds.ding_create_edit_view, parent);
        EditText textContent = addTxtLy.findViewById(AppResources9.IdResources.ding_content_text);
        textContent.setText(attachmentDing.text);
        final String tip = String.format(activity.getResources().getString(AppResources9.StringIds.ding_msg_input_tip), "5000");
        textContent.setHint(tip);
        textContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over the limit, the extra text is deleted and a toast is shown. The delete fires
                // afterTextChanged again with exactly 5000 characters, which takes the else branch
                // and stores the text. For example, 5003 characters become 5000 and are stored.
                int oldSize= s.length();
                if(oldSize > 5000){
                    ToastUtil.showToast(getActivity(DingContentComponentView.this), tip);
                    s.delete(5000, oldSize);
                }else{
                    attachmentDing.text = s.toString();
                }
            }
        });
    }

    private void renderTextDing(FrameLayout parent, Object object, boolean isArticle) {
        // The recipient must be a TextDing. When isArticle is true the text is editable, with the
        // same 5000-character limit and no hint; otherwise it is shown read-only with emoji
        // support.
        TextDing textDing = (TextDing)object;
        if(isArticle) {
            View addTxtLy = LayoutInflater.from(parent.getContext()).inflate(AppResources9.LayoutIds.ding_create_edit_view, parent);
            EditText textContent = addTxtLy.findViewById(AppResources9.IdResources.ding_content_text);
            textContent.setText(textDing.text);
            final String tip = String.format(activity.getResources().getString(AppResources9.StringIds.ding_msg_input_tip), "5000");
            textContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int oldSize= s.length();
                    if(oldSize > 5000){
                        ToastUtil.showToast(getActivity(DingContentComponentView.this), tip);
                        s.delete(5000, oldSize);
                    }else{
                        textDing.text = s.toString();
                    }
                }
            });
        } else {
            View textContent = LayoutInflater.from(parent.getContext()).inflate(AppResources9.LayoutIds.ding_content_text_view, parent);
            TextView textView = textContent.findViewById(AppResources9.IdResources.ding_content_text);
            if(textView instanceof EmojiconTextView) {
                ((EmojiconTextView)textView).setEmotionEnabled(true);
            }
            textView.setText(textDing.text);
            SpannableString sp = new SpannableString(textView.getText());
            // The TextView's context is cast to Activity, so this layout has to be inflated under
            // an Activity context.
            EmojiTextHelper.setEmojiText((Activity)textView.getContext(), sp, textView, textDing.text);
        }
    }

    private void renderUrlDing(FrameLayout parent, Object recipient) {
        // Draws a URL ding as editable text plus a link preview. A null recipient draws nothing.
        if (recipient == null) {
            return;
        }
        try {
            final URLDing urlMarker = (URLDing) recipient;
            View addTxtLy = LayoutInflater.from(parent.getContext()).inflate(AppResources9.LayoutIds.ding_jsapi_create_edit_view, parent);
            renderUrlPreview(addTxtLy, recipient);
            EditText textContent = addTxtLy.findViewById(AppResources9.IdResources.ding_content_text);
            textContent.setText(urlMarker.text);
            // The text can be edited only when the model's sendSilently is set. Otherwise the box
            // is disabled.
            if (contentModel != null && contentModel.sendSilently) {
                textContent.setEnabled(true);
            }else{
                textContent.setEnabled(false);
            }
            textContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int oldSize = s.length();
                    // Extra text past 5000 characters is cut without a toast, and the re-fired
                    // callback then stores the 5000-character text.
                    if (oldSize > 5000) {
                        s.delete(5000, oldSize);
                    } else {
                        urlMarker.text = s.toString();
                    }
                }
            });

        } catch (Exception e) {
            TaurusLogger.error("DingContentComponentView", "urlText", e.getMessage());
        }
    }

    private void renderUrlPreview(View view, Object recipient) {
        // Fills the link preview card. With no url the card is left as the layout defines it, and
        // the title, content and icon are not set.
        if (recipient == null) {
            return;
        }

        URLDing marker = (URLDing) recipient;
        if (marker == null || TextUtils.isEmpty(marker.url)) {
            return;
        }

        view.findViewById(AppResources9.IdResources.ding_url_item_view).setVisibility(View.VISIBLE);
        TUrlImageView icon = view.findViewById(AppResources9.IdResources.url_ding_icon);
        icon.setImageUrl(marker.iconMediaId);
        icon.setErrorDrawable(getContext().getDrawable(AppResources9.DrawableRes.ding_url_defalut));
        RoundedBgTextView textMessage = view.findViewById(AppResources9.IdResources.ding_text_message);
        textMessage.setVisibility(View.GONE);
        TextView urlTitle = view.findViewById(AppResources9.IdResources.url_ding_title);
        urlTitle.setText(marker.title);
        TextView urlContent = view.findViewById(AppResources9.IdResources.url_ding_content);
        urlContent.setText(marker.content);
    }

    private void renderVoice(FrameLayout contentContainer, Object object) {
        final AudioDing audio = (AudioDing)object;
        View view = LayoutInflater.from(contentContainer.getContext()).inflate(AppResources9.LayoutIds.ding_content_audio_view, contentContainer);
        final DingAudioTrackView audioTrack = view.findViewById(AppResources9.IdResources.ding_audio_track);

        TextView tvAudioDuration = view.findViewById(AppResources9.IdResources.ding_audio_duration);
        StringBuilder sb = new StringBuilder();
        // The duration is shown in whole seconds by integer division; for example, 5800 ms shows
        // as 5. Backslashes in the format resource are replaced by double quotes before
        // formatting.
        sb.append(String.format(activity.getString(AppResources9.StringIds.audio_duration_format).replace("\\", "\""), (audio.duration / 1000L)));
        tvAudioDuration.setText(sb.toString());

        // The stub is looked up in the activity, not the container. Once inflated, a ViewStub is
        // replaced in the layout, so this works once per activity; contentRendered stops
        // renderContent from running twice.
        View viewStub = activity.findViewById(AppResources9.IdResources.ding_audio_play_btn_view_stub);
        final View playBtn = ((ViewStub)viewStub).inflate().findViewById(AppResources9.IdResources.ding_audio_play_btn);

        playBtn.setOnClickListener(clickedView -> DingContentComponentView.this.playAudio(audio, audioTrack, playBtn, clickedView));
    }

    private void playAudio(final AudioDing audio, final DingAudioTrackView audioTrack, final View btn, View btn2) {
        // Records the audio so onDestroy can stop it. The player callbacks keep the button's
        // selected state and the track progress in step.
        playingAudio = audio;
        DingAudioPlayer.getInstance().play(audio, new DingAudioPlayer.PlayerListenerAdapter() {
            @Override
            public void onStart(Object marker) {
                audioTrack.setProgress(0);
                btn.setSelected(true);
            }

            @Override
            public void onPause(Object marker) {
                btn.setSelected(false);
            }

            @Override
            public void onResume(Object marker) {
                btn.setSelected(true);
            }

            @Override
            public void onError(Object mediaMarker, int status) {
                audioTrack.setProgress(0);
                btn.setSelected(false);
            }

            @Override
            public void onProgress(Object marker, int progress, int duration) {
                // Progress is shown as a percentage. For example, 1500 of 6000 gives 25. With a
                // duration of 0 the float division gives Infinity or NaN, which the int cast turns
                // into Integer.MAX_VALUE or 0.
                audioTrack.setProgress((int)((float)progress * 100.0F / (float)duration));
            }

            @Override
            public void onComplete(Object marker) {
                audioTrack.setProgress(0);
                btn.setSelected(false);
            }
        });
    }


    private void renderFile(ViewGroup viewGroup, Object markerObj) {
        // Shows the file as a read-only attachment row with its remove button hidden. The size
        // text is always set, even when it is 0.
        FileDing marker = (FileDing) markerObj;
        View attachmentView = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources9.LayoutIds.ding_content_attachment_view, viewGroup);
        TUrlImageView imageView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_icon);
        attachmentView.findViewById(AppResources9.IdResources.ding_attachment_remove).setVisibility(View.GONE);
        imageView.setImageResource(DingMessageUtils.getFileIconResId(marker.fileName));
        TextView textView = attachmentView.findViewById(AppResources9.IdResources.ding_attachment_name);
        textView.setText(marker.fileName);

        TextView sizeView= attachmentView.findViewById(AppResources9.IdResources.ding_attachment_size);
        sizeView.setText(DingMessageUtils.formatFileSize(marker.fileSize));
        viewGroup.setOnClickListener(clickedView -> ignoreView(clickedView));
    }

    private void renderImage(FrameLayout container, final Object markerObj) {
        // Shows the picture with 12dp padding on every side. The image view is sized from the
        // model's width and height before the path is loaded.
        ImageDing marker = (ImageDing)markerObj;
        View input = LayoutInflater.from(container.getContext()).inflate(AppResources9.LayoutIds.ding_content_image_view, container);
        container.setPadding(DensityUtil.dpToPx(activity, 12.0F), DensityUtil.dpToPx(activity, 12.0F),DensityUtil.dpToPx(activity, 12.0F),DensityUtil.dpToPx(activity, 12.0F));
        TUrlImageView imageView = input.findViewById(AppResources9.IdResources.ding_content_image_view);
        ImageTool.computeImageLayout(imageView, marker.width, marker.height, marker.path);
        imageView.setPlaceHoldForeground(container.getContext().getDrawable(AppResources9.DrawableRes.default_url_image_placeholder));
        imageView.setErrorImageResId(AppResources9.DrawableRes.default_error_image_placeholder);
        imageView.setImageUrl(marker.path);
    }

    private void renderVideo(FrameLayout parent, final Object markerObj) {
        // Same layout as renderImage, using the cover picture. It adds the size text and the
        // duration in whole seconds, formatted as in renderVoice.
        final VideoDing marker = (VideoDing)markerObj;
        View input = LayoutInflater.from(parent.getContext()).inflate(AppResources9.LayoutIds.ding_content_video_view, parent);
        parent.setPadding(DensityUtil.dpToPx(activity, 12.0F), DensityUtil.dpToPx(activity, 12.0F),DensityUtil.dpToPx(activity, 12.0F),DensityUtil.dpToPx(activity, 12.0F));
        TUrlImageView imageView = input.findViewById(AppResources9.IdResources.ding_content_video_image_view);
        ImageTool.computeImageLayout(imageView, marker.width, marker.height, marker.coverPicPath);
        imageView.setPlaceHoldForeground(parent.getContext().getDrawable(AppResources9.DrawableRes.default_url_image_placeholder));
        imageView.setErrorImageResId(AppResources9.DrawableRes.default_url_image_placeholder);
        imageView.setImageUrl(marker.coverPicPath);

        TextView tvVideoDur;
        TextView tvVideoSize = input.findViewById(AppResources9.IdResources.tv_video_size);
        tvVideoSize.setText(DingMessageUtils.formatFileSize(marker.fileSize));

        tvVideoDur = input.findViewById(AppResources9.IdResources.tv_video_time);
        tvVideoDur.setText(String.format(activity.getString(AppResources9.StringIds.audio_duration_format).replace("\\", "\""), (marker.duration / 1000L)));

    }

    public void showModifyNotifyDialog(final DingContentComponentPresenter.SendConfirmCallback callback) {
        // The dialog is built on the first call and kept. Its buttons therefore keep calling the
        // callback from that first call. The negative button sets isSent false and the positive
        // sets it true before the callback runs.
        if (modifyNotifyDialog == null) {
            TaurusDialog.Builder builder = new TaurusDialog.Builder(getContext());
            builder.setMessageText(getContext().getResources().getString(AppResources9.StringIds.ding_modify_notify_tip));
            builder.addNegativeButton(getContext().getResources().getString(AppResources9.StringIds.ding_modify_notify_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getModel(DingContentComponentView.this).isSent = false;
                    dialog.dismiss();
                    callback.onConfirm(false);
                }
            });
            builder.addPositiveButton(getContext().getResources().getString(AppResources9.StringIds.ding_modify_notify_positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getModel(DingContentComponentView.this).isSent = true;
                    dialog.dismiss();
                    callback.onConfirm(true);
                }
            });
            modifyNotifyDialog = builder.create();
        }
        modifyNotifyDialog.show();
    }

    /**
     * These static getters give the anonymous listeners access to this view's private fields.
     */
    public static TextView getNotifyText(DingContentComponentView view) {
        return view.notifyText;
    }

    public static Activity getActivity(DingContentComponentView view) {
        return view.activity;
    }

    public static DingContentModel getModel(DingContentComponentView view) {
        return view.contentModel;
    }

    public static TextView getNotifyTypeText(DingContentComponentView view) {
        return view.notifyTypeText;
    }

    public static TextView getNotifyTimeText(DingContentComponentView view) {
        return view.notifyTimeText;
    }

    /**
     * Returns the raw list, so callers cast each element to StringPair2.
     */
    public static List getNotifyTimeOptions(DingContentComponentView view) {
        return view.notifyTimeOptions;
    }

    public Marker2 getAttachment() {
        // Returns attachmentDing only while bodyType is "attachment", which is always the case for
        // new dings and for modify mode with an attachment body. Otherwise it returns null.
        return "attachment".equals(contentModel.bodyType) ? attachmentDing : null;
    }

    public void showCancelModifyDialog() {
        // Built once. The positive button finishes the hosting activity when the context is one,
        // and the negative button only closes the dialog.
        if (cancelModifyDialog == null) {
            TaurusDialog.Builder builder = new TaurusDialog.Builder(getContext());
            builder.setMessageText(getContext().getResources().getString(AppResources9.StringIds.ding_modify_cancle_tip));
            builder.addNegativeButton(getContext().getResources().getString(AppResources9.StringIds.ding_modify_cancle_negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.addPositiveButton(getContext().getResources().getString(AppResources9.StringIds.ding_modify_cancle_positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(getContext() instanceof Activity) {
                        ((Activity)getContext()).finish();
                    }
                    dialog.dismiss();
                }
            });
            cancelModifyDialog = builder.create();
        }
        cancelModifyDialog.show();
    }

    /** A send has failed: the progress shown for it is hidden, so the user can send again. */
    public void resetSendState() {
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers an album visit that never sent a broadcast, which would otherwise leave the
        // receiver registered.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(attachmentReceiver);
        // The player is stopped only when the holder reports state 1 and its current tag is this
        // view's audio, by reference. Playback started elsewhere keeps running.
        if (BootstrapHolder.getInstance().getState() == 1 &&
                BootstrapHolder.getInstance().getCurrentTag() == playingAudio) {
            playingAudio = null;
            BootstrapHolder.getInstance().stop();
        }
    }
}
