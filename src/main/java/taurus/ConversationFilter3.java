package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

/**
 * The rules of a conversation list's categories: which categories exist, which ids are valid or
 * custom, and whether a conversation falls in a category.
 */
public interface ConversationFilter3 {

    List<CategoryObject> getCategories();

    boolean isValidCategoryId(long categoryId);

    boolean isGroupChat(Conversation conversation);

    boolean isSingleChat(Conversation conversation);

    boolean isTagSeven(Conversation conversation);

    boolean isTopped(Conversation conversation);

    boolean isMuted(Conversation conversation);

    boolean isCategoryEnabled();

    boolean matchesCategory(Conversation conversation, boolean isUserDefine, long categoryId, long subCategoryId);

    boolean isCustomCategoryId(long categoryId);

    boolean matchesCategoryBase(Conversation conversation, boolean isUserDefine, long categoryId);
}
