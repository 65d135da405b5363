package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

import java.util.HashMap;
import java.util.Map;

public class InputPanelController {
    private InputPanelView panelView;
    private Context context;

    private boolean voiceEnabled;
    private boolean faceEnabled;
    private boolean addAppEnabled;
    private boolean quickPraiseEnabled;
    private boolean mentionActive;
    private String mentionName;
    private int mentionStart;
    private int mentionEnd;
    private int mode = 0;
    private int minKeyboardHeight;
    private int keyboardHeight;
    private Map<Long, String> mentionMap = new HashMap<Long, String>();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int previousDiff;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            if (rootView != null) {
                rootView.getWindowVisibleDisplayFrame(r);
            }
            int screenHeight = ActivityUtils.getScreenHeight(context);
            int bottomInset = 0;

            if (rootView != null && rootView.getRootView() != null) {
                View topView = rootView.getRootView();
                screenHeight = topView.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && topView.getRootWindowInsets() != null) {
                    bottomInset = topView.getRootWindowInsets().getStableInsetBottom();
                }
            }

            int heightDiff = screenHeight - r.bottom - bottomInset;

            if (heightDiff > 300) {
                updateKeyboardHeight(heightDiff);
                if (previousDiff <= 0) {
                    if (mode == 1) {
                        panelView.hideInputFooterView();
                        if (context instanceof Activity) {
                            ((Activity) context).getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }

                        if (footerListener != null) {
                            footerListener.onHide();
                        }
                    }
                }
                previousDiff = heightDiff;
            }

            if (heightDiff <= 0) {
                if (previousDiff > 0) {
                    if (mode == 1) {
                        hideInput();

                        if (footerListener != null) {
                            footerListener.onShow();
                        }
                    }
                }

                previousDiff = heightDiff;
            }
        }

    };
    private InputCallback inputCallback;
    private View rootView;
    private FooterListener footerListener;
    private EmotionSelectListener emotionListener;

    public InputPanelController(Context context, InputPanelView view, View rootView, InputCallback callback) {
        this.context = context;
        this.panelView = view;
        this.inputCallback = callback;
        this.rootView = rootView;
        if (view == null) {
            throw new NullPointerException("InputPanel is null");
        }
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        setFeatures(false, true, false, false);
        initListeners();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void initListeners() {
        updateKeyboardHeight(PreferenceStore.getInt(context, "pref_keyboard_height", Integer.valueOf(0)));

        if (faceEnabled) {
            refreshEmotions();
        }

        panelView.setTextChangeListener(new InputPanelView.TextChangeListener() {

            @Override
            public void onTextChanged2(CharSequence s, int start, int before,
                                       int count) {
                String text = s.toString();
                if (before == 0
                        && text.substring(start, count + start).endsWith("@")) {
                    if (inputCallback != null) {
                        inputCallback.onMention();
                    }
                }
            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
                if (after == 0) {
                    mentionActive = false;
                    if (start < s.length()) {
                        // a mention ends with the '\u0007' marker; deleting it removes the whole mention
                        if (s.charAt(start) == '\u0007') {
                            for (int i = start - 1; i >= 0; i--) {
                                if (s.charAt(i) == '@') {
                                    mentionName = s.subSequence(i + 1, start)
                                            .toString();
                                    mentionActive = mentionMap
                                            .containsValue(mentionName);
                                    if (mentionActive) {
                                        mentionStart = i;
                                        mentionEnd = start;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onAfterTextChanged(Editable s) {
                if (mentionActive) {
                    s.delete(mentionStart, mentionEnd);
                }
            }
        });
        panelView.getFaceButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panelView.hideFaceNewIcon();
                if (mode == 2) {
                    switchToText();
                } else {

                    UserTracker.getTracker().ctrlClicked("chat_emotion_click");
                    switchToFace();
                    ActivityUtils.hideSoftInput(context, v);
                }
            }
        });
        panelView.setEmotionClickListener(new EmotionGridView.EmotionItemClickListener() {
            @Override
            public void onEmotionClick(EmotionGridView.EmotionGridItemModel model) {
                // 表情删除
                if (model.resId == AppResources.drawable.emotion_delete) {
                    final KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                    panelView.getSendMessageEditText().dispatchKeyEvent(event);
                } else if (model.extension instanceof EmotionParser.EmotionIdentifier) {
                    if (emotionListener != null) {
                        emotionListener.onEmotionPicked();
                    }
                    SpannableString spannable = EmotionSpanBuilder.getInstance()
                            .buildSpannable(context, ((EmotionParser.EmotionIdentifier) model.extension).getDefaultText(), 24.0F, false);
                    int selectionStart = panelView.getSendMessageEditText().getSelectionStart();
                    if (spannable != null) {
                        panelView.getSendMessageEditText().getText().insert(selectionStart, spannable);
                    }
                } else if (model.extension instanceof DynamicEmotionIdentifier) {
                    if (emotionListener != null) {
                        emotionListener.onEmotionPicked();
                    }
                    DynamicEmotionIdentifier identifier = (DynamicEmotionIdentifier) model.extension;
                    if (!TextUtils.isEmpty(identifier.getText())) {
                        RecentEmotionManager.getInstance().addRecent(identifier.getText());
                    }

                    SpannableString spannable = EmotionManagerProxy.getInstance().buildSpannable(context, identifier.getText(), 24.0F, false, false);
                    int selectionStart = panelView.getSendMessageEditText().getSelectionStart();
                    if (spannable != null) {
                        panelView.getSendMessageEditText().getText().insert(selectionStart, spannable);
                    }
                }
            }
        });
        panelView.setRecentInnerEmotionSynDelegate(new EmotionFooterView.RecentEmotionSyncDelegate() {
            @Override
            public void onSync() {
                refreshEmotions();
            }
        });
        panelView.setSendButtonOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputCallback != null) {
                    inputCallback.onSend(panelView.getMessageEditContent(),
                            extractMentions(panelView.getMessageEditContent()));
                }

                hideInput();
            }
        });

        panelView.getSendMessageEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switchToText();
                return false;
            }
        });
    }

    private void switchToFace() {
        if (mode != 2) {
            mode = 2;
            panelView.switchToFaceSendMode();
            panelView.showEmotionFooterView();
            panelView.setQuickPraiseVisible(false);
            if (context instanceof Activity) {
                ((Activity) context).getWindow()
                        .setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        );
            }

        }
    }

    public void switchToText() {
        if (mode != 1) {
            mode = 1;
            panelView.switchToTextSendMode();
            panelView.setMessageEditCursorVisible(true);
            ActivityUtils.showSoftInput(context, panelView.getSendMessageEditText());
        }
    }

    public void hideInput() {
        if (mode != 0) {
            panelView.hideInputFooterView();
            mode = 0;
            panelView.setMessageEditCursorVisible(false);
            ActivityUtils.hideSoftInput(context, panelView.getSendMessageEditText());
        }
    }

    private void updateKeyboardHeight(int height) {
        if (minKeyboardHeight == 0) {
            minKeyboardHeight = context.getResources().
                    getDimensionPixelSize(AppResources.dimen.keyboard_height);
        }
        if (height < minKeyboardHeight)
            height = minKeyboardHeight;
        if (this.keyboardHeight != height) {
            this.keyboardHeight = height;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardHeight);
            panelView.setLayoutParamsOfFooterView(lp);
            PreferenceStore.putInt(context, "pref_keyboard_height", this.keyboardHeight);
            DebugLogger.logInfo("changeKeyboardHeight", "" + this.keyboardHeight);
        }
    }

    public void setFeatures(boolean isAddApp, boolean isFace, boolean isVoice, boolean isQuickPraise) {
        this.addAppEnabled = isAddApp;
        this.faceEnabled = isFace;
        this.voiceEnabled = isVoice;
        this.quickPraiseEnabled = isQuickPraise;
        panelView.setFace(faceEnabled);
        panelView.setVoiceRecord(voiceEnabled);
        panelView.setAddApp(addAppEnabled);
        panelView.setQuickPraiseVisible(quickPraiseEnabled);
        panelView.setEmotionBottomBarVisible(false);

        panelView.getSendButton().setVisibility(View.VISIBLE);
        panelView.setForceShowSend(true);
    }

    private void refreshEmotions() {
        if (faceEnabled) {
            if (GaeaFeatureGates.isCommentInputDynamicEmotionEnabled()) {
                panelView.refreshEmotion(EmotionPackages.getCustomPackages());
            } else {
                panelView.refreshEmotion(EmotionPackages.getEmotionPackages());
            }
        }
    }

    public void insertMention(boolean isMention, long uid, String name) {
        mentionMap.put(uid, name);
        String mention = "";
        if (isMention)
            mention = "@";
        SpannableString mentionContent = new SpannableString(
                StringUtils3.concat(new String[]{mention, name, "\u0007"}));
        mentionContent.setSpan(
                " ",
                mentionContent.length() - 1, mentionContent.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        panelView.getSendMessageEditText().append(mentionContent);
    }

    private Map<Long, String> extractMentions(String content) {
        Map<Long, String> result = new HashMap<Long, String>();
        for (Map.Entry<Long, String> entry : mentionMap.entrySet()) {
            Long uid = entry.getKey();
            String userName = entry.getValue();

            if (content.contains("@" + userName + "\u0007")) {
                result.put(uid, userName);
                content = content.replace("@" + userName + "\u0007",
                        "@" + uid + "\u0007");
            }
        }
        mentionMap.clear();
        return result;
    }

    public static interface InputCallback {
        void onSend(String content, Map<Long, String> metions);

        void onMention();
    }

    public static interface EmotionSelectListener {
        void onEmotionPicked();
    }

    public static interface FooterListener {
        void onShow();

        void onHide();
    }
}
