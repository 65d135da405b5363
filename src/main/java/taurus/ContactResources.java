/*
 * Groups the resource ids of the contact helpers into nested holders by kind: string ids,
 * drawables, view ids, layouts and more strings. Each field holds the same int as the R entry of
 * the same name, read when its holder class is first used. Callers can then name resources through
 * these holders instead of through R.
 */
package taurus;

/**
 * Resource ids of the contact helpers under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class ContactResources {

    /**
     * Private constructors here and in each holder keep the classes from being created; they carry
     * only static ids.
     */
    private ContactResources() {
    }

    /**
     * A second string holder, StringResource, follows below; a string's id is found only in the
     * holder that lists it.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int get_phone_num_failed = R.string.get_phone_num_failed;

        public static final int taurus_user_not_exist_user_name = R.string.taurus_user_not_exist_user_name;
    }

    /**
     * Drawable ids, each equal to the R.drawable entry of the same name.
     */
    public static final class DrawableResource {

        private DrawableResource() {
        }

        public static final int ic_expand = R.drawable.ic_expand;

        public static final int ic_retraction = R.drawable.ic_retraction;

        public static final int icon_search_close = R.drawable.icon_search_close;
    }

    /**
     * View ids that widgets are found by. contact_search_cancel, contact_search_edit_text,
     * contact_search_empty_tip, contact_search_error_view and contact_search_recycler_view are the
     * same ids that ContactSearchView looks up through R directly.
     */
    public static final class IdResource {

        private IdResource() {
        }

        public static final int action_icon = R.id.action_icon;

        public static final int action_view = R.id.action_view;

        public static final int contact_search_cancel = R.id.contact_search_cancel;

        public static final int contact_search_edit_text = R.id.contact_search_edit_text;

        public static final int contact_search_empty_tip = R.id.contact_search_empty_tip;

        public static final int contact_search_error_view = R.id.contact_search_error_view;

        public static final int contact_search_history_divider = R.id.contact_search_history_divider;

        public static final int contact_search_recycler_view = R.id.contact_search_recycler_view;

        public static final int contact_search_tag_list = R.id.contact_search_tag_list;

        public static final int contact_select_all_checkbox = R.id.contact_select_all_checkbox;

        public static final int contact_staff_department_error_view = R.id.contact_staff_department_error_view;

        public static final int contact_staff_department_recyclerView = R.id.contact_staff_department_recyclerView;

        public static final int expand_container = R.id.expand_container;

        public static final int icon_clear = R.id.icon_clear;

        public static final int progress_loading_view = R.id.progress_loading_view;

        public static final int tv_tip = R.id.tv_tip;
    }

    /**
     * Layout ids, each equal to the R.layout entry of the same name.
     */
    public static final class LayoutResource {

        private LayoutResource() {
        }

        public static final int contact_select_all_layout = R.layout.contact_select_all_layout;

        public static final int contact_staff_search_component_view = R.layout.contact_staff_search_component_view;

        public static final int contact_user_common = R.layout.contact_user_common;
    }

    /**
     * String ids for the search and selection texts, each equal to the R.string entry of the same
     * name.
     */
    public static final class StringResource {

        private StringResource() {
        }

        public static final int contact_main_search_hint = R.string.contact_main_search_hint;

        public static final int contact_select_cancel = R.string.contact_select_cancel;

        public static final int contact_select_contact_search_hint = R.string.contact_select_contact_search_hint;

        public static final int contact_select_search_history = R.string.contact_select_search_history;

        public static final int contact_select_sure = R.string.contact_select_sure;

        public static final int contact_select_tips = R.string.contact_select_tips;

        public static final int del_history = R.string.del_history;

        /**
         * A format string that takes the search keyword; ContactSearchView fills it with
         * String.format when a search finds nothing.
         */
        public static final int search_empty_contact_result_tip_format = R.string.search_empty_contact_result_tip_format;

        public static final int search_staff = R.string.search_staff;

        public static final int search_staff_expand_org = R.string.search_staff_expand_org;

        public static final int search_staff_retract_org = R.string.search_staff_retract_org;

        public static final int selecting_all = R.string.selecting_all;
    }
}
