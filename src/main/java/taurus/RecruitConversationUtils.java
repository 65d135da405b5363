package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Tells the recruiting conversations apart by their tags (see ConversationUtils5): the campus HR
 * and campus student aggregations, and the recruit chats recommended to an HR or a student.
 */
public final class RecruitConversationUtils {

    private RecruitConversationUtils() {
    }

    /** The campus HR aggregation (type C, tag 19). */
    public static boolean isHrAggregation(Conversation conversation) {
        return ConversationUtils5.isTypeC(conversation);
    }

    /** The campus student aggregation (type B, tag 18). */
    public static boolean isStudentAggregation(Conversation conversation) {
        return ConversationUtils5.isTypeB(conversation);
    }

    /** A recruit chat recommended to an HR (type D, tag 22). */
    public static boolean isHrRecommend(Conversation conversation) {
        return ConversationUtils5.isTypeD(conversation);
    }

    /** A recruit chat recommended to a student (type E, tag 23). */
    public static boolean isStudentRecommend(Conversation conversation) {
        return ConversationUtils5.isTypeE(conversation);
    }
}
