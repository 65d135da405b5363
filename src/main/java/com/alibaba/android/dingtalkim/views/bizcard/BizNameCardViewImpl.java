/*
 * Renders a business name card from a BizNameCardDo: the constructors inflate the layout and cache
 * its child views, and setDataToView fills them on each call. Empty text fields are hidden, two
 * badges reflect card and organisation authentication, and a JSON theme string supplies the
 * background image or colour, mask, logo and text colours. Tapping the card opens its url in a web
 * view; with no url the tap is only traced. Null data resets the views and removes the click
 * handler.
 */
package com.alibaba.android.dingtalkim.views.bizcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.CardNewStyleObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BizNameCardDo;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

import taurus.JsonUtils;
import taurus.TraceUtil;
import taurus.ResourceIds;
import taurus.MediaUrlResolver2;

/**
 * @brief 业务卡片 Android 类base 名片 
 *
 */
public class BizNameCardViewImpl extends BizNameCardView {


    /**
     * Compared with orgAuthLevel in setOrgAuthMark; a match colours the certification icon orange,
     * any other level blue.
     */
    public static final int ORG_AUTH_IDENTIFY_ADVANCED = 1;
    private Context context;

    protected ImageView         mBgImageView;
    protected AvatarImageView   mNameCardAvatar;
    protected ImageView         mNameCardLogo;
    protected TextView          mNameCardName;
    protected View              mNameCardAuthedBadge;
    protected TextView          mNameCardCompany;
    protected TextView          mNameCardPosition;
    protected TextView          mNameCardPhone;
    protected TextView          mNameCardEmail;
    protected TextView          mNameCardAddress;
    protected FrameLayout       mNameCardCertificate;
    protected IconFontTextView  mIftvCertification;
    protected View              mNameCardShadow;

    /**
     * Kept so the click listener reads the url of the current data when the tap happens.
     */
    private BizNameCardDo       cardData;
    private ImageMagician imageMagician;

    public BizNameCardViewImpl(Context context) {
        super(context);
        initView(context);
    }

