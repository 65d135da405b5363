/*
 * Shows the profile page of an IM robot or robot template and animates its collapsing header as
 * the content scrolls. onCreate reads the conversation, template id and robot user id from the
 * intent; if only a conversation id comes in the link, it loads the conversation first and then
 * builds the presenter. The presenter drives the page through the view callbacks: initViews looks
 * up the widgets and hooks layout and scroll listeners, and showBotInfo fills the header, labels,
 * preview and buttons. On each scroll the header slides up to a limit, the action texts fade out,
 * and the avatar and full name shrink and slide toward the toolbar's back button. All of these
 * share the cached rectangles, header offset and toolbar height.
 */
package com.alibaba.taurus.im.robot;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BotOrgObject;
import com.alibaba.android.dingtalkim.views.NotifyingScrollView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.Serializable;

import taurus.BasePresenter2;
import taurus.ActivityUtils;
import taurus.NumberUtils;
import taurus.BotExtra;
import taurus.AppResources9;
import taurus.BotInfo;
import taurus.BotProfileContract;
import taurus.BotProfilePresenter;

/**
 * @description IM机器人模板资料页
 */
public class IMRobotTemplateActivity extends DingtalkBaseActivity implements BotProfileContract.BotProfileView {
    public static final String TAG = IMRobotTemplateActivity.class.getSimpleName();
    /**
     * Initialised here but not read anywhere in this class.
     */
    private final TypedValue typedValue = new TypedValue();
    /**
     * Screen height in pixels, set in initViews; updateFillHeight uses it to decide whether the
     * content height is close enough to one screen to need filler space.
     */
    private int screenHeight;
    private View headerFullNameLayout;//全名容器
    private TextView fullNameText;//全名文本
    private AvatarImageView avatarView;

    /**
     * The three rectangles are screen positions captured once by cacheRects on the first scroll,
     * so later frames always measure against the untransformed starting layout.
     */
    private Rect avatarRect;//头像可见矩形
    private Rect navRect;//返回导航按钮可见矩形
    private Rect nameRect;//全名容器可见矩形
    private View avatarContainer;//头像容器
    private View gradientBg;//渐变填充层
    private ImageView previewImage;

    private TextView descText;
    private TextView addTipText;
    private TextView addText;
    private TextView chatButton;
    private TextView developerText;
    private TextView sourceText;

    private ViewGroup tipLayout;
    private ViewGroup addOperationLayout;
    private TextView addActionDesc;
    private TextView addActionText;

    private View profileHeader;
    /**
     * Lowest translationY the header may reach, always zero or negative; computed on every global
     * layout and used both to clamp the header and as the divisor for the transition fraction.
     */
    private int headerOffset;
    private int headerHeight;
    private int toolbarHeight;
    private ImageView fillView;
    private NotifyingScrollView scrollView;
    /**
     * Last content height handled by updateFillHeight, so the filler is only resized when that
     * height changes.
     */
    private int lastOffset;
    /**
     * Set only through setPresenter or bindPresenter, so it stays null until the presenter reports
     * itself; every click handler except the add button checks for null.
     */
    private BotProfileContract.Presenter presenter;

