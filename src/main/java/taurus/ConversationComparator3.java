/*
 * Orders DingtalkConversation items for a list sort. A null wrapper or a null inner Conversation
 * sorts first. After that, a lower categoryIndex comes first, and at equal index a category
 * conversation comes before a plain one. Anything still tied takes the order
 * ConversationUtils2.compareLastTime returns.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.Comparator;

/**
 * 排序规则: 
 * 1、先按分类序号排序
 * 2、序号相同时，分类会话排在非分类会话之前
 * 3、其余按最后时间比较
 * 
 * 为 null 的会话排在前边
 */
public class ConversationComparator3 implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast unchecked, so an object that is not a DingtalkConversation fails
		// here with a ClassCastException.
		return compareConversations((DingtalkConversation)lhs, (DingtalkConversation)rhs);
	}
	
	public int compareConversations(DingtalkConversation lhsConversation,
			DingtalkConversation rhsConversation) {
		int result = 0;

		if (lhsConversation != null && rhsConversation != null) {
			Conversation lhs = lhsConversation.mConversation;
			Conversation rhs = rhsConversation.mConversation;
			if (lhs != null && rhs != null) {
				// Only the sign of the index difference matters. For indexes 2 and 5 the
				// difference is -3, so the lhs with index 2 gets -1 and goes first.
				if ((lhsConversation.categoryIndex - rhsConversation.categoryIndex) > 0) {
					result = 1;
				} else if ((lhsConversation.categoryIndex - rhsConversation.categoryIndex) == 0) {
					boolean lhs_catgory = ConversationUtils3.isCategoryId(lhs.conversationId());
					boolean rhs_catgory = ConversationUtils3.isCategoryId(rhs.conversationId());
					if (lhs_catgory && !rhs_catgory) { // lhs =
														// category, rhs != category
						result = -1;
					} else if (!lhs_catgory && rhs_catgory) {
						result = 1;
					} else {
						result = ConversationUtils2.compareLastTime(lhs, rhs);
					}
				} else {
					result = -1;
				}

			} else if (rhsConversation.mConversation != null) {
				result = -1;
			} else if (lhsConversation.mConversation != null) {
				result = 1;
			} else {
				result = 0;
			}
		} else {
			// The same null-first rule one level up: a null wrapper sorts before a non-null one,
			// and two null wrappers give 0.
			if (rhsConversation != null) {
				result = -1;
			} else if (lhsConversation != null) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}
	
}
