package com.alibaba.android.dingtalk.doccore.hybride;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

/**
 * The document editor's navigation plugin ("internal.alidoc.navigation"): the navigation actions of
 * biz.navigation, with bar items that can show as an avatar, be disabled and carry a styled badge.
 */
public class NavigationExtPlugin extends Navigation {

    /** A bar item of the document editor. */
    public static class ExtItemModel extends Navigation.ItemModel {
        public boolean avatar;
        public boolean disabled;
        /** "#RRGGBB" or "#AARRGGBB"; empty for the default red. */
        public String badgeBackgroundColor;
        /** "1" puts the badge at the bottom end corner, anything else at the top end corner. */
        public String badgePosition;
        /** "#RRGGBB" or "#AARRGGBB"; empty for the default white. */
        public String badgeTextColor;

        public boolean isAvatar() {
            return avatar;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public String getBadgeBackgroundColor() {
            return badgeBackgroundColor;
        }

        public String getBadgePosition() {
            return badgePosition;
        }

        public String getBadgeTextColor() {
            return badgeTextColor;
        }
    }
}
