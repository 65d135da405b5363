/*
 * Builds chat detail list items by choosing a ChatDetailBaseViewHolder for a ChatDetailViewType
 * and wrapping it. create wraps the holder in a ChatDetailViewDelegate, and createSearchItem wraps
 * it in a SearchChatDetailItemView. The normal path switches on enum constants, while the search
 * path switches on the constant's ordinal and returns search-styled subclasses. Unmatched types
 * get a text holder on both paths. Some cases read ImGrayConfig switches at creation time, so the
 * same type can produce different holders.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;

public class ChatDetailViewFactory {

    /**
     * The params are used only by the RobotMarkdown case.
     */
    public static ChatDetailItemBase create(Activity activity, ChatDetailViewType type, ChatDetailParams params) {
        return new ChatDetailViewDelegate(activity, createViewForType(activity, type, params));
    }

    private static ChatDetailBaseViewHolder createViewForType(Activity activity, ChatDetailViewType type, ChatDetailParams params) {
        switch (type) {
            case SpaceFile:
                return new SpaceFileItemHolder(activity);
            case Multi:
                return new ChatDetailMultiViewHolder(activity);
            case Image:
                return new ImageMessageView(activity);
            case EncryptImage:
                return new EncryptedImageView(activity);
            case Namecard:
                return new ChatDetailNamecardViewHolder(activity);
            case RobotMarkdown:
                return new MarkdownItemHolder(activity, params);
            case BizNameCard:
                return new BizNameCardView(activity);
            case Reply:
                return new ChatDetailReplyViewHolder(activity);
            case VIDEO:
                return new VideoItemHolder(activity);
            case RichTextCard:
                // With the switch off there is no return or break here. Control leaves the switch
                // and reaches the TextItemHolder fallback, as any type without a case does.
                if (ImGrayConfig.isChatDetailRichTextEnabled()) {
                    return new ChatDetailRichTextCardViewHolder(activity);

                }
        }
        return new TextItemHolder(activity);
    }

    /**
     * Matching is by ordinal, so reordering or inserting ChatDetailViewType constants changes
     * which view each type gets.
     */
    private static ChatDetailBaseViewHolder createViewForOrdinal(Activity activity, ChatDetailViewType type) {
        // selects the view by the ordinal value of the view type
        int ordinal = type.ordinal();
        switch (ordinal) {
            case 11:
                return new ContainerDisabledView(activity);
            case 12:
                return new LinkCardHighlightView(activity);
            case 9:
                return new SpaceFileHiddenView(activity);
            case 3:
                return new MultiItemView(activity);
            case 1:
                return new ImageLimitedView(activity);
            case 2:
                return new EncryptImageLimitedView(activity);
            // With the recall switch off, ordinal 4 falls into the case 7 check, which reads the
            // same switch. It then breaks and gets a ReplyHighlightView.
            case 4:
                if (ImGrayConfig.isSearchMsgRecallTypeEnabled()) {
                    return new NameCardHighlightView(activity);
                }
                // falls through
            case 7:
                if (ImGrayConfig.isSearchMsgRecallTypeEnabled()) {
                    return new BizNameCardHighlightView(activity);
                }
                break;
            case 5:
                // Passes null params, unlike the RobotMarkdown path in createViewForType.
                return new MarkdownHighlightView(activity, null);
            case 6:
                // Ordinal 6 breaks straight to the ReplyHighlightView return below.
                break;
            default:
                return new PlainTextItemView(activity);
        }
        // Only breaks reach this line: ordinal 6, plus ordinals 4 and 7 when the recall switch is
        // off.
        return new ReplyHighlightView(activity);
    }

    /**
     * The ordinal-chosen holder is wrapped in the search item, which supplies its own outer layout
     * and title.
     */
    public static ChatDetailItemBase createSearchItem(Activity activity, ChatDetailViewType type) {
        return new SearchChatDetailItemView(activity, createViewForOrdinal(activity, type));
    }
}
