/*
 * A chat input bar, built as a RelativeLayout, that inflates one of two layouts chosen once by a
 * feature gate and keeps its buttons in step with an input mode field and the edit box's text.
 * Every text change re-runs updateSendModeView, which chooses between the send and add-app buttons
 * and redraws the face button. When auto-translate is on, a text change also schedules
 * translateRunnable through a Handler with a debounce, and the host returns the result through
 * setTranslateResult. Footers for emotions, chat apps and voice-to-text, plus the translate,
 * comment, send-request and dynamic-emotion areas, are inflated from ViewStubs on first use, so
 * setters that reach them earlier either create them or do nothing. Typed text and media previews
 * together decide the state reported to InputCheckCallback.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerDialog;
import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerDialogV2;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.DynamicEmotionView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.chatapp.ChatAppFooterContainer;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.OnTextContextMenuClickListener;
import com.alibaba.android.dingtalkbase.widgets.views.voicetext.VoiceInputPanel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSONObject;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;
import com.laiwang.protocol.media.MediaType;

import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.AppResources;
import taurus.ColorUtils3;
import taurus.CompatHelper;
import taurus.EditTextHelper;
import taurus.EmotionConfig;
import taurus.GaeaFeatureGates;
import taurus.IconFontDrawable2;
import taurus.IconFontHelper;
import taurus.InputCheckCallback;
import taurus.LabelPair;
import taurus.MediaActionListener;
import taurus.MediaPreviewAdapter;
import taurus.PreferenceStore;
import taurus.RedDotHelper;
import taurus.ResourceUtils;
import taurus.StringUtils3;
import taurus.TextPair;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import taurus.UserTracker;

/**
 * Custom Input Panel View.
 */
public class InputPanelView extends RelativeLayout {

    /**
     * The four values stored in inputMode. updateSendModeView only lays out buttons for TEXT_MODE,
     * FACES_MODE and VOICE_MODE; VOICE_TO_TEXT_MODE leaves the row as it was and only updates the
     * compat helper and the face button. switchToSendMode accepts only the first three.
     */
    public static final int TEXT_MODE = 1;
    public static final int VOICE_MODE = 2;
    public static final int FACES_MODE = 3;
    public static final int VOICE_TO_TEXT_MODE = 4;

    private static final String TAG = InputPanelView.class.getSimpleName();

    /**
     * 是否显示 多功能区
     */
    private boolean addAppEnabled = true;
    /**
     * 是否显示 表情功能区
     */
    private boolean faceEnabled = true;
    /**
     * 是否显示 录音功能区
     */
    private boolean voiceRecordEnabled = true;

    /**
     * Read once when the view is constructed, so a later change of the gate does not affect an
     * existing panel. It picks the layout in init and, when true, leaves emotionFooterView and
     * voiceToTextFooterView null there, so they are inflated later from their ViewStubs by
     * ensureEmotionFooter and ensureVoiceToTextFooter.
     */
    private boolean useV2Layout = GaeaFeatureGates.isInputPanelV2Enabled();

    /**
     * Tip shown in place of the edit hint when setTextHint is called with onlySetEditHint false.
     * afterTextChanged shows it only while the edit box is empty and the tip has text.
     */
    private TextView singleTipsText;


    /**
     * Returns the same EmojiconEditText as getSendMessageEditText, typed as EditText.
     */
    public EditText getInputEditText() {
        return sendMessageEdit;
    }

    /**
     * Returns false only when the edit box was not found in the inflated layout; otherwise paste
     * is disabled through EditTextHelper and true is returned.
     */
    public boolean disableInputEditPaste() {
        if (sendMessageEdit != null) {
            EditTextHelper.disablePaste(sendMessageEdit);
            return true;
        }
        return false;
    }

    /**
     * Callbacks forwarded from the edit box's TextWatcher in setupTextWatcher. onBeforeTextChanged
     * is passed on as is, while onTextChanged2 and onAfterTextChanged are called after the panel's
     * own handling for that step, so listeners see the buttons and translate area already updated.
     */
    public interface TextChangeListener {
        void onAfterTextChanged(Editable s);

