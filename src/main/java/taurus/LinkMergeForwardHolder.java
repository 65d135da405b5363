/*
 * Shows one forwarded link card: an image or a placeholder icon, a title, a tip line and the raw
 * URL. A copy icon copies the raw URL text, and a tap on the card opens the URL inside the app
 * through MainModuleInterface. After that, CombineMsgFilter records the click for the message. The
 * image loader is taken from Doraemon once per holder and reused on each bind.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.LinkMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class LinkMergeForwardHolder extends MergeForwardHolder {

    private TextView linkTitle;
    private ImageView linkImage;
    private TextView linkTips;
    private ViewGroup container;
    private TextView originLink;

    private ImageMagician imageMagician = null;

    public LinkMergeForwardHolder(View itemView) {
        super(itemView);
        linkTitle = (TextView) itemView.findViewById(AppResources9.IdResources.chatting_content_tv_link_title);
        linkImage = (ImageView) itemView.findViewById(AppResources9.IdResources.chatting_content_link_img);
        linkTips = (TextView) itemView.findViewById(AppResources9.IdResources.chatting_content_tv_link_tips);
        container = (ViewGroup)  itemView.findViewById(AppResources9.IdResources.container);
        originLink = (TextView)  itemView.findViewById(AppResources9.IdResources.tv_origin_link);

        // The artifact is fetched once in the constructor and used by every later bindContent that
        // has a mediaId.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        // The copy listener is set once, but it reads originLink at click time, so it copies the
        // URL from the latest bind.
        View copyView = itemView.findViewById(AppResources9.IdResources.icon_font_link_copy);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().uploadClickPropsWithSpmD("linkCardCopyLink");
                ClipboardUtils.copyText(copyView.getContext(), originLink.getText(), AppContext2.getInstance().getApplication().getString(AppResources9.StringIds.chat_copy_is_success));
            }
        });
    }

    @Override
    public void bindItem(Message message, List<MergeForwardModel> dataBeans, int pos) {
        bindContent(message, dataBeans.get(pos));
    }

    @Override
    public void bindContent(final Message message, MergeForwardModel dataBean) {
        final LinkMergeForwardModel link = (LinkMergeForwardModel) dataBean;
        // Images are requested through a 48x48 resized URL. Without a mediaId, a drawn icon fills
        // the slot so a recycled holder does not keep the previous card's image.
        if (!TextUtils.isEmpty(link.mediaId)) {
            String newImageUrl = ImageUrlResizer.getInstance().getResizedUrl(link.mediaId, 48, 48);
            imageMagician.setImageDrawable(linkImage, newImageUrl, null, 26, true, false, null);
        } else {
            linkImage.setImageDrawable(createPlaceholderIcon());
        }

        // This logs the recognise-link placeholder string on every bind.
        Log.d("showContent", ResourceUtils.getString(AppResources9.StringIds.dt_im_start_recognise_link));
        // An empty title, or one still equal to the "recognising link" placeholder string, shows
        // the generic share-link text instead.
        if (TextUtils.isEmpty(link.title) || TextUtils.equals(link.title, ResourceUtils.getString(AppResources9.StringIds.dt_im_start_recognise_link))) {
            linkTitle.setText(AppResources9.StringIds.dt_im_share_link);
        } else {
            linkTitle.setText(link.title);
        }

        // When there is no description, the tip line falls back to the URL, so the URL may then
        // appear twice on the card.
        if (!TextUtils.isEmpty(link.text)) {
            linkTips.setText(link.text);
        } else {
            linkTips.setText(link.url);
        }

        originLink.setText(link.url);

        // The listener captures this bind's link and message. Navigation runs first, then the
        // click is passed to CombineMsgFilter.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) itemView.getContext(), Uri.parse(link.url), null);
                CombineMsgFilter.clickCombinable(message);
            }
        });
    }

    /**
     * Draws the insert-link icon font in gray at 48dp square with an 8dp inset, which matches the
     * 48x48 size used for real images.
     */
    private IconFontDrawable2 createPlaceholderIcon() {
        IconFontDrawable2 iconFontDrawable = new IconFontDrawable2(getString3(AppResources9.StringIds.icon_wd_insertlink),
                getColor2(AppResources9.ColorRes.gray));
        int defaultSize = ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 48.0F);
        iconFontDrawable.setIntrinsicHeight(defaultSize);
        iconFontDrawable.setIntrinsicWidth(defaultSize);
        iconFontDrawable.setInset(ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 8.0F));

        return iconFontDrawable;
    }

    protected int getColor2(int resId) {
        return AppContext2.getInstance().getApplication().getResources().getColor(resId);
    }

    protected String getString3(int id) {
       return AppContext2.getInstance().getApplication().getString(id);
    }


    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chat_merge_forward_link_item;
    }
}
