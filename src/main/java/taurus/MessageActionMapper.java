/*
 * Translates numeric message-action codes into MessageActionEventType values and back. A static
 * SparseArray, filled once when the class loads, backs fromCode and toCode. resolveType reads a
 * flag from IMInterface on every call; while top-emotion customisation is off it uses its own
 * switch instead of the table. Codes with no entry, such as 0, 21, 23, 31 to 39 or anything above
 * 45, give null. toCode gives 0 for a type that is not in the table, and 0 is never a registered
 * code.
 */
package taurus;

import android.util.SparseArray;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;

public class MessageActionMapper {
    /**
     * Keys are action codes. TRANSLATE is stored under both 11 and 43, so the mapping is
     * many-to-one and cannot be reversed uniquely.
     */
    private static final SparseArray<MessageActionEvent.MessageActionEventType> typeByCode;

    static {
        // SparseArray keeps its keys in ascending order whatever order the puts run in. That order
        // decides which code toCode returns for a type stored under two keys.
        typeByCode = new SparseArray<>();
        typeByCode.put(1, MessageActionEvent.MessageActionEventType.COPY);
        typeByCode.put(2, MessageActionEvent.MessageActionEventType.DELETE);
        typeByCode.put(3, MessageActionEvent.MessageActionEventType.FORWARD);
        typeByCode.put(4, MessageActionEvent.MessageActionEventType.RESEND);
        typeByCode.put(5, MessageActionEvent.MessageActionEventType.DING);
        typeByCode.put(6, MessageActionEvent.MessageActionEventType.MORE);
        typeByCode.put(7, MessageActionEvent.MessageActionEventType.SAVE_SPACE);
        typeByCode.put(8, MessageActionEvent.MessageActionEventType.RECALL);
        typeByCode.put(9, MessageActionEvent.MessageActionEventType.FAVORITE);
        typeByCode.put(10, MessageActionEvent.MessageActionEventType.FAVORITE_EMOTION);
        typeByCode.put(11, MessageActionEvent.MessageActionEventType.TRANSLATE);
        typeByCode.put(12, MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_SHOW);
        typeByCode.put(13, MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_HIDE);
        typeByCode.put(14, MessageActionEvent.MessageActionEventType.DING_PEG);
        typeByCode.put(15, MessageActionEvent.MessageActionEventType.SPACE_LINK_SHARE);
        typeByCode.put(16, MessageActionEvent.MessageActionEventType.SHIELD);
        typeByCode.put(17, MessageActionEvent.MessageActionEventType.REPLY);
        typeByCode.put(18, MessageActionEvent.MessageActionEventType.CREATE_REMIND);
        typeByCode.put(19, MessageActionEvent.MessageActionEventType.UPDATE_REMIND);
        typeByCode.put(20, MessageActionEvent.MessageActionEventType.PRINT);
        typeByCode.put(22, MessageActionEvent.MessageActionEventType.COPY_LINK);
        typeByCode.put(24, MessageActionEvent.MessageActionEventType.EDIT_PIC);
        typeByCode.put(25, MessageActionEvent.MessageActionEventType.SET_THEME);
        typeByCode.put(26, MessageActionEvent.MessageActionEventType.FORWARD_SPACE);
        typeByCode.put(27, MessageActionEvent.MessageActionEventType.COMBO_BATCH_FORWARD);
        typeByCode.put(28, MessageActionEvent.MessageActionEventType.COMBO_MERGE_FORWARD);
        typeByCode.put(29, MessageActionEvent.MessageActionEventType.COMBO_TASK);
        typeByCode.put(30, MessageActionEvent.MessageActionEventType.COMBO_MAIL);
        typeByCode.put(40, MessageActionEvent.MessageActionEventType.COMBO_FAVORITE);
        typeByCode.put(41, MessageActionEvent.MessageActionEventType.COMBO_DINGDRIVE);
        typeByCode.put(42, MessageActionEvent.MessageActionEventType.COMBO_DELETE);
        typeByCode.put(43, MessageActionEvent.MessageActionEventType.TRANSLATE);
        typeByCode.put(44, MessageActionEvent.MessageActionEventType.SINGLE_TASK);
        typeByCode.put(45, MessageActionEvent.MessageActionEventType.SINGLE_INVITATION);
    }

    /**
     * Looks up the action type registered for a code, or null.
     */
    public static MessageActionEvent.MessageActionEventType fromCode(int code) {
        // A missing key gives null. For example, fromCode(43) gives TRANSLATE, while fromCode(21)
        // gives null because 21 has no entry.
        return typeByCode.get(code);
    }