        void onTextChanged2(CharSequence s, int start, int before, int count);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after);
    }

    /**
     * 输入框是否有内容，即是否有文字输入。
     */
    private boolean hasText = false;
    /**
     * Set when the media preview list has items. refreshSendButton combines it with hasText, so a
     * message with only attachments still counts as sendable.
     */
    private boolean hasMedia = false;
    /**
     * Chooses the language picker: true uses CustomLanguagePickerDialogV2, fed by setLanguageData,
     * and false uses the first-version dialog with filteredLanguagePairs.
     */
    private boolean useDynamicLanguageConfig = true;
    /**
     * 发送按钮是否被隐藏
     */
    private boolean sendButtonHidden = false;

    /**
     * Null unless enabledCompat is called. When present, it is attached and detached with the
     * window and told to show increasedView only in VOICE_MODE.
     */
    private CompatHelper compatHelper;
    private View increasedView;
    /**
     * 表情中心角标
     */
    private boolean faceNewIconShown;

    /**
     * 表情按钮 gif 提示
     */
    private boolean faceGifTips;
    /**
     * Current state of the dynamic emotion panel; switchDynamicEmotionView acts only when the
     * requested state differs from it.
     */
    private boolean dynamicEmotionSwitched;
    /**
     * 是否显示 动态表情入口
     */
    private boolean dynamicEmotionVisible;

    /**
     * Guards the one-time inflation of dynamicEmotionStub, because a ViewStub can be inflated only
     * once.
     */
    private boolean dynamicEmotionInflated;


    /**
     * Takes effect on the next updateSendModeView run. When the add-app button is disabled and the
     * text is blank, this shows the send button even though it stays disabled.
     */
    public void setForceShowSend(boolean show) {
        forceShowSend = show;
    }

    private boolean forceShowSend;
    /**
     * 初始为文本发送模式
     */
    private int inputMode = TEXT_MODE;

    /**
     * Overrides View.getRootView, so callers get the panel's inner DispatchableLinearLayout rather
     * than the top of the window's view hierarchy.
     */
    @Override
    public DispatchableLinearLayout getRootView() {
        return rootLayout;
    }

    /**
     * Shared by several features: the translate, comment and response views all set its
     * visibility, so whichever of them runs last decides it.
     */
    private View topDivider;

    /**
     * 表情图标
     */
    private IconFontDrawable2 faceIcon;
    /**
     * 语音图标
     */
    private IconFontDrawable2 voiceIcon;
    /**
     * 键盘
     */
    private IconFontDrawable2 keyboardIcon;
    /**
     * 更多
     */
    private IconFontDrawable2 moreIcon;
    // gif
    private Drawable gifTipDrawable;
    /**
     * Media id of an optional event icon for the face button. When it resolves to a URL, it takes
     * priority over every other face button image in updateFaceButton.
     */
    private String faceEventIcon;

    private RecyclerView imageRecyclerView;
    private LinearLayout extendPanelsContainer;

    private MediaPreviewAdapter mediaAdapter;
    private MediaActionListener mediaCallback;
    private InputCheckCallback inputCheckCallback;

    private LinearLayout translateLayout;
    private ImageView translateLoadingImage;
    private EmojiconEditText translateResultEdit;
    private View translateSettingButton;
    private TextView translateFromText;
    private TextView translateToText;
    private TextView translateRetryText;
    private IconFontTextView translateRetryIcon;
    private ViewStub translateStub;

    /**
     * firstTranslateTime marks the last run of translateRunnable and bounds the debounce window.
     * lastTranslateTime is the time of the latest trigger and is compared with smartDelay. Both
     * hold milliseconds from System.currentTimeMillis.
     */
    private long firstTranslateTime;
    private long lastTranslateTime;
    /**
     * True while a translation request is out; translateRunnable returns early while it is set.
     * setTranslateResult clears it, and so does showTranslateView called with loading false.
     */
    private boolean translating;
    /**
     * Only the text before the first underscore of each value is displayed. The values are stored
     * even before the translate views exist, so showTranslateView can apply them later.
     */
    private String sourceLanguage;
    private String targetLanguage;
    private CustomLanguagePickerDialog languagePickerDialog;
    private CustomLanguagePickerDialogV2 languagePickerDialogV2;
    private boolean translateInflated;
    /**
     * Created on first use in updateLoadingAnimation and then reused; it spins the loading image
     * without end until it is ended.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * Stored by reference and applied to the first-version picker each time it is opened, not only
     * when it is created.
     */
    public void setFilteredLanguagePairList(List<LabelPair> filteredLanguagePairs) {
        this.filteredLanguagePairs = filteredLanguagePairs;
    }

    private List<LabelPair> filteredLanguagePairs;

    public void setUseDynamicLanguageConfig(boolean useDynamicLanguageConfig) {
        this.useDynamicLanguageConfig = useDynamicLanguageConfig;
    }

    /**
     * Inflates the translate area on its first call and wires its two buttons; later calls reuse
     * the views found then. Returns false when the inflated view has no translate layout, and
     * callers then skip their own updates. The loading flag is stored in translating, so showing
     * with loading false also lets the next translateRunnable go ahead.
     */
    public boolean showTranslateView(boolean show, boolean loading) {
        this.translating = loading;
        if (!translateInflated) {
            translateInflated = true;
            View translateView = translateStub.inflate();
            translateLayout = (LinearLayout) translateView.findViewById(AppResources.id.ll_translate_view);
            translateLoadingImage = (ImageView) translateView.findViewById(AppResources.id.img_translate_loading);
            translateResultEdit = (EmojiconEditText) translateView.findViewById(AppResources.id.edt_translate_result);
            translateSettingButton = translateView.findViewById(AppResources.id.btn_translate_setting);
            translateFromText = (TextView) translateView.findViewById(AppResources.id.btn_translate_setting_from);
            translateToText = (TextView) translateView.findViewById(AppResources.id.btn_translate_setting_to);
            translateRetryText = (TextView) translateView.findViewById(AppResources.id.tv_translate_retry);
            translateRetryIcon = (IconFontTextView) translateView.findViewById(AppResources.id.icon_translate_retry);
            // Opens a language picker with the current pair preselected. On a pick, either picker
            // stores the pair, tells translateListener and posts translateRunnable, so the current
            // text is translated again in the new pair.
            translateSettingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getInstance().ctrlClicked("chat_auto_trans_switch_lang_click");
                    if (useDynamicLanguageConfig) {
                        getCustomLanguagePickerDialogV2().setSelectedPair(sourceLanguage, targetLanguage);
                        getCustomLanguagePickerDialogV2().show();
                    } else {
                        // The first-version dialog is built once with the pair current at that
                        // moment; later opens only update its selection. Its filtered pairs are
                        // reapplied on every open, so a list set through
                        // setFilteredLanguagePairList after creation is still used.
                        if (languagePickerDialog == null) {
                            languagePickerDialog = new CustomLanguagePickerDialog(getContext(), sourceLanguage, targetLanguage);
                            languagePickerDialog.setPickListener(new CustomLanguagePickerDialog.LanguagePickListener() {
                                @Override
                                public void onLanguagePicked(String srcAndCode, String targetAndCode) {
                                    setTranslateLanguage(srcAndCode, targetAndCode);
                                    if (translateListener != null) {
                                        translateListener.onLanguagePairChanged(srcAndCode, targetAndCode);
                                    }
                                    handler.post(translateRunnable);
                                }
                            });
                        } else {
                            languagePickerDialog.setSelectedPair(sourceLanguage, targetLanguage);
                        }
                        languagePickerDialog.setFilteredPairs(filteredLanguagePairs);
                        languagePickerDialog.show();
                    }
                }
            });

            // Retry switches the area to its loading look first, then posts translateRunnable. The
            // run goes ahead only if translating is false, which is the case after a failed
            // setTranslateResult.
            translateRetryIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getInstance().ctrlClicked("chat_auto_trans_refresh_click");
                    updateTranslateState(true, null, null);
                    handler.post(translateRunnable);
                }
            });
        }
        if (translateLayout == null) {
            return false;
        }
        translateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Example: showing the area with an empty responseContainer hides the divider; showing it
        // with a reply view present, or hiding the area, makes the divider visible.
        topDivider.setVisibility(show && responseContainer.getChildCount() == 0 ? GONE : VISIBLE);
        // Reapplies the stored pair, because setTranslateLanguage skips the labels while the views
        // are not yet inflated.
        setTranslateLanguage(sourceLanguage, targetLanguage);
        updateLoadingAnimation(loading);
        return true;
    }

    /**
     * Created on first use with the pair current at that moment. setLanguageData and the settings
     * button both go through here, so data given before the first open is kept on the same
     * instance.
     */
    private CustomLanguagePickerDialogV2 getCustomLanguagePickerDialogV2() {
        if (languagePickerDialogV2 == null) {
            languagePickerDialogV2 = new CustomLanguagePickerDialogV2(getContext(), sourceLanguage, targetLanguage);
            languagePickerDialogV2.setPickListener(new CustomLanguagePickerDialog.LanguagePickListener() {
                @Override
                public void onLanguagePicked(String srcAndCode, String targetAndCode) {
                    setTranslateLanguage(srcAndCode, targetAndCode);
                    if (translateListener != null) {
                        translateListener.onLanguagePairChanged(srcAndCode, targetAndCode);
                    }
                    handler.post(translateRunnable);
                }
            });
        }
        return languagePickerDialogV2;
    }

    /**
     * Creates the V2 picker if needed, even when useDynamicLanguageConfig is false.
     */
    public void setLanguageData(List<TextPair> recentUsedLanguages, Map<String, List<TextPair>> languagesMap) {
        getCustomLanguagePickerDialogV2().setLanguageData(recentUsedLanguages, languagesMap);
    }

    /**
     * Stores the pair first so that it survives a call made before the translate area exists, then
     * returns early on empty values or missing labels. Example: "zh_CN" and "en_US" give the
     * labels "cn" and "en". A value with no underscore is passed whole to mapLanguageCode.
     */
    public void setTranslateLanguage(String sourceLang, String targetLang) {
        this.sourceLanguage = sourceLang;
        this.targetLanguage = targetLang;
        if (TextUtils.isEmpty(sourceLang) || TextUtils.isEmpty(targetLang) || translateFromText == null || translateToText == null) {
            return;
        }
        String fromCode = sourceLang.split("_")[0];
        String toCode = targetLang.split("_")[0];
        translateFromText.setText(mapLanguageCode(fromCode));
        translateToText.setText(mapLanguageCode(toCode));
    }

    /**
     * Only "zh" is changed, to "cn"; any other code is returned as given.
     */
    private String mapLanguageCode(String code) {
        return "zh".equals(code) ? "cn" : code;
    }

    /**
     * Called by the host with the translation outcome. It clears translating, makes sure the
     * translate area is visible with its animation ended, and returns early if the area could not
     * be found. A successful result is written only while the input still has non-blank text, and
     * a failure leaves the previous result text in place. The final call passes success as the
     * first flag of updateTranslateState, so success shows the loading image without retry
     * controls, and failure shows the retry icon and message.
     */
    public void setTranslateResult(boolean success, String errorCode, String errorMsg, SpannableString result) {
        this.translating = false;
        if (!showTranslateView(true, false)) {
            return;
        }
        if (TextUtils.isEmpty(sendMessageEdit.getText().toString().trim())) {
            showTranslateView(true, false);
        } else {
            if (TextUtils.isEmpty(sendMessageEdit.getText().toString().trim())) {
                translateResultEdit.setText("");
            } else {
                if (success) {
                    translateResultEdit.setText(result);
                }
            }
        }
        updateTranslateState(success, errorCode, errorMsg);
    }

    /**
     * Switches between the in-progress look, which shows only the loading image, and the retry
     * look. Does nothing until the translate area has been inflated.
     */
    private void updateTranslateState(boolean translating, String code, String msg) {
        if (translateRetryIcon == null || translateRetryText == null || translateLoadingImage == null) {
            return;
        }
        if (translating) {
            translateRetryIcon.setVisibility(GONE);
            translateRetryText.setVisibility(GONE);
            translateLoadingImage.setVisibility(VISIBLE);
        } else {
            translateRetryIcon.setVisibility(VISIBLE);
            translateRetryText.setVisibility(VISIBLE);
            translateLoadingImage.setVisibility(GONE);
            // For these four codes, a non-empty message replaces the default retry text; any other
            // code, including null, shows the default text.
            if (TextUtils.equals(code, "101001")
                    || TextUtils.equals(code, "440001")
                    || TextUtils.equals(code, "440002")
                    || TextUtils.equals(code, "440003")) {
                translateRetryText.setText(TextUtils.isEmpty(msg)
                        ? getContext().getString(AppResources.string.dt_conversation_translate_refresh)
                        : msg);
            } else {
                translateRetryText.setText(getContext().getString(AppResources.string.dt_conversation_translate_refresh));
            }
        }
    }

    /**
     * Sets the background on every call, then starts or ends the shared animator. end moves the
     * rotation to 360 degrees, which draws the same as 0, so the image comes to rest upright.
     * Example: a duration of 1000 with linear interpolation turns the image 0.36 degrees per
     * millisecond.
     */
    private void updateLoadingAnimation(boolean doAnimation) {
        if (translateLoadingImage == null) {
            return;
        }
        translateLoadingImage.setBackgroundResource(AppResources.drawable.ui_translate_loading);
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(translateLoadingImage, "rotation", 0, 360);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (doAnimation) {
            loadingAnimator.start();
        } else {
            loadingAnimator.end();
        }
    }


    /**
     * Every constructor runs init, which inflates the chosen layout into this view.
     */
    public InputPanelView(Context context) {
        super(context);
        init(context, null);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only a helper created by enabledCompat before attach is attached here; one created later
     * waits for the next attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (compatHelper != null) {
            compatHelper.attach(this, increasedView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending or debounced translation, so it cannot run on a detached view and call
        // the listener.
        handler.removeCallbacks(translateRunnable);
        if (compatHelper != null) {
            compatHelper.detach(getContext());
        }
    }

    /**
     * Creates the helper once; repeated calls keep the same instance.
     */
    public void enabledCompat() {
        if (compatHelper == null) {
            compatHelper = new CompatHelper();
        }
    }

    /**
     * onTranslate receives the raw input from translateRunnable. onLanguagePairChanged receives
     * the pair picked in either dialog, before the new translation is posted.
     */
    public interface TranslateListener {
        void onTranslate(String sourceText);

        void onLanguagePairChanged(String source, String target);
    }

    /**
     * Has no message handling of its own and is used only to post and remove translateRunnable. It
     * is created during field initialization, so it binds to the looper of the thread that
     * constructs the view.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    /**
     * Starts one translation of the current text unless one is already out. Both timestamps are
     * reset to now, so each run begins a new debounce window. The view is shown in its loading
     * state, translating is set, and the raw, untrimmed text goes to the listener, which answers
     * through setTranslateResult.
     */
    private Runnable translateRunnable = new Runnable() {
        @Override public void run() {
            if (translating) {
                return;
            }
            updateTranslateState(true, null, null);
            long timestamp = System.currentTimeMillis();
            lastTranslateTime = timestamp;
            firstTranslateTime = timestamp;
            showTranslateView(true, true);
            translating = true;
            if (translateListener != null) {
                translateListener.onTranslate(sendMessageEdit.getText().toString());
            }
        }
    };

    //region[ui_ctr]

    /**
     * 输入面板根布局
     */
    private DispatchableLinearLayout rootLayout;
    private ViewGroup inputLayout;
    /**
     * 中间操作区域
     */
    private LinearLayout middleOperationLayout;
    private ImageView addAppButton;
    /**
     * 发送区域
     */
    private ViewGroup sendMessageParent;
    private EmojiconEditText sendMessageEdit;

    private TextView quickPraiseView;

    private ViewGroup quickParent;
    private ImageView quickCelebrateView;
    private IconFontTextView fullEditEnterView;

    private TextView sendMessageBannedView;
    private ImageView voiceSwitcherButton;
    private ImageView faceButton;
    private ViewGroup responseContainer;

    private Button voiceRecordButton;
    private TextView sendButton;

    private View switchMenuButton;
    private View switchMenuDivider;
    private View footerContainer;
    private EmotionFooterView emotionFooterView;
    private ChatAppFooterContainer chatAppFooterContainer;
    private VoiceInputPanel voiceToTextFooterView;
    private DynamicEmotionView dynamicEmotionView;
    private ViewStub dynamicEmotionStub;
    private TextView commentTipText;
    private TextView commentContentText;
    private TextView commentTypeText;
    private RelativeLayout commentTipLayout;
    private ViewStub commentStub;
    private boolean commentInflated;

    private RelativeLayout sendRequestLayout;
    private TextView sendRequestText;
    private ViewStub sendRequestStub;
    private boolean sendRequestInflated;

    private TextChangeListener textChangeListener;
    private TranslateListener translateListener;

    /**
     * Preference key that holds whether the face button shows its red dot. It is read in init and
     * written false by hideFaceNewIcon.
     */
    private static final String EMOTION_SWITCHER_STORE = "pref_key_emotion_store_new_install";

    //endregion

    //region[ui_utils]

    private void init(final Context context, AttributeSet attrs) {

        // The order of steps matters. Icons are built before inflation because the voice and
        // add-app buttons receive them right after lookup, and every view that updateSendModeView
        // touches is found before it runs. compatHelper and inputCheckCallback are still null at
        // this point, so that first refresh sets only the button row and the face button.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        loadEmotionIcons();

        int viewId = useV2Layout ? AppResources.layout.layout_input_panel_v2 : AppResources.layout.layout_input_panel;
        LayoutInflater.from(getContext())
                .inflate(viewId, this);

        inputLayout = (ViewGroup) findViewById(AppResources.id.rl_input);
        increasedView = findViewById(AppResources.id.view_increased);
        rootLayout = (DispatchableLinearLayout) findViewById(AppResources.id.input_root);
        // Each background call runs right after its target is found; it reads the theme and skips
        // a null view.
        updateRootBackground();
        sendMessageParent = (ViewGroup) findViewById(AppResources.id.fl_sendmessage_parent);
        updateEditBackground();
        sendMessageEdit = (EmojiconEditText) findViewById(AppResources.id.et_sendmessage);
        singleTipsText = (TextView) findViewById(AppResources.id.tv_sendmessage_single_tips);
        quickPraiseView = (TextView) findViewById(AppResources.id.iv_quick_praise);
        quickParent = (ViewGroup) findViewById(AppResources.id.fl_quick_parent);
        quickCelebrateView = (ImageView) findViewById(AppResources.id.iv_quick_celebrate);
        fullEditEnterView = (IconFontTextView) findViewById(AppResources.id.iv_full_edit_enter);
        sendMessageBannedView = (TextView) findViewById(AppResources.id.et_sendmessage_banned);
        voiceSwitcherButton = (ImageView) findViewById(AppResources.id.btn_voice_switcher);
        voiceSwitcherButton.setImageDrawable(voiceIcon);
        faceButton = (ImageView) findViewById(AppResources.id.btn_face);
        middleOperationLayout = (LinearLayout) findViewById(AppResources.id.ll_middle_operation);
        addAppButton = (ImageView) findViewById(AppResources.id.add_app);
        addAppButton.setImageDrawable(moreIcon);
        sendButton = (TextView) findViewById(AppResources.id.btn_send);
        voiceRecordButton = (Button) findViewById(AppResources.id.btn_voice_record);
        updateVoiceButtonBackground();
        switchMenuButton = findViewById(AppResources.id.switch_to_menu);
        switchMenuDivider = findViewById(AppResources.id.switch_to_menu_diver);
        // Defaults to false when the key has never been written.
        faceNewIconShown = PreferenceStore.getBoolean(context, EMOTION_SWITCHER_STORE, false);

        setupTextWatcher();
        updateSendModeView();

        footerContainer = findViewById(AppResources.id.input_footer_container);

        // With the V1 layout, both footers are already in the hierarchy, so ensureEmotionFooter
        // and ensureVoiceToTextFooter return at once. The emotion footer is linked back to this
        // panel, just as it is when inflated from a stub.
        if (!useV2Layout) {
            emotionFooterView = (EmotionFooterView) findViewById(AppResources.id.emotion_footer_view);
            emotionFooterView.setInputPanelView(this);
            voiceToTextFooterView = (VoiceInputPanel) findViewById(AppResources.id.voice_to_text_footer_view);
        }

        dynamicEmotionStub = (ViewStub) findViewById(AppResources.id.vs_dynamic);

        commentStub = (ViewStub) findViewById(AppResources.id.vs_comment);

        responseContainer = (ViewGroup) findViewById(AppResources.id.fl_response_container);

        sendRequestStub = (ViewStub) findViewById(AppResources.id.vs_send_request);

        translateStub = (ViewStub) findViewById(AppResources.id.vs_translate);

        topDivider = findViewById(AppResources.id.input_divider_top);

        extendPanelsContainer = (LinearLayout) findViewById(AppResources.id.extend_panels_container);

        setupImageList();
    }

    private void updateRootBackground() {
        if (rootLayout != null) {
            // Colors and backgrounds follow ThemeHelper.isNewThemeEnabled at the time of the call.
            // A later theme change takes effect only if the method runs again, as
            // getVoiceToTextFooterView does for the voice button.
            int colorId = ThemeHelper.isNewThemeEnabled() ? AppResources.color.input_panel_bg_color : AppResources.color.input_bg_color;
            rootLayout.setBackgroundColor(ResourceUtils.getColor(colorId));
        }
    }

    private void updateVoiceButtonBackground() {
        if (voiceRecordButton != null) {
            int drawableId = ThemeHelper.isNewThemeEnabled() ? AppResources.drawable.input_panel_voice_btn_bg_v2 : AppResources.drawable.input_panel_voice_btn_bg;
            voiceRecordButton.setBackgroundResource(drawableId);
        }
    }

    private void updateEditBackground() {
        if (sendMessageParent != null) {
            int drawableId = ThemeHelper.isNewThemeEnabled() ? AppResources.drawable.input_panel_edit_bg_v3 : AppResources.drawable.input_panel_edit_bg_v2;
            sendMessageParent.setBackgroundResource(drawableId);
        }
    }

    /**
     * Sets up a horizontal preview list. The adapter forwards clicks and deletes to mediaCallback,
     * and after a delete it reads its own item count, so the edit's line limit and the send state
     * follow the adapter even when no callback is set.
     */
    private void setupImageList() {
        imageRecyclerView = (RecyclerView) findViewById(AppResources.id.input_rv_images);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        mediaAdapter = new MediaPreviewAdapter(getContext(), new MediaActionListener() {
            @Override
            public void onClickMedia(JSONObject media) {
                if (mediaCallback != null) {
                    mediaCallback.onClickMedia(media);
                }
            }

            @Override
            public void onDeleteMedia(JSONObject media) {
                if (mediaCallback != null) {
                    mediaCallback.onDeleteMedia(media);
                }
                // A count of 0 restores the five-line limit and clears hasMedia; the list's
                // visibility is not changed here.
                boolean isNotEmpty = mediaAdapter.getItemCount() > 0;
                setInputMaxLines(isNotEmpty);
                setMediaPresent(isNotEmpty);
            }
        });
        imageRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Hides and empties the container; panels removed here must be added again with
     * setupExtendPanel.
     */
    public void clearAllExtendPanels(){
        extendPanelsContainer.setVisibility(View.GONE);
        extendPanelsContainer.removeAllViews();
    }

    /**
     * Null is ignored. Each call appends, so two calls with different panels show both, and adding
     * a view that already has a parent throws from addView.
     */
    public void setupExtendPanel(View panel) {
        if (panel == null) {
            return;
        }
        extendPanelsContainer.setVisibility(View.VISIBLE);
        extendPanelsContainer.addView(panel);
    }

    /**
     * Resets media to the empty state: the list is hidden, the edit goes back to five lines, and
     * hasMedia is false, so the send state reflects text alone.
     */
    public void clearAllInputMedias() {
        mediaAdapter.clearItems();
        mediaAdapter.notifyDataSetChanged();
        imageRecyclerView.setVisibility(View.GONE);
        setInputMaxLines(false);
        setMediaPresent(false);
    }

    /**
     * Null or empty input only clears hasMedia; the adapter contents, list visibility and line
     * limit stay as they were. Otherwise the edit shrinks to three lines to leave room for the
     * previews.
     */
    public void setupMediaList(List<MediaPreviewAdapter.MediaItem> medias) {
        if (medias == null || medias.size() == 0) {
            setMediaPresent(false);
            return;
        }
        setInputMaxLines(true);
        imageRecyclerView.setVisibility(View.VISIBLE);
        mediaAdapter.setItems(medias);
        mediaAdapter.notifyDataSetChanged();
        setMediaPresent(true);
    }

    /**
     * Both setters recompute the send state at once, so inputCheckCallback hears each change.
     */
    private void setMediaPresent(boolean hasMedia) {
        this.hasMedia = hasMedia;
        refreshSendButton();
    }

    private void setTextPresent(boolean hasText) {
        this.hasText = hasText;
        refreshSendButton();
    }

    /**
     * Three lines while previews are showing, five otherwise.
     */
    private void setInputMaxLines(boolean isShowMedia) {
        if (isShowMedia) {
            sendMessageEdit.setMaxLines(3);
        } else {
            sendMessageEdit.setMaxLines(5);
        }
    }

    public List<MediaPreviewAdapter.MediaItem> getAllSelectedMediaList() {
        return mediaAdapter != null ? mediaAdapter.getItems() : null;
    }

    /**
     * Reports sendable when either text or media is present. Example: blank text with one image
     * reports true. Nothing is reported until setInputCheckButtonCallback has been called.
     */
    private void refreshSendButton() {
        if (inputCheckCallback != null) {
            inputCheckCallback.refreshSendBtn(hasText || hasMedia);
        }
    }

    public void setInputPanelMediaCallback(MediaActionListener callback) {
        this.mediaCallback = callback;
    }

    public void setInputCheckButtonCallback(InputCheckCallback callback) {
        this.inputCheckCallback = callback;
    }

    /**
     * All four icons share one pixel size from the dimension resource; setIconColor later replaces
     * their color lists in place.
     */
    private void loadEmotionIcons() {
        int iconSize = ResourceUtils.getDimensionPixelSize(AppResources.dimen.input_panel_icon_font_size);

        faceIcon = createIconDrawable(
                AppResources.string.icon_XDS_ImFace,
                AppResources.color.icon_im_face_selector,
                iconSize
        );
        moreIcon = createIconDrawable(
                AppResources.string.icon_XDS_ImMore,
                AppResources.color.icon_im_more_selector,
                iconSize
        );
        voiceIcon = createIconDrawable(
                AppResources.string.icon_XDS_ImVoice,
                AppResources.color.icon_im_voice_selector,
                iconSize
        );
        keyboardIcon = createIconDrawable(
                AppResources.string.icon_XDS_ImKeyboard,
                AppResources.color.icon_im_keyboard_selector,
                iconSize
        );
    }

    /**
     * Builds a square drawable of the given glyph and color list, size pixels on each side.
     */
    private IconFontDrawable2 createIconDrawable(int iconResId, int colorResId, int size) {
        IconFontDrawable2 d = new IconFontDrawable2(ResourceUtils.getString(iconResId), ResourceUtils.getColorStateList(colorResId));
        d.setIntrinsicWidth(size);
        d.setIntrinsicHeight(size);
        return d;
    }

    /**
     * The panel's own handling runs before each forwarded callback, so a TextChangeListener sees
     * the buttons already updated.
     */
    private void setupTextWatcher() {
        sendMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.onBeforeTextChanged(s, start, count, after);
                }
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendModeView();
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged2(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty test uses untrimmed text, unlike hasEditText. Input made only of
                // spaces therefore counts as non-empty here and can start a translation while the
                // send button stays hidden.
                if (TextUtils.isEmpty(sendMessageEdit.getText().toString())) {
                    singleTipsText.setVisibility(TextUtils.isEmpty(singleTipsText.getText()) ? GONE : VISIBLE);
                    // With auto-translate on, emptying the box keeps the translate area open, not
                    // loading, clears translating and clears the old result. With it off, the area
                    // is hidden if it was ever inflated.
                    if (autoTranslateEnabled) {
                        showTranslateView(true, false);
                        if (translateResultEdit != null) {
                            translateResultEdit.setText("");
                        }
                    } else {
                        if (translateInflated && translateLayout != null) {
                            translateLayout.setVisibility(GONE);
                        }
                    }
                } else {
                    singleTipsText.setVisibility(GONE);
                    if (autoTranslateEnabled) {
                        // A trigger that comes within smartDelay of the last one, while still
                        // inside smartWindow of the last run, is pushed back by smartDelay; any
                        // other trigger is posted at once. Example with the defaults 200 and 2000:
                        // after a run at t=0, keys at 100 and 250 push it to 450. If keys keep
                        // coming every 100 ms, each one defers the run again until the window test
                        // fails at 2000 and forces an immediate post, so long typing is still
                        // translated about every two seconds.
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastTranslateTime < smartDelay &&
                                currentTime - firstTranslateTime < smartWindow) {
                            lastTranslateTime = currentTime;
                            handler.removeCallbacks(translateRunnable);
                            handler.postDelayed(translateRunnable, smartDelay);
                        } else {
                            lastTranslateTime = currentTime;
                            handler.post(translateRunnable);
                        }
                    } else {
                        if (translateInflated && translateLayout != null) {
                            translateLayout.setVisibility(GONE);
                        }
                    }
                }
                if (textChangeListener != null) {
                    textChangeListener.onAfterTextChanged(s);
                }
            }
        });
    }

    /**
     * Rebuilds the button row from inputMode, the three enabled flags and whether the trimmed text
     * is non-empty. It is called on every text change, every mode switch and every flag setter. In
     * VOICE_TO_TEXT_MODE neither branch applies, so the row keeps its previous state.
     */
    private void updateSendModeView() {

        if (inputMode == FACES_MODE || inputMode == TEXT_MODE) {
            if (voiceRecordEnabled) {
                voiceSwitcherButton.setVisibility(VISIBLE);
                voiceSwitcherButton.setImageDrawable(voiceIcon);
                voiceSwitcherButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessibility_conversation_switch_to_audio));
            } else {
                voiceSwitcherButton.setVisibility(GONE);
            }

            sendMessageParent.setVisibility(View.VISIBLE);
            voiceRecordButton.setVisibility(View.GONE);

            // Example: " hi " is non-blank, so send shows enabled and add-app hides. "   " is
            // blank, so send hides and add-app shows when enabled. updateSendVisibility then hides
            // send again if hideSendBtn has been called.
            if (hasEditText()) {
                sendButton.setEnabled(true);
                setTextPresent(true);
                sendButton.setVisibility(View.VISIBLE);
                addAppButton.setVisibility(View.GONE);
                updateSendVisibility();
            } else {
                sendButton.setEnabled(false);
                setTextPresent(false);
                sendButton.setVisibility(View.GONE);
                if (addAppEnabled) {
                    addAppButton.setVisibility(View.VISIBLE);
                } else {
                    addAppButton.setVisibility(View.GONE);
                    // With add-app off and forceShowSend on, the send button is shown but stays
                    // disabled until text arrives.
                    if (forceShowSend) {
                        sendButton.setVisibility(View.VISIBLE);
                        updateSendVisibility();
                    }
                }
            }
        } else if (inputMode == VOICE_MODE) {
            if (voiceRecordEnabled) {
                voiceSwitcherButton.setVisibility(VISIBLE);
                voiceSwitcherButton.setImageDrawable(keyboardIcon);
                voiceSwitcherButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessbility_conversation_keyboard));
            } else {
                voiceSwitcherButton.setVisibility(GONE);
            }
            // Voice mode hides the whole edit area. Any typed text stays in the edit, but the send
            // button is hidden even when text is present.
            sendMessageParent.setVisibility(GONE);
            if (voiceRecordEnabled) {
                voiceRecordButton.setVisibility(View.VISIBLE);
            } else {
                voiceRecordButton.setVisibility(View.GONE);
            }
            sendButton.setVisibility(View.GONE);
            if (addAppEnabled) {
                addAppButton.setVisibility(View.VISIBLE);
            } else {
                addAppButton.setVisibility(View.GONE);
            }
        }

        // increasedView is shown only in VOICE_MODE.
        if (compatHelper != null) {
            compatHelper.setIncreasedVisible(increasedView, inputMode == VOICE_MODE);
        }

        updateFaceButton();
    }

    /**
     * Picks the face button image in priority order: the event icon loaded from its URL, then the
     * GIF tip, then the red-dot face icon, then the face or keyboard icon chosen by mode. A media
     * id that fails to convert leaves the URL null and falls through to the local choices. The
     * event-icon path does not change the content description, and in VOICE_TO_TEXT_MODE the last
     * step changes nothing.
     */
    private void updateFaceButton() {
        if (faceEnabled) {
            faceButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(faceEventIcon)) {
                boolean isGif = false;
                String iconUrl = null;
                try {
                    MediaId mid = MediaIdManager.transferToMediaIdObj(faceEventIcon);
                    if (mid != null) {
                        isGif = mid.getType() == MediaType.IMAGE_GIF;
                    }
                    iconUrl = MediaIdManager.transferToHttpUrl(faceEventIcon);
                } catch (MediaIdEncodingException ex) {
                    ex.printStackTrace();
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The image loader is fetched from Doraemon on first use and kept in
                    // imageMagician. The fourth argument is 2 when the media id reports IMAGE_GIF
                    // and 0 otherwise.
                    if (imageMagician == null) {
                        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    }
                    imageMagician.setImageDrawable(
                            faceButton,
                            iconUrl, null,
                            isGif ? 2 : 0,
                            false, false, null
                    );
                } else {
                    // The GIF drawable is loaded once and started when it is an AnimationDrawable.
                    // In FACES_MODE the GIF image stays while the description switches to the
                    // keyboard wording.
                    if (faceGifTips) {
                        if (gifTipDrawable == null) {
                            gifTipDrawable = getContext().getResources().getDrawable(AppResources.drawable.topic_gif);
                        }
                        if (inputMode == TEXT_MODE || inputMode == VOICE_MODE) {
                            faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                        } else if (inputMode == FACES_MODE) {
                            faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessbility_conversation_keyboard));
                        }
                        faceButton.setImageDrawable(gifTipDrawable);
                        if (gifTipDrawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) gifTipDrawable).start();
                        }
                    } else if (faceNewIconShown) {
                        faceButton.setImageDrawable(RedDotHelper.addRedDot(faceIcon));
                        faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                    } else {
                        if (inputMode == TEXT_MODE || inputMode == VOICE_MODE) {
                            faceButton.setImageDrawable(faceIcon);
                            faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                        } else if (inputMode == FACES_MODE) {
                            faceButton.setImageDrawable(keyboardIcon);
                            faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessbility_conversation_keyboard));
                        }
                    }
                }
            } else {
                // Applies the same local choices as the fallback above, here used when no event
                // icon is set.
                if (faceGifTips) {
                    if (gifTipDrawable == null) {
                        gifTipDrawable = getContext().getResources().getDrawable(AppResources.drawable.topic_gif);
                    }
                    if (inputMode == TEXT_MODE || inputMode == VOICE_MODE) {
                        faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                    } else if (inputMode == FACES_MODE) {
                        faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessbility_conversation_keyboard));
                    }
                    faceButton.setImageDrawable(gifTipDrawable);
                    if (gifTipDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) gifTipDrawable).start();
                    }
                } else if (faceNewIconShown) {
                    faceButton.setImageDrawable(RedDotHelper.addRedDot(faceIcon));
                    faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                } else {
                    if (inputMode == TEXT_MODE || inputMode == VOICE_MODE) {
                        faceButton.setImageDrawable(faceIcon);
                        faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_chatbox_toolbar_emotion));
                    } else if (inputMode == FACES_MODE) {
                        faceButton.setImageDrawable(keyboardIcon);
                        faceButton.setContentDescription(AppContext2.getInstance().getApplication().getString(AppResources.string.dt_accessbility_conversation_keyboard));
                    }
                }
            }
        } else {
            faceButton.setVisibility(View.GONE);
        }
    }

    private ImageMagician imageMagician;

    /**
     * Both views must exist in the inflated layout; if either is absent, the call does nothing.
     */
    public void showSwitchMenuButton() {
        if (switchMenuButton == null || switchMenuDivider == null) {
            return;
        }
        switchMenuButton.setVisibility(VISIBLE);
        switchMenuDivider.setVisibility(VISIBLE);
    }

    public void hideSwitchMenuButton() {
        if (switchMenuButton == null || switchMenuDivider == null) {
            return;
        }
        switchMenuButton.setVisibility(GONE);
        switchMenuDivider.setVisibility(GONE);
    }

    //endregion

    //region[sendmode]
    public void switchToTextSendMode() {
        // Each switch sets inputMode first, because updateSendModeView and updateFaceButton read
        // it. Text mode shows the cursor and focuses the edit box.
        inputMode = TEXT_MODE;
        updateSendModeView();
        setMessageEditCursorVisible(true);
    }

    /**
     * Focus moves to the record button; the edit box's cursor visibility is left unchanged.
     */
    public void switchToVoiceSendMode() {
        inputMode = VOICE_MODE;
        updateSendModeView();
        voiceRecordButton.requestFocus();
    }

    /**
     * Face and voice-to-text modes hide the cursor but still request focus on the edit box through
     * setMessageEditCursorVisible.
     */
    public void switchToFaceSendMode() {
        inputMode = FACES_MODE;
        updateSendModeView();
        setMessageEditCursorVisible(false);
    }

    public void switchToVoiceToTextMode() {
        inputMode = VOICE_TO_TEXT_MODE;
        updateSendModeView();
        setMessageEditCursorVisible(false);
    }

    /**
     * Any other value, including VOICE_TO_TEXT_MODE, is ignored and the mode stays as it was.
     */
    public void switchToSendMode(int mode) {
        if (mode == TEXT_MODE) {
            switchToTextSendMode();
        } else if (mode == VOICE_MODE) {
            switchToVoiceSendMode();
        } else if (mode == FACES_MODE) {
            switchToFaceSendMode();
        }

    }

    /**
     * Only the left padding changes; the other three are read back and kept.
     */
    public void setMiddleOperationPaddingLeft(int paddingLeft) {

        middleOperationLayout.setPadding(paddingLeft, middleOperationLayout.getPaddingTop(),
                middleOperationLayout.getPaddingRight(), middleOperationLayout.getPaddingBottom());
    }

    /**
     * 设置显示隐藏 "多"功能区
     */
    public void setAddApp(boolean isAddApp) {
        addAppEnabled = isAddApp;
        updateSendModeView();
    }

    /**
     * 设置显示隐藏 "表情"功能区
     */
    public void setFace(boolean isFace) {
        faceEnabled = isFace;
        updateSendModeView();
    }

    /**
     * Refreshes only the face button, not the rest of the row. An empty or null value returns the
     * button to its local icons.
     */
    public void setFaceEventIcon(String faceEventIcon) {
        this.faceEventIcon = faceEventIcon;
        updateFaceButton();
    }

    public boolean hasFaceEventIcon() {
        return !TextUtils.isEmpty(faceEventIcon);
    }

    public boolean getFace() {
        return faceEnabled;
    }

    public boolean getVoiceRecord() {
        return voiceRecordEnabled;
    }

    public boolean getAddApp() {
        return addAppEnabled;
    }

    public int getCurrentMode() {
        return inputMode;
    }

    /**
     * Disabling hides the voice switcher and, in VOICE_MODE, the record button too, but does not
     * leave VOICE_MODE, so the edit area stays hidden until another mode is chosen.
     */
    public void setVoiceRecord(boolean isVoiceEnabled) {
        voiceRecordEnabled = isVoiceEnabled;
        updateSendModeView();
    }

    public boolean isVoiceMode() {
        return inputMode == VOICE_MODE;
    }

    public boolean isFaceMode() {
        return inputMode == FACES_MODE;
    }

    public boolean isTextMode() {
        return inputMode == TEXT_MODE;
    }

    public View getSwitchMenuButton() {
        return switchMenuButton;
    }

    public EmojiconEditText getSendMessageEditText() {
        return sendMessageEdit;
    }

    public TextView getSendMessageBannedView() {
        return sendMessageBannedView;
    }

    public ImageView getVoiceSwitcherButton() {
        return voiceSwitcherButton;
    }

    public Button getVoiceRecordButton() {
        return voiceRecordButton;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    public ImageView getAddAppButton() {
        return addAppButton;
    }

    public ImageView getFaceButton() {
        return faceButton;
    }

    /**
     * The null checks here and in the setters that follow cover layouts that do not contain these
     * views.
     */
    public void setQuickPraiseVisible(boolean show) {
        if (quickPraiseView != null) {
            quickPraiseView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Cancels a running hide animation stored in the tag before applying the new visibility.
     * Cancelling triggers that animation's end handler, which hides the view, and this call then
     * sets the final visibility afterwards. Example: calling with true while the hide animation
     * runs ends with the row visible.
     */
    public void setQuickParentVisible(boolean show) {
        if (quickParent != null) {
            Object animator = quickParent.getTag();

            if (animator instanceof AnimatorSet) {
                AnimatorSet animatorSet = (AnimatorSet) animator;

                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                quickParent.setTag(null);
            }
            quickParent.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setFullEditEnterViewVisible(boolean isVisible) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * If the full-edit entry is already visible, only the quick row is hidden. Otherwise the entry
     * fades in and rotates from -100 degrees after a 260 ms delay, while the quick row fades out
     * and rotates to 100 degrees after a 200 ms delay. Both run for 300 ms, so the row starts
     * leaving 60 ms before the entry appears.
     */
    public void showFullEditWithAnimation() {
        View enterView = fullEditEnterView;
        View pv = quickParent;

        if (enterView == null) {
            return;
        }

        if (enterView.getVisibility() == View.VISIBLE) {
            setQuickParentVisible(false);
            return;
        }

        if (pv == null) {
            setFullEditEnterViewVisible(true);
        } else {
            showQuickParentAnimated(enterView);
            hideQuickParentAnimated(pv);
        }
    }

    /**
     * The set is stored in the view's tag only once it starts, which lets setQuickParentVisible
     * cancel it. Both end and cancel restore full alpha and zero rotation, so the row looks normal
     * the next time it is shown.
     */
    private void hideQuickParentAnimated(final View pv) {

        setRotationCenter(pv);

        Animator alphaAnim = ObjectAnimator.ofFloat(pv, "alpha", 1f, 0f);
        Animator transAnim = ObjectAnimator.ofFloat(pv, "rotation", 0, 100);

        final AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(alphaAnim, transAnim);
        animSet.setDuration(300);
        animSet.setStartDelay(200);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                pv.setAlpha(1f);
                pv.setRotation(0f);
                pv.setTag(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pv.setAlpha(1f);
                pv.setRotation(0f);
                pv.setTag(null);
                // Runs for a normal finish and also after a cancel, because cancelling an Animator
                // calls onAnimationEnd too. A cancelled hide therefore still ends hidden, unless
                // the caller sets visibility afterwards.
                setQuickParentVisible(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // A row already hidden by other code is not animated; the cancel path then
                // restores alpha and rotation.
                if (pv.getVisibility() != View.VISIBLE) {
                    animSet.cancel();
                    return;
                }
                pv.setTag(animSet);
            }
        });

        animSet.start();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, which gives the view's wanted size even before
     * layout. Example: width 40, height 40, left padding 4 and no other padding give a pivot of
     * (22, 20).
     */
    private void setRotationCenter(View pv) {
        // 让旋转绕view的中心旋转
        pv.measure(0, 0);
        int width = pv.getMeasuredWidth(); // get width after measure
        int height = pv.getMeasuredHeight();// get height after measure
        float cx = (width + pv.getPaddingLeft() - pv.getPaddingRight()) / 2.0f;
        float cy = (height + pv.getPaddingTop() - pv.getPaddingBottom()) / 2.0f;
        pv.setPivotX(cx);
        pv.setPivotY(cy);
    }

    /**
     * Unlike the hide, this set is not stored in a tag, so setQuickParentVisible cannot cancel it.
     */
    private void showQuickParentAnimated(final View enterView) {

        setRotationCenter(enterView);

        Animator alphaAnim = ObjectAnimator.ofFloat(enterView, "alpha", 0f, 1f);
        Animator transAnim = ObjectAnimator.ofFloat(enterView, "rotation", -100, 0);

        final AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(alphaAnim, transAnim);
        animSet.setDuration(300);
        animSet.setStartDelay(260);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                enterView.setAlpha(1f);
                enterView.setRotation(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                enterView.setAlpha(1f);
                enterView.setRotation(0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // If the entry became visible during the start delay, the set is cancelled and its
                // handlers restore alpha 1 and rotation 0. Otherwise the entry is made visible at
                // alpha 0 so that it fades in from invisible.
                if (enterView.getVisibility() == View.VISIBLE) {
                    animSet.cancel();
                    return;
                }
                setFullEditEnterViewVisible(true);
                enterView.setAlpha(0f);
            }
        });

        animSet.start();
    }

    public void setFullEditEnterViewText(String text) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setText(text);
        }
    }

    // 设置全屏编辑入口字体大小
    public void setFullEditEnterViewSize(int size) {
        // The single-argument TextView.setTextSize uses scaled pixel units.
        if (fullEditEnterView != null) {
            fullEditEnterView.setTextSize(size);
        }
    }

    public void setFullEditEnterViewSize(int unit, float size) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setTextSize(unit, size);
        }
    }

    public void setFullEditEnterViewTextColor(int color) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setTextColor(color);
        }
    }

    public void setFullEditEnterViewClickListener(View.OnClickListener listener) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setOnClickListener(listener);
        }
    }

    public void setFullEditEnterViewLongClickListener(View.OnLongClickListener listener) {
        if (fullEditEnterView != null) {
            fullEditEnterView.setOnLongClickListener(listener);
        }
    }

    public void setQuickPriaseClickListener(View.OnClickListener listener) {
        if (quickPraiseView != null) {
            quickPraiseView.setOnClickListener(listener);
        }
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setOnTranslateListener(TranslateListener listener) {
        translateListener = listener;
    }

    /**
     * 设置发送按钮点击事件
     */
    public void setSendButtonOnClicker(View.OnClickListener sendButtonListener) {
        // Replaces any earlier listener. The IME send action in one-line mode goes through
        // performClick, so it reaches this listener too.
        sendButton.setOnClickListener(sendButtonListener);
    }

    /**
     * 隐藏发送按钮
     */
    public void hideSendBtn() {
        // Nothing in this class resets sendButtonHidden, and updateSendVisibility runs after each
        // place that would show the send button, so the button stays hidden.
        sendButtonHidden = true;
        updateSendVisibility();
    }

    /**
     * Only ever hides the button; showing it is left to updateSendModeView.
     */
    private void updateSendVisibility() {
        if (sendButtonHidden) {
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * 按钮点击及展示需要在 addAppEnabled 为真时才被执行和显现
     * # setAddApp(boolean show)
     */
    public void setAddAppButtonOnClicker(View.OnClickListener addAppListener) {
        addAppButton.setOnClickListener(addAppListener);
    }

    /**
     * 隐藏表情按钮红点
     */
    public void hideFaceNewIcon() {
        // Persists the cleared flag, so the red dot stays hidden after the panel is recreated.
        // Calls after the first do nothing.
        if (faceNewIconShown) {
            faceNewIconShown = false;
            PreferenceStore.putBoolean(getContext(), EMOTION_SWITCHER_STORE, false);
            updateFaceButton();
        }
    }

    public boolean hasFaceGifTips() {
        return faceGifTips;
    }

    /**
     * Redraws only when the value changes.
     */
    public void setHasFaceGifTips(boolean showFaceGifTips) {
        if (faceGifTips != showFaceGifTips) {
            faceGifTips = showFaceGifTips;
            updateFaceButton();
        }
    }

    /**
     * Requests focus on every call, even when hiding the cursor.
     */
    public void setMessageEditCursorVisible(boolean visible) {
        sendMessageEdit.setCursorVisible(visible);
        sendMessageEdit.requestFocus();
    }

    /**
     * Both overloads set the edit's own hint and clear the tip text.
     */
    public void setTexthint(String text) {
        setTextHint(text, true);
    }

    public void setTexthint(CharSequence text) {
        setTextHint(text, true);
    }

    /**
     * Uses a trimmed check, so whitespace-only text counts as empty.
     */
    private boolean hasEditText() {
        return !TextUtils.isEmpty(sendMessageEdit.getEditableText().toString().trim());
    }

    /**
     * With auto-translate on and both the input and the translation non-blank, returns the input
     * and the translation joined through StringUtils3.join with a fixed marker string between
     * them. Otherwise returns the input unchanged and untrimmed.
     */
    public String getMessageEditContent() {
        String result = sendMessageEdit.getText().toString();
        if (autoTranslateEnabled && translateResultEdit != null) {
            if (!TextUtils.isEmpty(result.trim()) && !TextUtils.isEmpty(translateResultEdit.getText().toString().trim())) {
                String transText = translateResultEdit.getText().toString();
                if (!TextUtils.isEmpty(transText)) {
                    result = StringUtils3.join(new String[]{result, "$-$+$+$-$", transText});
                }
            }
        }
        return result;
    }

    /**
     * Returns the trimmed translation, or an empty string before the translate area exists.
     */
    public String getTranslateEditText() {
        if (translateResultEdit != null && translateResultEdit.getText() != null && translateResultEdit.getText().toString() != null) {
            return translateResultEdit.getText().toString().trim();
        }
        return "";
    }

    /**
     * Setting text fires the TextWatcher, so the buttons refresh and, with auto-translate on, a
     * translation may be scheduled.
     */
    public void setMessageEditContent(String content) {
        sendMessageEdit.setText(content);
    }

    /**
     * A blank input clears the translation instead of writing content, which keeps the two boxes
     * consistent. Does nothing before inflation.
     */
    public void setTranslateEditText(String content) {
        if (translateResultEdit != null) {
            translateResultEdit.setText(TextUtils.isEmpty(sendMessageEdit.getText().toString().trim()) ? "" : content);
        }
    }

    /**
     * Appending fires the TextWatcher just as typing does.
     */
    public void appendEditContent(SpannableString ss) {
        sendMessageEdit.append(ss);
    }

    //endregion

    //region[emotion]

    public void refreshEmotion(List<EmotionConfig> configs) {
        // This method and the emotion setters below inflate the footer on demand, so they can be
        // called before the footer is shown. If no stub with that id is found, each call does
        // nothing.
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.refresh(configs);
        }
    }

    public void setEmotionFooterViewVisibilityListener(EmotionFooterView.EmotionVisibilityListener listener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setVisibilityListener(listener);
        }
    }

    public void setEmotionSearchClickListener(OnClickListener clickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionSearchClickListener(clickListener);
        }
    }

    public void setEmotionStoreClickListener(EmotionFooterView.EmotionStoreClickListener clickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionStoreClickListener(clickListener);
        }
    }

    public void setEmotionTabClickListener(EmotionFooterView.EmotionTabClickListener emotionTabClickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionTabClickListener(emotionTabClickListener);
        }
    }

    public void setEmotionSettingClickListener(EmotionFooterView.EmotionSettingClickListener clickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionSettingClickListener(clickListener);
        }
    }

    public void setCustomEmotionSyncDelegate(EmotionFooterView.CustomEmotionSyncDelegate customEmotionSyncDelegate) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setCustomEmotionSyncDelegate(customEmotionSyncDelegate);
        }
    }

    public void setRecentInnerEmotionSynDelegate(EmotionFooterView.RecentEmotionSyncDelegate recentInnerEmotionSynDelegate) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setRecentEmotionSyncDelegate(recentInnerEmotionSynDelegate);
        }
    }

    public void setEmotionClickListener(EmotionGridView.EmotionItemClickListener emotionClickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionClickListener(emotionClickListener);
        }
    }

    /**
     * Overrides the divider state set by the translate, comment and response views until one of
     * them runs again.
     */
    public void setTopDividerVisible(boolean show) {
        if (topDivider != null) {
            topDivider.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 动态表情入口
     */
    public void setDynamicEmotionVisible(boolean show) {
        // Stored before the footer update, because switchDynamicEmotionView refuses to open the
        // panel while this is false.
        dynamicEmotionVisible = show;
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showDynamicEmotion(show);
        }
    }

    /**
     * 动态表情小红点
     */
    public void showDynamicEmotionNew(boolean show) {
        ensureEmotionFooter();
    }

    public void setEmotionStoreVisibility(boolean show) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showEmotionStore(show);
        }
    }

    public void setEmotionSearchVisibility(boolean show) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showEmotionSearch(show);
        }
    }

    public void setDynamicEmotionClickListener(EmotionFooterView.DynamicEmotionClickListener listener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setDynamicEmotionClickListener(listener);
        }
    }

    public void setEmotionDeleteClickListener(EmotionFooterView.EmotionDeleteClickListener clickListener) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setEmotionDeleteClickListener(clickListener);
        }
    }

    /**
     * 刷新动态表情列表
     *
     * @param models    动态表情集合
     * @param isSearch  是否搜索
     * @param keyWords  根据关键词搜索
     */
    public void refreshDynamicEmotions(List<EmotionGridView.EmotionGridItemModel> models, boolean isSearch, String keyWords) {
        // Does nothing until switchDynamicEmotionView has inflated the dynamic emotion view; the
        // same holds for the other dynamic emotion setters below.
        if (dynamicEmotionView != null) {
            dynamicEmotionView.refresh(models, isSearch, keyWords);
        }
    }

    @Deprecated
    public void refreshDynamicEmotions(List<EmotionGridView.EmotionGridItemModel> models, boolean isSearch) {
    }

    /**
     * 图片搜索回调
     *
     * @param listener 回调
     */
    public void setDynamicEmotionSearchListener(DynamicEmotionView.EmotionSearchListener listener) {
        if (dynamicEmotionView != null) {
            dynamicEmotionView.setEmotionSearchListener(listener);
        }
    }

    /**
     * 热门图片回调
     *
     * @param listener 回调
     */
    public void setHotDynamicEmotionListener(DynamicEmotionView.HotEmotionListener listener) {
        if (dynamicEmotionView != null) {
            dynamicEmotionView.setHotEmotionListener(listener);
        }
    }

    /**
     * 设置应用面板显示状态监听
     *
     * @param visibilityListener setVisibilityListener
     */
    public void setChatAppFooterVisibilityListener(ChatAppFooterContainer.VisibilityListener visibilityListener) {
        // Inflates the chat-app footer if its stub is still found.
        ensureChatAppFooter();
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.setVisibilityListener(visibilityListener);
        }
    }

    /**
     * 搜索为空
     */
    @Deprecated
    public void setDynamicEmotionSearchEmpty() {
    }

    /**
     * 搜索结果为空
     *
     * @param inputText 输入框文字
     */
    public void setDynamicEmotionSearchEmpty(String inputText) {
        if (dynamicEmotionView != null) {
            dynamicEmotionView.setEmotionResultEmpty(inputText);
        }
    }

    /**
     * 设置动态表情输入框hint
     *
     * @param hint hint
     */
    public void setDynamicEmotionSearchHint(String hint) {
        if (dynamicEmotionView != null) {
            dynamicEmotionView.setSearchHint(hint);
        }
    }

    /**
     * 是否已经初始化
     *
     * @return true: inited
     */
    public boolean isChatAppInited() {
        // True once the chat-app footer has been inflated by refreshAddApps, showChatAppFooterView
        // or setChatAppFooterVisibilityListener.
        return chatAppFooterContainer != null;
    }

    /**
     * Inflates whenever a stub with this id is still found, without first checking
     * chatAppFooterContainer; refreshAddApps and showChatAppFooterView check the field themselves
     * before calling.
     */
    private void ensureChatAppFooter() {
        ViewStub chatAppStub = (ViewStub) findViewById(AppResources.id.chat_add_app_footer_container_stub);
        if(chatAppStub != null) {
            chatAppFooterContainer = (ChatAppFooterContainer) chatAppStub.inflate();
        }
    }

    /**
     * Returns at once when the footer already exists, including the V1 case where init found it
     * directly. A footer inflated here is linked back to this panel.
     */
    private void ensureEmotionFooter() {
        if (emotionFooterView != null) {
            return;
        }
        ViewStub emotionStub = (ViewStub) findViewById(AppResources.id.vs_emotion_footer_view);
        if(emotionStub != null) {
            emotionFooterView = (EmotionFooterView) emotionStub.inflate();
            emotionFooterView.setInputPanelView(this);
        }
    }

    private void ensureVoiceToTextFooter() {
        if (voiceToTextFooterView != null) {
            return;
        }
        ViewStub voiceStub = (ViewStub) findViewById(AppResources.id.vs_voice_to_text_footer_view);
        if(voiceStub != null) {
            voiceToTextFooterView = (VoiceInputPanel) voiceStub.inflate();
        }
    }

    /**
     * Creates the chat-app footer if needed, so entries can be supplied before it is first shown.
     */
    public void refreshAddApps(List<View> appEntries) {
        if (chatAppFooterContainer == null) {
            ensureChatAppFooter();
        }
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.refresh(appEntries);
        }
    }

    /**
     * Hides the whole footer area; each footer keeps its own visibility for the next show call.
     */
    public void hideInputFooterView() {
        footerContainer.setVisibility(GONE);
    }

    /**
     * The three show methods are mutually exclusive: each one opens the footer area, shows its own
     * footer and hides whichever of the other two already exist.
     */
    public void showEmotionFooterView() {
        footerContainer.setVisibility(VISIBLE);
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.show();
        }
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.setVisibility(GONE);
        }
        if (voiceToTextFooterView != null) {
            voiceToTextFooterView.setVisibility(GONE);
        }
    }

    public void setEmotionBottomBarVisible(boolean show) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.setBottomBarVisible(show);
        }
    }

    public void showChatAppFooterView() {
        footerContainer.setVisibility(VISIBLE);
        if (chatAppFooterContainer == null) {
            ensureChatAppFooter();
        }
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.setVisibility(VISIBLE);
        }
        if (emotionFooterView != null) {
            emotionFooterView.setVisibility(GONE);
        }
        if (voiceToTextFooterView != null) {
            voiceToTextFooterView.setVisibility(GONE);
        }
    }

    /**
     * With the V2 layout, this is where the voice-to-text footer is first inflated;
     * getVoiceToTextFooterView returns null until then.
     */
    public void showVoiceToTextFooterView() {
        footerContainer.setVisibility(VISIBLE);
        ensureVoiceToTextFooter();
        if (voiceToTextFooterView != null) {
            voiceToTextFooterView.setVisibility(VISIBLE);
        }
        if (emotionFooterView != null) {
            emotionFooterView.setVisibility(GONE);
        }
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.setVisibility(GONE);
        }
    }

    public void setLayoutParamsOfFooterView(LinearLayout.LayoutParams params) {
        if (footerContainer != null) {
            footerContainer.setLayoutParams(params);
        }
    }

    /**
     * Hides the dynamic-emotion and store entries and leaves the footer's other entries unchanged.
     */
    public void onlyShowDeleteInFooterView() {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showDynamicEmotion(false);
            emotionFooterView.showEmotionStore(false);
        }
    }

    /**
     * Ignored until the chat-app footer exists; it is not created here.
     */
    public void refreshKeyboardHeight(int keyboardHeight) {
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.refreshLayoutHeight(keyboardHeight);
        }
    }

    /**
     * Acts only when the dynamic emotion entry is enabled and the requested state differs from the
     * current one. It first returns the row to text mode and inflates the stub once. Showing hides
     * the keyboard, puts the panel in place of the input row and focuses its search; hiding
     * restores the row and shows the keyboard. If the inflated layout lacks the view, the state
     * still flips but nothing is shown.
     */
    public void switchDynamicEmotionView(boolean show) {
        if (!dynamicEmotionVisible) {
            return;
        }
        if (dynamicEmotionSwitched != show) {
            dynamicEmotionSwitched = show;
            switchToTextSendMode();
            if (!dynamicEmotionInflated) {
                dynamicEmotionInflated = true;
                ViewStub stub = dynamicEmotionStub;
                View dynamicEmotionContainer = stub.inflate();
                dynamicEmotionView = (DynamicEmotionView) dynamicEmotionContainer.findViewById(AppResources.id.dy_emotion_view);
            }
            if (dynamicEmotionView == null) {
                return;
            }
            if (show) {
                ActivityUtils.hideSoftInput(getContext(), footerContainer);
                dynamicEmotionView.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                dynamicEmotionView.focusSearch();
            } else {
                ActivityUtils.showSoftInput(getContext(), footerContainer);
                dynamicEmotionView.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showCommentTipView(boolean show, String commentTip, String commentContent) {
        showCommentTipView(show, commentTip, null, commentContent);
    }

    /**
     * Acts only while the container is visible; a hidden container keeps any children it has.
     */
    public void removeResponseView() {
        if (responseContainer.getVisibility() == View.VISIBLE) {
            responseContainer.setVisibility(View.GONE);
            responseContainer.removeAllViews();
        }
    }

    /**
     * 显示回复视图
     * @param view
     */
    public void showResponseView(View view) {
        // A null view, or one already attached elsewhere, is ignored, because addView throws for a
        // child that has a parent. Any previous response view is replaced and the divider is
        // shown.
        if (view == null || view.getParent() != null) {
            return;
        }
        responseContainer.removeAllViews();
        responseContainer.setVisibility(View.VISIBLE);
        responseContainer.addView(view);
        topDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 显示评论提示
     *
     * @param show
     * @param commentTip
     * @param commentType
     * @param commentContent
     */
    public void showCommentTipView(boolean show, String commentTip, String commentType, String commentContent) {
        // Empty content is passed on as null instead of as an empty span.
        if (TextUtils.isEmpty(commentContent)) {
            showCommentTipViewV2(show, commentTip, commentType, null);
        } else {
            showCommentTipViewV2(show, commentTip, commentType, new SpannableString(commentContent));
        }
    }

    /**
     * Inflates the comment area on first use. When shown, the tip and content are replaced, but
     * the type label keeps its earlier text if commentType is empty. The divider follows the
     * comment area's visibility, overriding what other views set.
     */
    public void showCommentTipViewV2(boolean show, String commentTip, String commentType, SpannableString commentContent) {
        if (!commentInflated) {
            commentInflated = true;
            View commentView = commentStub.inflate();
            commentTipLayout = (RelativeLayout) commentView.findViewById(AppResources.id.rl_comment_tip);
            commentTipText = (TextView) commentView.findViewById(AppResources.id.tv_comment_tip);
            commentContentText = (TextView) commentView.findViewById(AppResources.id.tv_comment_content);
            commentTypeText = (TextView) commentView.findViewById(AppResources.id.tv_comment_type);
        }

        if (commentTipLayout == null) {
            return;
        }
        if (show) {
            commentTipText.setText(commentTip);
            if (!TextUtils.isEmpty(commentType)) {
                commentTypeText.setText(commentType);
            }
            commentContentText.setText(commentContent);
        }
        commentTipLayout.setVisibility(show ? View.VISIBLE : GONE);
        topDivider.setVisibility(show ? View.VISIBLE : GONE);
    }

    /**
     * 显示发送请求提示
     *
     * @param show
     * @param commentContent
     */
    public void showSendRequest(boolean show, String commentContent) {
        // Inflates once, and an empty commentContent keeps the previous text. The empty click
        // listener consumes taps on the layout so they do not fall through to views underneath; it
        // is set again on each call.
        if (!sendRequestInflated) {
            sendRequestInflated = true;
            View sendRequestView = sendRequestStub.inflate();
            sendRequestLayout = (RelativeLayout) sendRequestView.findViewById(AppResources.id.rl_send_request);
            sendRequestText = (TextView) sendRequestView.findViewById(AppResources.id.tv_send_request);
        }

        if (sendRequestLayout == null) {
            return;
        }

        if (!TextUtils.isEmpty(commentContent) && sendRequestText != null) {
            sendRequestText.setText(commentContent);

        }
        sendRequestLayout.setVisibility(show ? View.VISIBLE : GONE);

        sendRequestLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件
            }
        });

    }

    public void hideSendRequest() {
        if (sendRequestLayout != null) {
            sendRequestLayout.setVisibility(GONE);
        }
    }

    /**
     * Takes effect only after showSendRequest has inflated the view; earlier calls are dropped.
     */
    public void setSendRequestOnClick(OnClickListener onClick) {

        if (sendRequestText != null) {
            sendRequestText.setOnClickListener(onClick);

        }
    }

    public void setDynamicDefaultImage(int resId) {
        if (dynamicEmotionView != null) {
            dynamicEmotionView.setDefaultImage(resId);
        }
    }

    /**
     * 跳转到选定的表情组
     *
     * @param groupId
     */
    public void nav2Package(long groupId) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.nav2Package(groupId);
        }
    }

    public TextView getQuickPraiseView() {
        return quickPraiseView;
    }

    public ImageView getQuickCelebrateView() {
        return quickCelebrateView;
    }

    /**
     * 设置发送框提示文字
     *
     * @param text
     * @param onlySetEditHint
     */
    public void setTextHint(CharSequence text, boolean onlySetEditHint) {
        // Does nothing if either view is absent. With onlySetEditHint false, the tip replaces the
        // edit hint and is visible only while the edit box is empty.
        if (sendMessageEdit != null && singleTipsText != null) {
            if (onlySetEditHint) {
                singleTipsText.setText(null);
                singleTipsText.setVisibility(GONE);
                sendMessageEdit.setHint(text);
            } else {
                singleTipsText.setText(text);
                singleTipsText.setVisibility(VISIBLE);
                sendMessageEdit.setHint(null);
                if (TextUtils.isEmpty(sendMessageEdit.getText().toString())) {
                    singleTipsText.setVisibility(VISIBLE);
                } else {
                    singleTipsText.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Builds one color state list from a base color: the pressed color comes from
     * ColorUtils3.blend with black at 0.2 alpha, and the disabled color is the base at 0.4 alpha.
     * All four icons share that list, so their colors change together.
     */
    public void setIconColor(int color) {
        int pressedColor = ColorUtils3.blend(color, ColorUtils3.withAlpha(getResources().getColor(android.R.color.black), 0.2f));
        int disableColor = ColorUtils3.withAlpha(color, 0.4f);
        ColorStateList colorStateList = IconFontHelper.createColorStateList(
                color,
                pressedColor,
                disableColor
        );
        faceIcon.setColorStateList(colorStateList);
        voiceIcon.setColorStateList(colorStateList);
        keyboardIcon.setColorStateList(colorStateList);
        moreIcon.setColorStateList(colorStateList);
    }

    /**
     * Auto-translate settings, with times in milliseconds. smartDelay is both the gap that still
     * counts as continued typing and the delay used when a run is deferred; smartWindow caps how
     * long deferrals can go on after the last run.
     */
    private boolean autoTranslateEnabled = false;
    private long smartDelay = 200;
    private long smartWindow = 2000;

    /**
     * Affects only later text changes; an open translate area is not hidden here.
     */
    public void setAutoTransEnable(boolean enable) {
        autoTranslateEnabled = enable;
    }

    public void setTranslateSmartTime(long delay, long window) {
        this.smartDelay = delay;
        this.smartWindow = window;
    }

    /**
     * Paints the divider in the same color as the background, so the divider no longer stands out.
     */
    public void setBgColor(int color) {
        setBackgroundColor(color);
        findViewById(AppResources.id.input_divider_top).setBackgroundColor(color);
    }

    public void setTopDividerColor(int color) {
        findViewById(AppResources.id.input_divider_top).setBackgroundColor(color);
    }

    public void showCommonEmotionFootView() {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showCommonFootContainerView();
        }
    }

    public void showExtendEmotionFootView() {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.showExtendContainerView();
        }
    }

    /**
     * Unlike the show methods above, these queries do not inflate the footer and return false
     * before it exists.
     */
    public boolean isShowingCommonEmotionFootContainer() {
        if (emotionFooterView != null) {
            return emotionFooterView.isShowingCommonContainer();
        }
        return false;
    }

    public boolean isShowingExtendEmotionFootContainer() {
        if (emotionFooterView != null) {
            return emotionFooterView.isShowingExtendContainer();
        }
        return false;
    }

    /**
     * Returns null when no footer could be created.
     */
    public ViewGroup getExtendFootContainer() {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            return emotionFooterView.getExtendContainer();
        }
        return null;
    }

    public void refreshGifEmotionIcon(String url) {
        ensureEmotionFooter();
        if (emotionFooterView != null) {
            emotionFooterView.refreshDynamicEmotion(url);
        }

    }

    /**
     * View.isShown also requires every ancestor to be visible, so this is false while the footer
     * area is hidden.
     */
    public boolean isEmotionFooterViewShown() {
        if (emotionFooterView != null) {
            return emotionFooterView.isShown();
        }
        return false;
    }

    /**
     * 获取当前已选中的chatAppEntry位置
     *
     * @return
     */
    public int getAppFooterCurrentItem() {
        // Returns -1 when the chat-app footer has not been created or is not visible.
        if (chatAppFooterContainer != null &&
                chatAppFooterContainer.getVisibility() == View.VISIBLE) {
            return chatAppFooterContainer.getCurrentItem();
        }
        return -1;
    }

    /**
     * Reapplies the themed record button background before returning the footer, which may be null
     * before it is inflated.
     */
    public VoiceInputPanel getVoiceToTextFooterView() {
        updateVoiceButtonBackground();
        return voiceToTextFooterView;
    }

    /**
     * setBackground needs API 16; older devices use the deprecated setBackgroundDrawable.
     */
    public void setSendMsgBg(Drawable drawable) {
        if (sendMessageParent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sendMessageParent.setBackground(drawable);
            } else {
                sendMessageParent.setBackgroundDrawable(drawable);
            }
        }

    }

    /**
     * In one-line mode the IME send action, or IME_NULL from a hardware Enter key, clicks the send
     * button. This happens when no key event is attached or the event is ACTION_DOWN, so the
     * matching up event is not handled twice. Turning the mode off only removes the listener.
     * Input type and IME options stay as set.
     */
    public void setIsOneLineMode(boolean isOneLineMode) {
        if (isOneLineMode) {
            sendMessageEdit.setInputType(sendMessageEdit.getInputType() | InputType.TYPE_CLASS_TEXT);
            sendMessageEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            sendMessageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL)) {
                        if (sendButton != null) {
                            sendButton.performClick();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            sendMessageEdit.setOnEditorActionListener(null);
        }
    }

    /**
     * Guards against a layout without the edit box, as disableInputEditPaste does.
     */
    public void setOnTextContextMenuClickListener(OnTextContextMenuClickListener listener) {
        if (sendMessageEdit != null) {
            sendMessageEdit.setOnTextContextMenuClickListener(listener);
        }
    }

    //endregion
}
