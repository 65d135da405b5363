/*
 * Shows a banner for an enterprise red-packet message. The child views and the image loader are
 * looked up once, when the view is built. display accepts only a RedPacketsMessageBodyDo and fills
 * the title, receiver summary, amount range, org name and org avatar from it. Any other input
 * clears the stored data. The stored model is what getClickData returns for the touch listener,
 * and removeFromParent clears it.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.RedPacketUtils;
import taurus.ResourceIds;
import taurus.StringUtils3;

public class EnterpriseB2CBannerView extends IMBanner.InnerView {

    private TextView titleView, summaryLeftView, summaryRightView, enterpriseView, amountRangeView;
    private ImageView avatarView;
    private ImageMagician imageMagician;
    /**
     * Holds the last model shown, or null once display got other data or removeFromParent ran.
     */
    private Object data;

    public EnterpriseB2CBannerView(Context context) {
        this(context, null);
    }

    public EnterpriseB2CBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseB2CBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        titleView         = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        summaryLeftView   = (TextView) findViewById(ResourceIds.IdRes.tv_summary_left);
        summaryRightView  = (TextView) findViewById(ResourceIds.IdRes.tv_summary_right);
        amountRangeView   = (TextView) findViewById(ResourceIds.IdRes.tv_amount_range);
        enterpriseView    = (TextView) findViewById(ResourceIds.IdRes.tv_enterprise);
        avatarView        = (ImageView) findViewById(ResourceIds.IdRes.iv_enterprise);
        // The image loader is fetched under the "IMAGE" artifact key and reused for every display
        // call.
        imageMagician     = (ImageMagician) Doraemon.getArtifact("IMAGE");

        setOnTouchListener(mOnTouchListener);
    }

    @Override
    public int getLayout() {
        return ResourceIds.LayoutIds.im_enterprise_redpackets_b2c_banner_layout;
    }

    @Override
    public void display(Object data) {
        // Non-model data only clears the stored model; the text and images already shown are left
        // unchanged.
        if (!(data instanceof RedPacketsMessageBodyDo)) {
            this.data = null;
            return;
        }

        this.data = data;
        RedPacketsMessageBodyDo model = (RedPacketsMessageBodyDo) this.data;
        titleView.setText(model.bannerTitle);
        bindSummary(model);
        // A non-empty range is joined with the unit string; otherwise the text is cleared so an
        // earlier value does not stay on screen.
        if (!TextUtils.isEmpty(model.amountRange)) {
            String[] strings = { model.amountRange, getContext().getString(ResourceIds.AltStringIds.dt_red_envelop_unit_yuan) };
            amountRangeView.setText(StringUtils3.concat(strings));
        } else {
            amountRangeView.setText("");
        }
        enterpriseView.setText(RedPacketUtils.getOrgName(model));
        String iconMediaId = RedPacketUtils.getOrgIcon(model);
        // With no org icon, the drawable is cleared and a default avatar background is shown;
        // otherwise the icon is loaded and a separate avatar background is used.
        if (TextUtils.isEmpty(iconMediaId)) {
            avatarView.setImageDrawable(null);
            avatarView.setBackgroundResource(ResourceIds.DrawableIds.enterprise_red_packets_default_avatar);
        } else {
            imageMagician.setImageDrawable(
                    avatarView, iconMediaId, null, 1, false, false, null
            );
            avatarView.setBackgroundResource(ResourceIds.DrawableIds.enterprise_red_packets_avatar_bg);
        }
    }

    /**
     * Works from the receivers array length, with null counted as zero. For 5 receivers the right
     * text is the count string filled with "5". For 2 it is the fixed size string. For 0 both
     * texts are empty.
     */
    private void bindSummary(RedPacketsMessageBodyDo model) {
        int size = 0;
        if (model.receivers != null) {
            size = model.receivers.length;
        }
        String leftText   = "";
        String rightText = "";
        if (size > 0) {
            // Names are requested with a limit of 3, which matches maxCount below.
            leftText = RedPacketUtils.getReceiverNames(model, 3);
            final int maxCount = 3;
            if (size > maxCount) {
                rightText = getContext().getString(ResourceIds.AltStringIds.dt_redenvelop_enterprise_receiver_size_at, String.valueOf(size));
            } else {
                rightText = getContext().getString(ResourceIds.AltStringIds.dt_redenvelop_enterprise_receiver_size);
            }
        }
        summaryLeftView.setText(leftText);
        summaryRightView.setText(rightText);
    }

    @Override
    public void removeFromParent() {
        this.data = null;
    }

    @Override
    protected Object getClickData() {
        return this.data;
    }

}
