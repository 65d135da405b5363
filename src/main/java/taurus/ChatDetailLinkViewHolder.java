/*
 * Renders a linked-content chat message inside a chat record detail list, using one item view that
 * holds two alternative layouts. bindView looks up the child views on every call, then reads the
 * message's LinkedContent. When the content has empty text, it shows only the highlighted link
 * URL. Otherwise it fills a card with the content, a title (or a fallback string) and a thumbnail.
 * The thumbnail is a 48x48 resized image from the shared image loader when a picture URL exists,
 * or the icon-font drawable from createLinkIcon when it does not.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import taurus.ImResources.AltStringIds;
import taurus.ImResources.ColorIds;
import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

/**
 * 链接消息: 有 text 时展示为卡片 (标题、内容、48x48 缩略图), 否则只展示原始链接
 */
public class ChatDetailLinkViewHolder extends ChatDetailBaseViewHolder {

    private ImageView thumbnailView;
    private TextView titleView;
    private TextView contentView;
    private TextView originLinkView;
    private View linkCardView;

    /**
     * The image loader is fetched once per holder from the shared artifact registry under the
     * "IMAGE" key and reused for every bind.
     */
    private final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    public ChatDetailLinkViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.view_chat_detail_item_link;
    }

    @Override
    protected void bindView(View view, boolean isV2) {
        // Both the bound model and the inflated item view must already be set; otherwise nothing
        // is bound and the previous content stays on screen.
        if (model == null || itemView == null) {
            return;
        }

        thumbnailView = (ImageView) itemView.findViewById(IdRes.img_thumbnail);
        titleView = (TextView) itemView.findViewById(IdRes.tv_title);
        contentView = (TextView) itemView.findViewById(IdRes.tv_content);
        originLinkView = (TextView) itemView.findViewById(IdRes.tv_origin_link);
        linkCardView = itemView.findViewById(IdRes.ll_link_card);
        linkCardView.setEnabled(false);

        // parse link content
        final Message message = model.message;
        // Missing or non-LinkedContent messages return here after the views are looked up but
        // before any visibility change, so the previous bind's layout remains.
        if (message == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return;
        }
        final MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();

        // bind link
        // 如果没有 text, 就是纯链接消息
        if (TextUtils.isEmpty(linkedContent.text())) {
            // The plain-link case shows model.linkUrl, run through highlightText with the same
            // isV2 flag, rather than any field of linkedContent.
            originLinkView.setText(highlightText(model.linkUrl, isV2));
            linkCardView.setVisibility(View.GONE);
            originLinkView.setVisibility(View.VISIBLE);
        }
        // 否则是 link card
        else {
            // bind content
            contentView.setText(highlightText(model.content, isV2));

            // bind title
            if (TextUtils.isEmpty(model.title)) {
                titleView.setText(AltStringIds.dt_im_share_link);
            } else {
                titleView.setText(highlightText(model.title, isV2));
            }
            
            // bind thumbnail
            if (!TextUtils.isEmpty(linkedContent.picUrl())) {
                // The picture URL is rewritten for a 48x48 variant before loading. The view
                // argument is cast to AbsListView, so bindView must receive the hosting list as
                // its view.
                String thumbnailUrl = ImageUrlResizer.getInstance().getResizedUrl(linkedContent.picUrl(), 48, 48);
                imageMagician.setImageDrawable(thumbnailView, thumbnailUrl, (AbsListView) view,
                        26, true, false, null);
            } else {
                thumbnailView.setImageDrawable(createLinkIcon());
            }

            linkCardView.setVisibility(View.VISIBLE);
            originLinkView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the fallback thumbnail: a gray icon-font glyph, 18dp square with an 8dp inset,
     * converted to pixels with the application context. Each call creates a new drawable.
     */
    private IconFontDrawable2 createLinkIcon() {
        String linkIconString = Doraemon.getContext().getString(AltStringIds.icon_wd_insertlink);
        int color = Doraemon.getContext().getResources().getColor(ColorIds.gray);

        IconFontDrawable2 linkDrawable = new IconFontDrawable2(linkIconString, color);

        int size = ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 18f);
        linkDrawable.setIntrinsicHeight(size);
        linkDrawable.setIntrinsicWidth(size);
        linkDrawable.setInset(ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 8f));
        
        return linkDrawable;
    }
}