    @Override
    public void setPresenter(BasePresenter2 presenter) {

        // The cast assumes the presenter given here is a BotProfileContract.Presenter; any other
        // type throws ClassCastException.
        this.bindPresenter((BotProfileContract.Presenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.LayoutIds.activity_user_im_robot_template_profile);
        this.mActionBar.setHomeButtonEnabled(true);
        // A conversation passed in the intent extras wins; the link's cid is only looked up when
        // no conversation came in this way.
        Conversation conversation = null;
        Intent intent = this.getIntent();
        if (intent.hasExtra("conversation")) {
            Serializable bundle = intent.getSerializableExtra("conversation");
            if (bundle instanceof Conversation) {
                conversation = (Conversation)bundle;
            }
        }

        long templateId = intent.getLongExtra("robot_template_id", 0L);
        final long robotUserId = intent.getLongExtra("robot_user_id", 0L);
        Uri uri = intent.getData();
        if (uri != null) {
            // 模板 id 为空时从链接参数中读取，仅用于按会话 id 加载会话的回调
            final long loadTemplateId = templateId == 0L
                    ? NumberUtils.parseLong(uri.getQueryParameter("templateId")) : templateId;

            if (conversation == null) {
                String cid = uri.getQueryParameter("cid");
                if (!TextUtils.isEmpty(cid)) {
                    // Loads the conversation asynchronously and builds the presenter from the
                    // callback, so until the load finishes the page has no presenter.
                    IMEngine.getIMService(ConversationService.class).getConversation(new com.alibaba.wukong.Callback() {
                        @Override
                        public void onProgress(Object data, int progress) {
                            this.handleProgress((Conversation)data, progress);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            this.handleConversation((Conversation)data);
                        }

                        public void handleConversation(Conversation conversation) {
                            IMRobotTemplateActivity.this.createPresenter(conversation, loadTemplateId, robotUserId);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            // A failed lookup still builds the presenter, with no conversation, so
                            // the page opens either way.
                            IMRobotTemplateActivity.this.createPresenter((Conversation)null, loadTemplateId, robotUserId);
                        }

                        public void handleProgress(Conversation conversation, int progress) {
                        }
                    }, cid, false);
                    // Returning here stops the synchronous createPresenter call below, so only one
                    // presenter is created per launch.
                    return;
                }
            }
        }

        this.createPresenter(conversation, templateId, robotUserId);
    }

    private void createPresenter(Conversation conversation, long templateId, long robotUserId) {
        // The new instance gets this activity twice plus the intent extras, but is not assigned
        // here; the presenter field is filled only when setPresenter is called back.
        new BotProfilePresenter(conversation, templateId, robotUserId, this, this, this.getIntent().getExtras());
        if(this.presenter != null) {
            this.presenter.onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.presenter != null) {
            // The presenter is started and stopped with the activity's resume and pause, not with
            // its start and stop.
            this.presenter.onStart();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.presenter != null) {
            this.presenter.onStop();
        }

    }

    @Override
    public void initViews() {
        this.headerFullNameLayout = this.findViewById(AppResources9.IdResources.ll_header_full_name);
        this.fullNameText = (TextView) this.findViewById(AppResources9.IdResources.user_header_full_name);
        this.addTipText = (TextView)this.findViewById(AppResources9.IdResources.tv_robot_add_tip);
        this.addText = (TextView)this.findViewById(AppResources9.IdResources.tv_robot_add);
        this.chatButton = (TextView)this.findViewById(AppResources9.IdResources.tv_robot_chat);
        this.scrollView = (NotifyingScrollView)this.findViewById(AppResources9.IdResources.profile_content);
        this.scrollView.setOnScrollChangedListener(this.scrollListener);
        int screenHeight = ActivityUtils.getScreenHeight(this);
        // Setting the minimum height to the screen height keeps the scroll view covering the whole
        // screen even when its content is short.
        this.scrollView.setMinimumHeight(screenHeight);
        this.profileHeader = this.findViewById(AppResources9.IdResources.user_profile_header);
        this.avatarView = (AvatarImageView) this.findViewById(AppResources9.IdResources.user_profile_avatar);
        this.avatarContainer = this.findViewById(AppResources9.IdResources.rl_avatar);
        this.gradientBg = this.findViewById(AppResources9.IdResources.iv_gradient_bg);
        this.fullNameText = (TextView) this.findViewById(AppResources9.IdResources.user_header_full_name);
        this.fillView = (ImageView)this.findViewById(AppResources9.IdResources.view_fill);
        this.mActionBar.setIcon(AppResources9.DrawableIds.ic_transparent);
        this.screenHeight = ActivityUtils.getScreenHeight(this);
        // Caps the full name at two thirds of the screen width so the header text cannot run
        // across the whole row.
        this.fullNameText.setMaxWidth(ActivityUtils.getScreenWidth(this) * 2 / 3);
        this.descText = (TextView)this.findViewById(AppResources9.IdResources.tv_desc_content);
        this.previewImage = (ImageView)this.findViewById(AppResources9.IdResources.iv_msg_preview);
        this.developerText = (TextView)this.findViewById(AppResources9.IdResources.tv_developer);
        this.sourceText = (TextView)this.findViewById(AppResources9.IdResources.tv_source_from);
        this.tipLayout = (ViewGroup)this.findViewById(AppResources9.IdResources.ll_tip);
        this.addOperationLayout = (ViewGroup)this.findViewById(AppResources9.IdResources.ll_add_operation_tips);
        this.addActionDesc = (TextView)this.findViewById(AppResources9.IdResources.tv_add_action_desc);
        this.addActionText = (TextView)this.findViewById(AppResources9.IdResources.tv_add_action_text);
        final View headerFillView = this.findViewById(AppResources9.IdResources.header_fill_view);
        // Runs after every layout pass: the fill adjustment happens only once, but the header
        // height and offset are recomputed each time, because text and images bound later can
        // change them.
        this.findViewById(AppResources9.IdResources.all_view).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!IMRobotTemplateActivity.this.headerAdjusted) {
                    Rect r = new Rect();
                    IMRobotTemplateActivity.this.profileHeader.getGlobalVisibleRect(r);
                    int headBottom = r.bottom;
                    Rect headlevelRect = new Rect();
                    headerFillView.getGlobalVisibleRect(headlevelRect);
                    int maxTop = headlevelRect.bottom;
                    // Both bottoms must be positive, meaning both views are laid out and visible;
                    // otherwise the fill is retried on a later pass. Example: header bottom at 600
                    // and fill bottom at 500 grow the fill by 100 so their bottoms line up.
                    if(maxTop > 0 && headBottom > 0) {
                        ViewGroup.LayoutParams layoutParams = headerFillView.getLayoutParams();
                        layoutParams.height += headBottom - maxTop;
                        headerFillView.setLayoutParams(layoutParams);
                        IMRobotTemplateActivity.this.headerAdjusted = true;
                    }
                }

                IMRobotTemplateActivity.this.headerHeight = IMRobotTemplateActivity.this.profileHeader.getMeasuredHeight();
                // The header may move up by its own height minus the toolbar height, which leaves
                // the toolbar strip still covered. Example: a 500 px header under a 150 px toolbar
                // gives -350.
                IMRobotTemplateActivity.this.headerOffset = -IMRobotTemplateActivity.this.headerHeight + IMRobotTemplateActivity.this.getToolbarHeight();
                // Taking the larger value stops the header from moving further than the content
                // can scroll. Example: a 1800 px scroll view holding 2000 px of content limits the
                // -350 from above to -200.
                IMRobotTemplateActivity.this.headerOffset = Math.max(IMRobotTemplateActivity.this.headerOffset, IMRobotTemplateActivity.this.scrollView.getHeight() - IMRobotTemplateActivity.this.scrollView.getChildAt(0).getMeasuredHeight());
            }
        });
        this.sourceText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(IMRobotTemplateActivity.this.presenter != null) {
                    IMRobotTemplateActivity.this.presenter.openSourceLink();
                }

            }
        });
    }

    @Override
    public void closeView() {
        this.finish();
    }

    @Override
    public void showBotInfo(BotInfo botInfo, boolean canOperate) {
        this.bindBotInfo(botInfo, canOperate);
    }

    @Override
    public void showTitle(String title) {
        this.setTitle(title);
    }

    @Override
    public void showContent() {
        this.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Adjusts the filler view under the content when the content height lies within one header
     * height of the screen height, so that the page can still scroll far enough to collapse the
     * header. Outside that range it removes the filler.
     */
    private void updateFillHeight(int scrollSpan, int scrollViewHeight) {
        int headerHeight = this.profileHeader.getMeasuredHeight();
        // Example: screen 2000 and header 500 give the band 1500 to 2499. Content of 1800 in a
        // 1900 scroll view, with 190 dp at 570 px, adds 1900 + 570 - 1800 = 670 to the current
        // filler height.
        if(this.lastOffset != scrollSpan && scrollSpan < this.screenHeight + headerHeight && scrollSpan >= this.screenHeight - headerHeight) {
            ViewGroup.LayoutParams params = this.fillView.getLayoutParams();
            this.lastOffset = scrollSpan;
            // The amount is added to the existing height rather than replacing it. The lastOffset
            // check stops the same content height from adding it twice, and a negative total
            // becomes zero.
            params.height += scrollViewHeight + ActivityUtils.dp2px(this, 190.0F) - scrollSpan;
            if(params.height < 0) {
                params.height = 0;
            }

            this.fillView.setLayoutParams(params);
        } else if(this.lastOffset != scrollSpan && (scrollSpan >= this.screenHeight + headerHeight || scrollSpan < this.screenHeight - headerHeight)) {
            this.lastOffset = scrollSpan;
            ViewGroup.LayoutParams params = this.fillView.getLayoutParams();
            params.height = 0;
            this.fillView.setLayoutParams(params);
        }

    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Each rectangle is measured only while still null, so the positions from the first scroll
     * stay fixed even after the views are moved or scaled.
     */
    private void cacheRects(View avatarContainer, View navButton, View fullNameContainer) {
        if(this.avatarRect == null) {
            this.avatarRect = this.getVisibleRect(avatarContainer);
        }

        if(this.navRect == null) {
            this.navRect = this.getVisibleRect(navButton);
        }

        if(this.nameRect == null) {
            this.nameRect = this.getVisibleRect(fullNameContainer);
        }

    }

    private boolean headerAdjusted = false;
    private final NotifyingScrollView.OnScrollChangedListener scrollListener = new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
            // Rects are cached before the translation below is applied, so the first measurement
            // sees the header at its resting position.
            IMRobotTemplateActivity.this.cacheRects(IMRobotTemplateActivity.this.avatarContainer, IMRobotTemplateActivity.this.getNavButton(), IMRobotTemplateActivity.this.headerFullNameLayout);
            int scrollViewHeight = IMRobotTemplateActivity.this.scrollView.getHeight();
            // The height of the scroll view's single child is the full content height, which is
            // compared against the screen to size the filler.
            int scrollSpan = IMRobotTemplateActivity.this.scrollView.getChildAt(0).getMeasuredHeight();
            IMRobotTemplateActivity.this.updateFillHeight(scrollSpan, scrollViewHeight);
            // Scrolling down by y moves the header up by y until it reaches headerOffset. Example:
            // y = 100 with offset -350 gives -100, and y = 500 stops at -350.
            float newY = (float)Math.max(-y, IMRobotTemplateActivity.this.headerOffset);
            IMRobotTemplateActivity.this.profileHeader.setTranslationY(newY);
            // Fraction of the collapse that is complete, 0 when resting and 1 when fully
            // collapsed. Example: -100 / -350 is about 0.29, so the fading views get alpha 0.71.
            float transitionPercent = IMRobotTemplateActivity.this.clamp(IMRobotTemplateActivity.this.profileHeader.getTranslationY() / (float)IMRobotTemplateActivity.this.headerOffset, 0.0F, 1.0F);
            float alpha = IMRobotTemplateActivity.this.clamp(1.0F - transitionPercent, 0.0F, 1.0F);
            IMRobotTemplateActivity.this.addTipText.setAlpha(alpha);
            IMRobotTemplateActivity.this.addText.setAlpha(alpha);
            IMRobotTemplateActivity.this.chatButton.setAlpha(alpha);
            IMRobotTemplateActivity.this.addActionDesc.setAlpha(alpha);
            IMRobotTemplateActivity.this.addActionText.setAlpha(alpha);
            IMRobotTemplateActivity.this.gradientBg.setAlpha(alpha);
            IMRobotTemplateActivity.this.applyTransition(IMRobotTemplateActivity.this.avatarContainer, IMRobotTemplateActivity.this.headerFullNameLayout, transitionPercent);
        }
    };

    /**
     * Moves and scales the avatar and the name so that, at a fraction of 1, they sit just right of
     * the back button and level with its center. Both views move in proportion to the fraction.
     */
    private void applyTransition(View avatarOverlay, View nameOverlay, float transitionPercent) {
        float deltaY = (float)(this.avatarRect.top + (this.avatarRect.bottom - this.avatarRect.top) / 2 - (this.navRect.top + (this.navRect.bottom - this.navRect.top) / 2));
        float scale = 1.0F - transitionPercent;
        // Horizontal move is the gap from the avatar's center to the back button's right edge,
        // scaled by the fraction. The avatar shrinks by the same fraction and vanishes at 1.
        float deltaX = -transitionPercent * (float)(this.avatarRect.left + (this.avatarRect.right - this.avatarRect.left) / 2 - this.navRect.right);
        // Subtracting the header's current translation cancels the header's own slide, so the
        // overlay's path is set only by the fraction.
        deltaY = -transitionPercent * deltaY - this.profileHeader.getTranslationY();
        avatarOverlay.setTranslationX(deltaX);
        avatarOverlay.setTranslationY(deltaY);
        avatarOverlay.setScaleX(scale);
        avatarOverlay.setScaleY(scale);
        float centerDistance = (float)(this.nameRect.top + (this.nameRect.bottom - this.nameRect.top) / 2 - (this.navRect.top + (this.navRect.bottom - this.navRect.top) / 2));
        // The name lines its left edge, not its center, up with the back button's right edge, and
        // it is not scaled.
        deltaX = -transitionPercent * (float)(this.nameRect.left - this.navRect.right);
        deltaY = -transitionPercent * centerDistance - this.profileHeader.getTranslationY();
        nameOverlay.setTranslationX(deltaX);
        nameOverlay.setTranslationY(deltaY);
    }

    private Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        // A null view, such as a missing back button, yields an empty rectangle at the origin
        // instead of throwing.
        if(view == null) {
            return rect;
        } else {
            view.getGlobalVisibleRect(rect);
            return rect;
        }
    }

    private View getNavButton() {
        // Null when the activity has no toolbar; getVisibleRect handles that case.
        return this.mToolbar == null?null:this.mToolbar.getNavButtonView();
    }

    private int getToolbarHeight() {
        // The first nonzero toolbar height is cached. Before the toolbar is laid out this returns
        // 0, and the next call measures again.
        if(this.toolbarHeight != 0) {
            return this.toolbarHeight;
        } else {
            if(this.mToolbar != null) {
                this.toolbarHeight = this.mToolbar.getHeight();
            }

            return this.toolbarHeight;
        }
    }

    /**
     * With null info the whole main content and the add actions are hidden. Otherwise the header,
     * org label, description, action buttons, preview, developer remark and source link are filled
     * in that order, and each section is hidden when its text is empty.
     */
    private void bindBotInfo(BotInfo botInfo, boolean canOperate) {
        if(botInfo != null) {
            this.findViewById(AppResources9.IdResources.ll_main_content).setVisibility(View.VISIBLE);
            this.bindHeader(botInfo);
            this.addOrgLabel(botInfo.orgObject);
            if(TextUtils.isEmpty(botInfo.desc)) {
                this.findViewById(AppResources9.IdResources.ll_desc).setVisibility(View.GONE);
            } else {
                this.findViewById(AppResources9.IdResources.ll_desc).setVisibility(View.VISIBLE);
            }

            this.descText.setText(botInfo.desc);
            // Action buttons appear only when the presenter allows operations and the info is a
            // bot or a template; every other case falls to the branch that hides all three.
            if(canOperate && (botInfo.isBot() || botInfo.isTemplate())) {
                if(!botInfo.isTemplate()) {
                    this.addTipText.setVisibility(View.GONE);
                    this.addText.setVisibility(View.GONE);
                    // For a bot, the chat button appears only when its template model carries a
                    // positive global bot uid; the add texts are always hidden in this branch.
                    if(botInfo.isBot() && botInfo.getBotModel() != null && botInfo.getBotModel().botTemplateModelObject != null && botInfo.getBotModel().botTemplateModelObject.globalBotUid > 0L) {
                        this.chatButton.setVisibility(View.VISIBLE);
                        this.chatButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if(IMRobotTemplateActivity.this.presenter != null) {
                                    IMRobotTemplateActivity.this.presenter.openRobotConversation();
                                }

                            }
                        });
                    } else {
                        this.chatButton.setVisibility(View.GONE);
                    }
                } else {
                    this.chatButton.setVisibility(View.GONE);
                    // When the template carries extra action data, the add-operation block
                    // replaces the default tip block, and its description and action text each
                    // show only when not empty.
                    if(botInfo.getTemplateModel() != null && botInfo.getTemplateModel().botExtraObject != null) {
                        final BotExtra botExtra = botInfo.getTemplateModel().botExtraObject;
                        this.tipLayout.setVisibility(View.GONE);
                        this.addOperationLayout.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(botExtra.desc)) {
                            this.addActionDesc.setVisibility(View.GONE);
                        } else {
                            this.addActionDesc.setVisibility(View.VISIBLE);
                            this.addActionDesc.setText(botExtra.desc);
                        }

                        if(TextUtils.isEmpty(botExtra.actionText)) {
                            this.addActionText.setVisibility(View.GONE);
                        } else {
                            this.addActionText.setVisibility(View.VISIBLE);
                            this.addActionText.setText(botExtra.actionText);
                            this.addActionText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // An empty action URL makes the tap do nothing rather than
                                    // navigate.
                                    if(!TextUtils.isEmpty(botExtra.actionUrl)) {
                                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(IMRobotTemplateActivity.this, Uri.parse(botExtra.actionUrl), (Bundle)null);
                                    }

                                }
                            });
                        }
                    } else {
                        this.tipLayout.setVisibility(View.VISIBLE);
                        this.addOperationLayout.setVisibility(View.GONE);
                    }

                    // Templates that can be added on mobile show the add text; the rest show a tip
                    // that opens the PC settings instead.
                    if(botInfo.canAddInMobile()) {
                        this.addTipText.setVisibility(View.GONE);
                        this.addText.setVisibility(View.VISIBLE);
                    } else {
                        this.addTipText.setVisibility(View.VISIBLE);
                        this.addText.setVisibility(View.GONE);
                    }

                    this.addTipText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(IMRobotTemplateActivity.this.presenter != null) {
                                IMRobotTemplateActivity.this.presenter.openPcSettings();
                            }

                        }
                    });
                    this.addText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            IMRobotTemplateActivity.this.presenter.addRobot();
                        }
                    });
                }
            } else {
                this.addTipText.setVisibility(View.GONE);
                this.addText.setVisibility(View.GONE);
                this.chatButton.setVisibility(View.GONE);
            }

            this.loadPreview(botInfo.previewMediaId);
            if(TextUtils.isEmpty(botInfo.remark)) {
                this.findViewById(AppResources9.IdResources.ll_developer).setVisibility(View.GONE);
            } else {
                this.findViewById(AppResources9.IdResources.ll_developer).setVisibility(View.VISIBLE);
            }

            this.developerText.setText(botInfo.remark);
            if(TextUtils.isEmpty(botInfo.sourceUrl)) {
                this.findViewById(AppResources9.IdResources.ll_source).setVisibility(View.GONE);
            } else {
                this.findViewById(AppResources9.IdResources.ll_source).setVisibility(View.VISIBLE);
            }

            this.sourceText.setText(botInfo.sourceUrl);
        } else {
            this.findViewById(AppResources9.IdResources.ll_main_content).setVisibility(View.GONE);
            this.addTipText.setVisibility(View.GONE);
            this.addText.setVisibility(View.GONE);
        }

    }

    /**
     * Each call with a nonempty org name inflates a new label and inserts it as the first child of
     * the main content; with no name the label is never attached, even if it has a logo.
     */
    private void addOrgLabel(BotOrgObject orgObject) {
        if(orgObject != null) {
            int screenWidth = ActivityUtils.getScreenWidth(this);
            LinearLayout mainLayout = (LinearLayout)this.findViewById(AppResources9.IdResources.ll_main_content);
            View labelView = LayoutInflater.from(this).inflate(AppResources9.LayoutIds.template_label_text_view, (ViewGroup)null);
            View authIcon = labelView.findViewById(AppResources9.IdResources.iv_org_auth);
            authIcon.setVisibility(View.GONE);
            // Leaves 24 dp of screen width for margins, and the logo's width is taken off as well
            // when a logo is shown, so name and icon fit on one row.
            int maxWidth = screenWidth - ActivityUtils.dp2px(this, 24.0F);
            AvatarImageView orgLabelIcon = (AvatarImageView)labelView.findViewById(AppResources9.IdResources.iv_org_icon);
            if(!TextUtils.isEmpty(orgObject.logoMediaId)) {
                orgLabelIcon.setVisibility(View.VISIBLE);
                orgLabelIcon.setImageResource(AppResources9.DrawableIds.avatar_default_radius);
                orgLabelIcon.setAvatar(orgObject.orgName, orgObject.logoMediaId);
                maxWidth -= ActivityUtils.getViewWidth(orgLabelIcon);
            } else {
                orgLabelIcon.setVisibility(View.GONE);
            }

            TextView orgLabelText = (TextView)labelView.findViewById(AppResources9.IdResources.tv_org_name);
            if(TextUtils.isEmpty(orgObject.orgName)) {
                labelView.findViewById(AppResources9.IdResources.rl_content).setVisibility(View.GONE);
            } else {
                labelView.findViewById(AppResources9.IdResources.rl_content).setVisibility(View.VISIBLE);
                orgLabelText.setText(orgObject.orgName);
                orgLabelText.setMaxWidth(maxWidth);
                mainLayout.addView(labelView, 0);
            }
        }

    }

    /**
     * The preview is shown at the screen width minus the page margins on both sides. Its height
     * comes from the image reference, and a non-positive height leaves the layout size untouched.
     */
    private void loadPreview(String previewUrl) {
        if(TextUtils.isEmpty(previewUrl)) {
            this.findViewById(AppResources9.IdResources.ll_preview).setVisibility(View.GONE);
        } else {
            this.findViewById(AppResources9.IdResources.ll_preview).setVisibility(View.VISIBLE);
            int width = ActivityUtils.getScreenWidth(this) - this.getResources().getDimensionPixelSize(AppResources9.DimenIds.im_robot_margin) * 2;
            int height = ActivityUtils.calcImageHeight(previewUrl, width);
            if(height > 0) {
                ViewGroup.LayoutParams magician = this.previewImage.getLayoutParams();
                magician.width = width;
                magician.height = height;
                this.previewImage.setLayoutParams(magician);
            }

            String previewImageUrl = previewUrl;
            // Media-id references are turned into HTTP URLs before loading; if encoding fails, the
            // original string is still passed to the image loader.
            if(MediaIdManager.isMediaIdUri(previewUrl)) {
                try {
                    previewImageUrl = MediaIdManager.transferToHttpUrl(previewUrl);
                } catch (MediaIdEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            ((ImageMagician)Doraemon.getArtifact("IMAGE")).setImageDrawable(this.previewImage, previewImageUrl, null, 8, true, false, null);
        }

    }

    /**
     * A null name becomes an empty string, and the trimmed name is used both as the title text and
     * for the avatar.
     */
    private void bindHeader(final BotInfo botInfo) {
        if(botInfo != null) {
            String fullName = botInfo.name != null?botInfo.name.trim():"";
            this.setFullName(fullName);
            this.avatarView.setAvatar(fullName, botInfo.icon);
            // The avatar opens the photo preview only when an icon is set, so a default avatar has
            // no click action.
            if(!TextUtils.isEmpty(botInfo.icon)) {
                this.avatarView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(IMRobotTemplateActivity.this.presenter != null) {
                            IMRobotTemplateActivity.this.presenter.previewPhoto();
                        }

                    }
                });
            }
        }

    }

    private void setFullName(String titleName) {
        this.fullNameText.setText(titleName);
    }

    @Override
    public void onDestroy() {
        // The image loader's bindings to this activity's views are released before the presenter
        // is destroyed and before the activity is torn down.
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if(magician != null) {
            magician.unBindViews(this);
        }

        if(this.presenter != null) {
            this.presenter.onDestroy();
        }

        super.onDestroy();
    }

    public void bindPresenter(BotProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        this.dismissLoadingDialog();
    }

    @Override
    public void showError(String title, String content) {
        ActivityUtils.showError(title, content);
    }

    @Override
    public boolean isActive() {
        // Reports the page as active until Android marks the activity destroyed, so paused or
        // stopped pages still count as active.
        return !this.isDestroyed();
    }
}