    public BizNameCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BizNameCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BizNameCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by all four constructors; the layout comes from getLayoutId, so an override there
     * changes which views bindViews can find.
     */
    private void initView(Context context) {
        this.context = context;
        // The image loader is fetched once and reused for the logo and the background image.
        if (imageMagician == null){
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        bindViews(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.item_chat_biz_namecard;
    }

    /**
     * Looks each view up by id; a view missing from the layout stays null, which the static
     * helpers below tolerate.
     */
    private void bindViews(View convertView) {

        mBgImageView            = convertView.findViewById(ResourceIds.IdRes.img_background);
        mNameCardAvatar         = convertView.findViewById(ResourceIds.IdRes.name_card_iv_avatar);
        mNameCardName           = convertView.findViewById(ResourceIds.IdRes.name_card_name);
        mNameCardAuthedBadge    = convertView.findViewById(ResourceIds.IdRes.card_authed_badge);
        mNameCardCompany        = convertView.findViewById(ResourceIds.IdRes.name_card_company);
        mNameCardCertificate    = convertView.findViewById(ResourceIds.IdRes.name_card_certificate);
        mNameCardPosition       = convertView.findViewById(ResourceIds.IdRes.name_card_position);
        mNameCardPhone          = convertView.findViewById(ResourceIds.IdRes.name_card_phone);
        mNameCardEmail          = convertView.findViewById(ResourceIds.IdRes.name_card_email);
        mNameCardAddress        = convertView.findViewById(ResourceIds.IdRes.name_card_address);
        mIftvCertification      = convertView.findViewById(ResourceIds.IdRes.iftv_certification);
        mNameCardLogo           = convertView.findViewById(ResourceIds.IdRes.name_card_iv_logo);
        mNameCardShadow         = convertView.findViewById(ResourceIds.IdRes.name_card_shadow);

    }

    @Override
    public void setDataToView(BizNameCardDo data) {

        this.cardData = data;
        // Clears whatever an earlier call put into the views: avatar, texts and badges are emptied
        // or hidden, the default style is applied and the click handler is removed.
        if (data == null) {
            if (mNameCardAvatar != null) {
                mNameCardAvatar.setAvatar("", null);
            }
            // The name view stays visible with empty text while the other text fields are hidden.
            setTextVisible(mNameCardName, "");
            setTextOrHide(mNameCardCompany, "");
            setTextOrHide(mNameCardPosition, "");
            setTextOrHide(mNameCardEmail, "");
            setTextOrHide(mNameCardAddress, "");
            setTextOrHide(mNameCardPhone, "");
            setCardAuthMark(false);
            setViewVisibility(mNameCardCertificate, View.GONE);
            // 背景
            setCardStyle(null);
            // 清除点击事件
            (findViewById(ResourceIds.IdRes.ll_biz_name_card)).setOnClickListener(null);
            return;
        }

        loadAvatar();

        setTextVisible(mNameCardName, this.cardData.name);
        setTextOrHide(mNameCardCompany, this.cardData.orgName);
        setTextOrHide(mNameCardPosition, this.cardData.title);
        setTextOrHide(mNameCardEmail, this.cardData.email);
        setTextOrHide(mNameCardAddress, this.cardData.address);
        setTextOrHide(mNameCardPhone, this.cardData.tel);

        // Run in this order because setOrgAuthMark hides the organisation certificate whenever the
        // card itself is authenticated, so at most one of the two marks shows.
        setCardAuthMark(this.cardData.cardAuthed);
        setOrgAuthMark(this.cardData);
        // 设置名片样式
        setCardStyle(this.cardData.themeConfig);

        // 设置名片点击事件
        (findViewById(ResourceIds.IdRes.ll_biz_name_card)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Non-empty url: passed as the "url" entry of a Bundle to the light app runtime's
                // web view; empty or null: only a trace record is written.
                if (!TextUtils.isEmpty(BizNameCardViewImpl.this.cardData.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", BizNameCardViewImpl.this.cardData.url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, bundle);
                } else {
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append("[BizNameCardViewImpl]setDataToView  url=").append(BizNameCardViewImpl.this.cardData.url);
                    TraceUtil.recordTrace("im","BizNameCardView", sb.toString());
                }
            }
        });
    }

    /**
     * Shows the avatar image resolved from avatarMediaId, with the card name passed alongside;
     * without data the avatar is reset to an empty name and no URL.
     */
    private void loadAvatar() {
        if (mNameCardAvatar != null && cardData != null) {
            String mediaUrl = MediaUrlResolver2.mediaIdToUrl(cardData.avatarMediaId);

            mNameCardAvatar.setAvatar(this.cardData.name, mediaUrl);

        } else {
            if (mNameCardAvatar != null) {
                mNameCardAvatar.setAvatar("", null);
            }
        }
    }

    /**
     * Starts from the default style and replaces it entirely when themeConfig parses to a map.
     * Keys missing from that map become null rather than falling back to the defaults; for a null
     * colour setTextColorSafely does nothing, so the text keeps its current colour.
     */
    private void setCardStyle(String themeConfig) {

        CardNewStyleObject styleObject;

        styleObject = CardNewStyleObject.getDefaultObject();

        Map<String, String> styleMap = null;
        if (!TextUtils.isEmpty(themeConfig)) {
            styleMap = (Map<String, String>) JsonUtils.parseObject(themeConfig, Map.class, new Feature[0]);
        }
        if (styleMap != null) {
            styleObject = parseCardStyle(styleMap);
        }
        setCardBackground(styleObject);
        // The logo is read from the raw map, not from the style object, since parseCardStyle does
        // not copy logoMediaId.
        setOrgLogo(styleMap);

        // 设置文字颜色
        if (!ThemeHelper.isDarkMode()) {
            setTextColorSafely(mNameCardName, styleObject.nameBlockColor);
            setTextColorSafely(mNameCardCompany, styleObject.titleBlockColor);
            setTextColorSafely(mNameCardPosition, styleObject.titleBlockColor);
            setTextColorSafely(mNameCardPhone, styleObject.telBlockColor);
            setTextColorSafely(mNameCardEmail, styleObject.telBlockColor);
            setTextColorSafely(mNameCardAddress, styleObject.telBlockColor);
        }
    }

    /**
     * Copies each known key as a string into a fresh object; a map without a key leaves that field
     * null.
     */
    private CardNewStyleObject parseCardStyle(Map<String, String> styleMap) {
        CardNewStyleObject styleObject = new CardNewStyleObject();

        if (styleMap == null) {
            return styleObject;
        }

        styleObject.bgColor = styleMap.get("bgColor");
        styleObject.bgMaskColor = styleMap.get("bgMaskColor");
        styleObject.bgMediaId = styleMap.get("bgMediaId");
        styleObject.nameBlockColor = styleMap.get("nameBlockColor");
        styleObject.titleBlockColor = styleMap.get("titleBlockColor");
        styleObject.telBlockColor = styleMap.get("telBlockColor");
        styleObject.btnBlockColor = styleMap.get("btnBlockColor");
        styleObject.qrColor = styleMap.get("qrColor");
        styleObject.iconMediaId = styleMap.get("iconMediaId");

        return styleObject;
    }

    /**
     * A null map or an empty logoMediaId hides the logo; otherwise the id is resolved to a URL and
     * the loader fills the view.
     */
    private void setOrgLogo(Map<String, String> styleMap) {
        final String logoMediaId = styleMap != null ? styleMap.get("logoMediaId") : "";
        if(TextUtils.isEmpty(logoMediaId)){
            mNameCardLogo.setVisibility(GONE);
        }else{
            final String logoUrl = MediaUrlResolver2.mediaIdToUrl(logoMediaId);
            mNameCardLogo.setVisibility(VISIBLE);
            imageMagician.setImageDrawable(mNameCardLogo, logoUrl, null);
        }
    }

    /**
     * A bgMediaId that resolves to a non-empty URL loads a background image, with an optional mask
     * colour drawn over it. Without one, the background becomes a solid colour and the mask is
     * hidden.
     */
    private void setCardBackground(CardNewStyleObject styleObject) {
        if (styleObject == null) {
            return;
        }
        String bgUrl = "";
        if (!TextUtils.isEmpty(styleObject.bgMediaId)) {
            bgUrl = MediaUrlResolver2.mediaIdToUrl(styleObject.bgMediaId);
        }

        if (!TextUtils.isEmpty(bgUrl)) {
            imageMagician.setImageDrawable(mBgImageView, bgUrl, null, 0, false, false, null);

            if (!TextUtils.isEmpty(styleObject.bgMaskColor)) {
                // An unparseable bgMaskColor is traced and the mask hidden, so a bad theme value
                // does not abort setDataToView.
                try {
                    mNameCardShadow.setVisibility(VISIBLE);
                    mNameCardShadow.setBackgroundColor(Color.parseColor(styleObject.bgMaskColor));
                } catch (Exception e) {
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append("[BizNameCardViewImpl]setCardBackground Color.parseColor bgMaskColor ").append(styleObject.bgMaskColor).append(" error ").append(e.getMessage());
                    TraceUtil.recordTrace("im","BizNameCardView", sb.toString());
                    mNameCardShadow.setVisibility(GONE);
                }
            } else {
                mNameCardShadow.setVisibility(GONE);
            }
        } else {
            // White unless bgColor parses: "#FF0000" gives red, while a value Color.parseColor
            // rejects is traced and white is kept.
            int color = Color.WHITE;
            try {
                if (!TextUtils.isEmpty(styleObject.bgColor)) {
                    color = Color.parseColor(styleObject.bgColor);
                }
            } catch (Exception e) {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("[BizNameCardViewImpl]setCardBackground Color.parseColor bgColor ").append(styleObject.bgColor).append(" error ").append(e.getMessage());
                TraceUtil.recordTrace("im","BizNameCardView", sb.toString());
            }
            mNameCardShadow.setVisibility(GONE);
            mBgImageView.setImageDrawable(new ColorDrawable(color));
        }
    }


    private void setCardAuthMark(boolean visible) {
        // 设置认证标签
        setViewVisibility(mNameCardAuthedBadge, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the certificate only when the card has an organisation name, is not itself
     * authenticated, the context is set and orgAuthed is true; every other case hides it.
     */
    private void setOrgAuthMark(BizNameCardDo data) {
        if (TextUtils.isEmpty(data.orgName) || data.cardAuthed || context == null) {
            setViewVisibility(mNameCardCertificate, View.GONE);
        } else {
            if (data.orgAuthed) {
                setViewVisibility(mNameCardCertificate, View.VISIBLE);
                if (data.orgAuthLevel == ORG_AUTH_IDENTIFY_ADVANCED) {
                    mIftvCertification.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.security_bg_orange));
                } else {
                    mIftvCertification.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.bg_blue));
                }
            } else {
                setViewVisibility(mNameCardCertificate, View.GONE);
            }
        }
    }

    /**
     * Null or empty text hides the view without changing its text; other text is set and the view
     * made visible.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    private static void setTextVisible(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    /**
     * Skips the call when the visibility is already the requested one; any exception is traced
     * rather than thrown.
     */
    private static void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        try {
            if (view.getVisibility() == visibility) {
                return;
            }
            view.setVisibility(visibility);
        } catch (Exception e) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("[BizNameCardViewImpl]setViewVisible  ").append(e.getMessage());
            TraceUtil.recordTrace("im","BizNameCardView", sb.toString());
        }
    }

    /**
     * A null view or an empty colour does nothing; a colour string Color.parseColor rejects is
     * traced and the old colour stays.
     */
    private static void setTextColorSafely(TextView textView, String colorString) {
        if (textView == null || TextUtils.isEmpty(colorString)) {
            return;
        }
        try {
            textView.setTextColor(Color.parseColor(colorString));
        } catch (Exception e) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("[BizNameCardViewImpl]setTextColor Color.parseColor ").append(colorString).append(" error ").append(e.getMessage());
            TraceUtil.recordTrace("im","BizNameCardView", sb.toString());
        }
    }

}