    /**
     * Returns the first code registered for a type, or 0.
     */
    public static int toCode(MessageActionEvent.MessageActionEventType type) {
        // indexOfValue scans in ascending key order and compares by identity, which is exact for
        // enum constants. The first match is therefore the lowest code: toCode(TRANSLATE) finds
        // key 11 before 43 and returns 11. A null type matches no stored value and gives -1.
        int index = typeByCode.indexOfValue(type);
        // A negative index means no key holds the type, and control falls through to return 0.
        if (index >= 0 && index < typeByCode.size()) {
            return typeByCode.keyAt(index);
        }
        return 0;
    }

    public static MessageActionEvent.MessageActionEventType resolveType(int code) {
        // With the flag off, the switch decides. It has no case for 18, 19 or 26, so those codes
        // resolve to null here even though the table maps them to CREATE_REMIND, UPDATE_REMIND and
        // FORWARD_SPACE. Every other code gives the same result as fromCode, including 11 and 43,
        // which both give TRANSLATE.
        if (!IMInterface.getInterfaceImpl().isTopEmotionCustomEnable()) {
            MessageActionEvent.MessageActionEventType type = null;
            switch (code) {
                case 1:
                    type = MessageActionEvent.MessageActionEventType.COPY;
                    break;
                case 17:
                    type = MessageActionEvent.MessageActionEventType.REPLY;
                    break;
                case 3:
                    type = MessageActionEvent.MessageActionEventType.FORWARD;
                    break;
                case 4:
                    type = MessageActionEvent.MessageActionEventType.RESEND;
                    break;
                case 2:
                    type = MessageActionEvent.MessageActionEventType.DELETE;
                    break;
                case 5:
                    type = MessageActionEvent.MessageActionEventType.DING;
                    break;
                case 9:
                    type = MessageActionEvent.MessageActionEventType.FAVORITE;
                    break;
                case 10:
                    type = MessageActionEvent.MessageActionEventType.FAVORITE_EMOTION;
                    break;
                case 11:
                case 43:
                    type = MessageActionEvent.MessageActionEventType.TRANSLATE;
                    break;
                case 14:
                    type = MessageActionEvent.MessageActionEventType.DING_PEG;
                    break;
                case 6:
                    type = MessageActionEvent.MessageActionEventType.MORE;
                    break;
                case 8:
                    type = MessageActionEvent.MessageActionEventType.RECALL;
                    break;
                case 7:
                    type = MessageActionEvent.MessageActionEventType.SAVE_SPACE;
                    break;
                case 15:
                    type = MessageActionEvent.MessageActionEventType.SPACE_LINK_SHARE;
                    break;
                case 16:
                    type = MessageActionEvent.MessageActionEventType.SHIELD;
                    break;
                case 12:
                    type = MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_SHOW;
                    break;
                case 13:
                    type = MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_HIDE;
                    break;
                case 28:
                    type = MessageActionEvent.MessageActionEventType.COMBO_MERGE_FORWARD;
                    break;
                case 27:
                    type = MessageActionEvent.MessageActionEventType.COMBO_BATCH_FORWARD;
                    break;
                case 44:
                    type = MessageActionEvent.MessageActionEventType.SINGLE_TASK;
                    break;
                case 45:
                    type = MessageActionEvent.MessageActionEventType.SINGLE_INVITATION;
                    break;
                case 29:
                    type = MessageActionEvent.MessageActionEventType.COMBO_TASK;
                    break;
                case 30:
                    type = MessageActionEvent.MessageActionEventType.COMBO_MAIL;
                    break;
                case 40:
                    type = MessageActionEvent.MessageActionEventType.COMBO_FAVORITE;
                    break;
                case 41:
                    type = MessageActionEvent.MessageActionEventType.COMBO_DINGDRIVE;
                    break;
                case 42:
                    type = MessageActionEvent.MessageActionEventType.COMBO_DELETE;
                    break;
                case 20:
                    type = MessageActionEvent.MessageActionEventType.PRINT;
                    break;
                case 22:
                    type = MessageActionEvent.MessageActionEventType.COPY_LINK;
                    break;
                case 24:
                    type = MessageActionEvent.MessageActionEventType.EDIT_PIC;
                    break;
                case 25:
                    type = MessageActionEvent.MessageActionEventType.SET_THEME;
                    break;
                default:
                    break;
            }
            // An unknown code reaches the default branch and leaves type null.
            return type;
        }

        // With the flag on, the result is a plain table lookup, so codes 18, 19 and 26 also
        // resolve.
        return fromCode(code);
    }
}
