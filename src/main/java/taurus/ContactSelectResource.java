/*
 * Gathers the R ids used by the contact picker pages into nested holders, one per resource kind:
 * animations, view ids, layouts and strings. Each field copies the id that R assigns, so callers
 * can name these resources through this class instead of R.
 */
package taurus;

/**
 * Resource ids of the contact picker pages under this holder's names: each field is the id that R
 * gives the resource.
 */
public final class ContactSelectResource {

    /**
     * The private constructor keeps the outer holder from being instantiated; only the static
     * fields of its nested classes are read.
     */
    private ContactSelectResource() {
    }

    /**
     * Animation ids; its private constructor likewise blocks instances.
     */
    public static final class Anim {

        private Anim() {
        }

        public static final int bottom_in_animation = R.anim.bottom_in_animation;

        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * View ids looked up in the picker layouts.
     */
    public static final class Id {

        private Id() {
        }

        public static final int contact_search_view = R.id.contact_search_view;

        public static final int contact_select_confirm_container = R.id.contact_select_confirm_container;

        public static final int cross_domain_contacts_container = R.id.cross_domain_contacts_container;

        public static final int fl_confirm = R.id.fl_confirm;

        public static final int fl_content = R.id.fl_content;

        public static final int ll_tab_title = R.id.ll_tab_title;

        public static final int my_contacts_list_container = R.id.my_contacts_list_container;

        public static final int my_contacts_list_error_view = R.id.my_contacts_list_error_view;

        public static final int view_new_contact = R.id.view_new_contact;

        public static final int view_pager = R.id.view_pager;

        public static final int view_search = R.id.view_search;
    }

    /**
     * Layout ids for the picker activities, the group select fragment and the left action bar
     * view.
     */
    public static final class Layout {

        private Layout() {
        }

        public static final int activity_my_contact_list = R.layout.activity_my_contact_list;

        public static final int activity_my_group_select = R.layout.activity_my_group_select;

        public static final int fragment_mygroup_select = R.layout.fragment_mygroup_select;

        public static final int view_action_bar_left = R.layout.view_action_bar_left;
    }

    /**
     * Named StringResource rather than String, since a nested class named String would shadow
     * java.lang.String inside this file.
     */
    public static final class StringResource {

        private StringResource() {
        }

        public static final int contact_add_new_contact_title = R.string.contact_add_new_contact_title;

        public static final int contact_conversation_group_create = R.string.contact_conversation_group_create;

        public static final int contact_conversation_group_join = R.string.contact_conversation_group_join;

        public static final int contact_select_my_group = R.string.contact_select_my_group;

        public static final int contact_select_title_contact_select = R.string.contact_select_title_contact_select;
    }
}
