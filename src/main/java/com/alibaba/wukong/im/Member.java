package com.alibaba.wukong.im;

/**
 * One member of a conversation: the user, the member's role and group nick.
 */
public interface Member {

    /**
     * A member's role in a group; typeValue is the stored value.
     */
    enum RoleType {
        ORDINARY(0),
        MASTER(1),
        ADMIN(2);

        private final int mValue;

        RoleType(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }

        /**
         * The role with the stored value; unknown values read as ORDINARY.
         */
        public static RoleType fromValue(int value) {
            for (RoleType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return ORDINARY;
        }
    }

    User user();

    RoleType roleType();

    GroupNickObject groupNick();

    boolean isRobot();

    /** The ids of the group's custom roles the member holds, or null when it holds none. */
    java.util.List<String> customRoleIds();
}
