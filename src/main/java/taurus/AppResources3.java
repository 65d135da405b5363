/*
 * Groups Android resource ids into many small nested holder classes. Each holder is a final class
 * with a private constructor and public static final fields. Every field is set from the R entry
 * of the same name and type in this package; for example, Anim.no_animation reads
 * R.anim.no_animation. Nothing runs after class initialization and no method exists, so callers
 * simply read a field wherever they would read the R entry. One R entry often appears in several
 * holders, such as R.id.root in Ids, ViewIds and id, and all such fields carry one value.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AppResources3 {

    /**
     * The private constructor means no code outside AppResources3 can create an instance, so the
     * outer class serves only as a namespace. Every lookup therefore goes through a nested holder,
     * as in AppResources3.Ids.title. R is reached without an import because it sits in this same
     * package, taurus. If this class moved to another package, every initializer below would need
     * an import of taurus.R to compile.
     */
    private AppResources3() {
    }

    /**
     * Animation ids. Of the four animation holders, only this one also exposes
     * bottom_out_animation. AnimRes, AnimResource and AnimResources carry just bottom_in_animation
     * and no_animation, so code that needs the out animation has to read it from here.
     */
    public static final class Anim {

        /**
         * Like every nested holder in this class, Anim is final and has a private constructor. It
         * cannot be subclassed, and only code inside AppResources3 could create an instance. Its
         * fields are meant to be read statically.
         */
        private Anim() {
        }

        /**
         * The initializer names the R entry directly. If the bottom_in_animation resource is
         * renamed or deleted, R.anim no longer declares it and this line stops compiling. That
         * fails the build rather than leaving a stale id.
         */
        public static final int bottom_in_animation = R.anim.bottom_in_animation;
        /**
         * The counterpart to bottom_in_animation. It appears only in this holder, so removing it
         * here leaves no other field in this class pointing at R.anim.bottom_out_animation.
         */
        public static final int bottom_out_animation = R.anim.bottom_out_animation;
        /**
         * Every holder with this name resolves to one resource. This field, AnimRes.no_animation,
         * AnimResource.no_animation and AnimResources.no_animation are all initialized from
         * R.anim.no_animation and so hold equal values.
         */
        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * Holds the same two animation ids as AnimResource and AnimResources, and the three classes
     * agree field by field. They are still separate classes, though. Adding a field to one does
     * not add it to the others, and code written against one holder will not compile against
     * another that lacks the field.
     */
    public static final class AnimRes {

        private AnimRes() {
        }

        /**
         * Equals Anim.bottom_in_animation, AnimResource.bottom_in_animation and
         * AnimResources.bottom_in_animation, because all four read R.anim.bottom_in_animation.
         */
        public static final int bottom_in_animation = R.anim.bottom_in_animation;
        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * A third holder with the same two animation fields as AnimRes. Which holder a caller picks
     * changes nothing at run time, since each field resolves to the same R.anim entry.
     */
    public static final class AnimResource {

        private AnimResource() {
        }

        public static final int bottom_in_animation = R.anim.bottom_in_animation;
        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * The last of the animation holders. Its two fields match AnimRes and AnimResource exactly, so
     * any of the three can stand in for another when only these two ids are needed.
     */
    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int bottom_in_animation = R.anim.bottom_in_animation;
        public static final int no_animation = R.anim.no_animation;
    }

    /**
     * The only colour holder with a single field. That field reads the same R entry as
     * ColorResource.taurusColorBlue and Colors.taurusColorBlue, so all three hold equal values.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        /**
         * This is a resource id, not a colour value. It must go through the platform, for example
         * Context.getColor or ContextCompat.getColor, to get an ARGB int before being used as a
         * paint or text colour. Passing the id itself as a colour gives the wrong result without
         * any error.
         */
        public static final int taurusColorBlue = R.color.taurusColorBlue;
    }

    /**
     * The largest colour holder. It mixes theme colours with three contact_item_disable_* entries.
     * The overlay entry is also exposed as color.contact_item_disable_overlay further down, and
     * both fields read R.color.contact_item_disable_overlay.
     */
    public static final class ColorResource {

        private ColorResource() {
        }

        /**
         * Like the other colour fields, this holds the id of the common_divider colour resource.
         * It has to be resolved through Resources before it can be drawn.
         */
        public static final int common_divider = R.color.common_divider;
        public static final int org_cooperation = R.color.org_cooperation;
        public static final int taurusColorOrange = R.color.taurusColorOrange;
        /**
         * The three contact_item_disable_* fields sit next to one another but name separate R
         * entries: overlay, subtitle and title. Each holds its own id, and changing one resource
         * does not affect the other two.
         */
        public static final int contact_item_disable_overlay = R.color.contact_item_disable_overlay;
        public static final int contact_item_disable_subtitle = R.color.contact_item_disable_subtitle;
        public static final int contact_item_disable_title = R.color.contact_item_disable_title;
        /**
         * Shared with ColorIds and Colors. Of the colours here, taurusColorBlue is the one entry
         * that all three capitalised colour holders expose.
         */
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusColorWhite = R.color.taurusColorWhite;
        public static final int textColorPrimary = R.color.textColorPrimary;
        public static final int textColorSecondary = R.color.textColorSecondary;
    }

    /**
     * Colours whose field names are R's own resource names, copied as they stand. A field could be
     * renamed, but the R.color reference on the right must keep the resource's exact name.
     * Otherwise the initializer no longer compiles.
     */
    public static final class Colors {

        private Colors() {
        }

        /**
         * The field name matches the resource name R.color.color_3296FA. Its value is the resource
         * id that R assigns, which is not the colour itself. Reading the actual colour still
         * requires a Resources lookup.
         */
        public static final int color_3296FA = R.color.color_3296FA;
        public static final int color_989b9d = R.color.color_989b9d;
        /**
         * Equal to ColorIds.taurusColorBlue and ColorResource.taurusColorBlue, since all three
         * read R.color.taurusColorBlue.
         */
        public static final int taurusColorBlue = R.color.taurusColorBlue;
        public static final int taurusColorDark = R.color.taurusColorDark;
    }

    /**
     * Dimension ids. As with colours, these ints are ids, not lengths. Code must resolve them
     * through Resources, for example with getDimensionPixelSize or getDimension, before using them
     * as a pixel size.
     */
    public static final class DimenResource {

        private DimenResource() {
        }

        /**
         * The id of the contact_item_height dimension. To set a row height, resolve it first with
         * Resources.getDimensionPixelSize, which returns pixels. Passing this int straight to a
         * layout parameter would treat the id as a pixel count.
         */
        public static final int contact_item_height = R.dimen.contact_item_height;
        public static final int dp13 = R.dimen.dp13;
    }

    /**
     * A single-field dimension holder. Its dp_16 entry is not repeated in DimenResource, so this
     * is the only place in the class that exposes R.dimen.dp_16.
     */
    public static final class Dimens {

        private Dimens() {
        }

        public static final int dp_16 = R.dimen.dp_16;
    }

    /**
     * Four account icon drawables that come in enable/disable and with/without-notification pairs.
     * Each field is its own R entry, so switching an icon means choosing a different field, not
     * changing a value.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        /**
         * The id of the account_icon_disable_notification drawable. It is passed to calls such as
         * ImageView.setImageResource or ContextCompat.getDrawable, which load the drawable from
         * it.
         */
        public static final int account_icon_disable_notification = R.drawable.account_icon_disable_notification;
        public static final int account_icon_enable_notification = R.drawable.account_icon_enable_notification;
        public static final int account_icon_pc_with_notification = R.drawable.account_icon_pc_with_notification;
        public static final int account_icon_pc_without_notification = R.drawable.account_icon_pc_without_notification;
    }

    /**
     * Drawables for avatars, organisation backgrounds and dividers. Three bg_org_* entries (blue,
     * deep blue and orange) are separate resources, so each field holds a different id.
     */
    public static final class DrawableResource {

        private DrawableResource() {
        }

        /**
         * The id of the avatar_default_radius drawable. Image loaders and views take it wherever
         * an int drawable resource is accepted.
         */
        public static final int avatar_default_radius = R.drawable.avatar_default_radius;
        public static final int bg_org_blue = R.drawable.bg_org_blue;
        public static final int bg_org_deep_blue = R.drawable.bg_org_deep_blue;
        public static final int bg_org_orange = R.drawable.bg_org_orange;
        public static final int contact_icon_dingtalk = R.drawable.contact_icon_dingtalk;
        public static final int default_group_icon = R.drawable.default_group_icon;
        /**
         * A drawable id. Whatever spacing its name suggests lives in the resource file itself, not
         * in this int, so changing that spacing means editing the resource, not this field.
         */
        public static final int divider_setting_item_padding_left_64dp = R.drawable.divider_setting_item_padding_left_64dp;
        public static final int icon_main_org = R.drawable.icon_main_org;
    }

    /**
     * Button and input drawables. selector_edittext_bottom_line is also exposed by the lowercase
     * drawable holder, and both fields read R.drawable.selector_edittext_bottom_line.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int account_btn_dark = R.drawable.account_btn_dark;
        public static final int common_btn = R.drawable.common_btn;
        /**
         * Equal to drawable.selector_edittext_bottom_line below. Either field can be used, as long
         * as the R entry keeps its name.
         */
        public static final int selector_edittext_bottom_line = R.drawable.selector_edittext_bottom_line;
    }

    /**
     * View ids, as taken by findViewById. An id only finds a view if the inflated layout declares
     * it; this class does not check that. A layout that lacks the id makes findViewById return
     * null rather than throw.
     */
    public static final class Id {

        private Id() {
        }

        /**
         * The id of the view named all_select_item. Like every field in this holder, it is an int
         * from R.id with no link to a specific layout.
         */
        public static final int all_select_item = R.id.all_select_item;
        public static final int attend_list_view = R.id.attend_list_view;
        public static final int attends_list_index_bar = R.id.attends_list_index_bar;
        public static final int contact_add_executor = R.id.contact_add_executor;
        public static final int contact_select_confirm_view = R.id.contact_select_confirm_view;
        public static final int contact_staff_selected_recycler_view = R.id.contact_staff_selected_recycler_view;
        public static final int first_bg = R.id.first_bg;
        public static final int iv_choose = R.id.iv_choose;
        public static final int rl_confirm_list = R.id.rl_confirm_list;
        public static final int search_content_container = R.id.search_content_container;
        public static final int select_confirm_container = R.id.select_confirm_container;
        public static final int select_group_contacts_list_container = R.id.select_group_contacts_list_container;
        public static final int tv_sort_back = R.id.tv_sort_back;
        public static final int tv_sort_next = R.id.tv_sort_next;
        public static final int tv_sort_reset = R.id.tv_sort_reset;
        public static final int tv_sort_save = R.id.tv_sort_save;
        public static final int v_divider = R.id.v_divider;
    }

    /**
     * The largest view-id holder. It shares six of its entries with IdResources, from
     * contact_cooperation_list_container through contact_select_confirm_container. Those pairs
     * hold equal values, since each pair reads one R.id entry.
     */
    public static final class IdResource {

        private IdResource() {
        }

        /**
         * Also exposed as IdResources.contact_cooperation_list_container. Both read
         * R.id.contact_cooperation_list_container, so a container located through either field is
         * the same view.
         */
        public static final int contact_cooperation_list_container = R.id.contact_cooperation_list_container;
        public static final int contact_department_avatar = R.id.contact_department_avatar;
        public static final int contact_department_full_name = R.id.contact_department_full_name;
        public static final int contact_department_lower_level = R.id.contact_department_lower_level;
        public static final int contact_department_lower_level_divider = R.id.contact_department_lower_level_divider;
        public static final int contact_department_name = R.id.contact_department_name;
        public static final int contact_department_name_container = R.id.contact_department_name_container;
        public static final int contact_department_select_checkbox = R.id.contact_department_select_checkbox;
        public static final int contact_error_view = R.id.contact_error_view;
        public static final int contact_group_select_checkbox = R.id.contact_group_select_checkbox;
        public static final int contact_line_error_view = R.id.contact_line_error_view;
        public static final int contact_line_list_container = R.id.contact_line_list_container;
        public static final int contact_line_recyclerView = R.id.contact_line_recyclerView;
        public static final int contact_org_list_container = R.id.contact_org_list_container;
        public static final int contact_organizations_recycler_view = R.id.contact_organizations_recycler_view;
        public static final int contact_root_org_container = R.id.contact_root_org_container;
        public static final int contact_search_confirm_view_container = R.id.contact_search_confirm_view_container;
        public static final int contact_search_view = R.id.contact_search_view;
        public static final int contact_search_view_container = R.id.contact_search_view_container;
        public static final int contact_select_confirm_container = R.id.contact_select_confirm_container;
        public static final int cooperation_avatar = R.id.cooperation_avatar;
        public static final int cooperation_text = R.id.cooperation_text;
        public static final int cross_tag = R.id.cross_tag;
        public static final int department_recycler_view = R.id.department_recycler_view;
        public static final int divider_view = R.id.divider_view;
        public static final int fl_confirm = R.id.fl_confirm;
        /**
         * Also exposed by the lowercase id holder, since both fields read
         * R.id.fr_chat_contact_confirm_container.
         */
        public static final int fr_chat_contact_confirm_container = R.id.fr_chat_contact_confirm_container;
        public static final int fr_recent_chat_container = R.id.fr_recent_chat_container;
        public static final int group_avatar = R.id.group_avatar;
        public static final int group_info = R.id.group_info;
        public static final int group_name = R.id.group_name;
        public static final int icon_cooperation_logo = R.id.icon_cooperation_logo;
        public static final int icon_remove = R.id.icon_remove;
        public static final int item_department = R.id.item_department;
        public static final int ll_group_member = R.id.ll_group_member;
        public static final int my_contacts_list_container = R.id.my_contacts_list_container;
        public static final int my_contacts_list_error_view = R.id.my_contacts_list_error_view;
        public static final int my_contacts_list_index_bar = R.id.my_contacts_list_index_bar;
        public static final int my_contacts_list_view = R.id.my_contacts_list_view;
        public static final int my_contacts_list_watermark = R.id.my_contacts_list_watermark;
        /**
         * This is R.id.name_count. StringResource.name_count reads R.string.name_count, which is a
         * different R entry under a different resource type. The two fields share a name but hold
         * separate ids and are not interchangeable.
         */
        public static final int name_count = R.id.name_count;
        public static final int other_line = R.id.other_line;
        /**
         * Also exposed as id.progress_loading_view. Both read R.id.progress_loading_view, so
         * either finds the same view in a layout that declares it.
         */
        public static final int progress_loading_view = R.id.progress_loading_view;
        public static final int rel_root_organization = R.id.rel_root_organization;
        public static final int root_organization_name = R.id.root_organization_name;
        public static final int tv_add = R.id.tv_add;
        public static final int tv_emptyMsg = R.id.tv_emptyMsg;
        public static final int tv_root_organization_name = R.id.tv_root_organization_name;
    }

    /**
     * Eight container and search view ids. Six also appear in IdResource; only
     * my_contacts_container and my_groups_container are unique to this holder.
     */
    public static final class IdResources {

        private IdResources() {
        }

        public static final int contact_cooperation_list_container = R.id.contact_cooperation_list_container;
        public static final int contact_line_list_container = R.id.contact_line_list_container;
        public static final int contact_org_list_container = R.id.contact_org_list_container;
        public static final int contact_root_org_container = R.id.contact_root_org_container;
        public static final int contact_search_view = R.id.contact_search_view;
        public static final int contact_select_confirm_container = R.id.contact_select_confirm_container;
        /**
         * This field and my_groups_container are the two ids in this holder that IdResource does
         * not also carry. Code that looks these two up must use this class.
         */
        public static final int my_contacts_container = R.id.my_contacts_container;
        public static final int my_groups_container = R.id.my_groups_container;
    }

    /**
     * Account-related view ids. Several recur elsewhere. root, sure and tv_back also appear in
     * ViewIds. account, btn_next, name, root, text and tiv_id_card also appear in the lowercase id
     * holder. Each such pair reads one R.id entry.
     */
    public static final class Ids {

        private Ids() {
        }

        /**
         * Equals id.account below, since both read R.id.account.
         */
        public static final int account = R.id.account;
        public static final int action_bar = R.id.action_bar;
        public static final int admin_name = R.id.admin_name;
        public static final int admin_org_info = R.id.admin_org_info;
        public static final int bind_phone = R.id.bind_phone;
        public static final int btn_next = R.id.btn_next;
        /**
         * This is R.id.close. StringIds.close reads R.string.close, a separate entry under another
         * resource type. The two fields share a name but not a value or a purpose.
         */
        public static final int close = R.id.close;
        public static final int confirm_password = R.id.confirm_password;
        public static final int et_verify_code = R.id.et_verify_code;
        public static final int find_password_way_ll = R.id.find_password_way_ll;
        public static final int finish = R.id.finish;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int iv_tip = R.id.iv_tip;
        public static final int ll_dialog = R.id.ll_dialog;
        public static final int ll_sms_unable = R.id.ll_sms_unable;
        public static final int logo = R.id.logo;
        public static final int name = R.id.name;
        public static final int name_label = R.id.name_label;
        public static final int new_password = R.id.new_password;
        public static final int new_password2 = R.id.new_password2;
        public static final int new_phone = R.id.new_phone;
        public static final int new_pwd_title = R.id.new_pwd_title;
        public static final int next = R.id.next;
        public static final int old_password = R.id.old_password;
        public static final int old_password_line = R.id.old_password_line;
        public static final int old_password_title = R.id.old_password_title;
        public static final int relate_account = R.id.relate_account;
        public static final int request_verify_code = R.id.request_verify_code;
        /**
         * R.id.root is exposed three times: here, in ViewIds and in id. All three fields hold one
         * value, so any of them finds the same root view.
         */
        public static final int root = R.id.root;
        public static final int set_new_pwd = R.id.set_new_pwd;
        public static final int sure = R.id.sure;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
        public static final int tiv_id_card = R.id.tiv_id_card;
        public static final int tv_area_code = R.id.tv_area_code;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_curr_phone = R.id.tv_curr_phone;
        public static final int tv_page_title = R.id.tv_page_title;
        public static final int tv_phoneNum = R.id.tv_phoneNum;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_user_phone = R.id.tv_user_phone;
        public static final int type_key = R.id.type_key;
        public static final int type_label = R.id.type_label;
        public static final int type_layout = R.id.type_layout;
        public static final int type_value = R.id.type_value;
        public static final int verify_code = R.id.verify_code;
    }

    /**
     * Layout ids, as passed to Activity.setContentView or LayoutInflater.inflate. The field names
     * must match the layout file names exactly as R declares them.
     */
    public static final class Layout {

        private Layout() {
        }

        /**
         * The id of the activity_comfirm_sort layout. The spelling follows the resource name in R;
         * changing it here alone would break the initializer.
         */
        public static final int activity_comfirm_sort = R.layout.activity_comfirm_sort;
        public static final int activity_contact_select_staff_check = R.layout.activity_contact_select_staff_check;
        public static final int activity_contact_select_staff_search = R.layout.activity_contact_select_staff_search;
        public static final int activity_qiucksrot = R.layout.activity_qiucksrot;
        public static final int activity_select_group_contact_list = R.layout.activity_select_group_contact_list;
    }

    /**
     * Layout ids for account, device reset, certificate and agreement screens and dialogs. None of
     * them appears in Layout, LayoutResource, LayoutResources or Layouts, so each layout is
     * exposed by only one holder.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int account_set_patternlock_success_view = R.layout.account_set_patternlock_success_view;
        public static final int activity_account_security = R.layout.activity_account_security;
        public static final int activity_activation = R.layout.activity_activation;
        public static final int activity_desktop_login = R.layout.activity_desktop_login;
        public static final int activity_desktop_logout = R.layout.activity_desktop_logout;
        public static final int activity_device_reset_confirm_layout = R.layout.activity_device_reset_confirm_layout;
        public static final int activity_device_reset_sms_confirm_layout = R.layout.activity_device_reset_sms_confirm_layout;
        public static final int activity_manage_ca_certificate = R.layout.activity_manage_ca_certificate;
        public static final int activity_privacy_agreement_detail = R.layout.activity_privacy_agreement_detail;
        public static final int dialog_face_agreement = R.layout.dialog_face_agreement;
        public static final int dialog_privacy_agreement = R.layout.dialog_privacy_agreement;
        public static final int dialog_pwd_input = R.layout.dialog_pwd_input;
        public static final int dialog_taurus_custom = R.layout.dialog_taurus_custom;
        public static final int fragment_set_pin_password = R.layout.fragment_set_pin_password;
    }

    /**
     * Contact and organisation layouts, including list items and containers.
     */
    public static final class LayoutResource {

        private LayoutResource() {
        }

        public static final int activity_attention = R.layout.activity_attention;
        public static final int activity_chat_group_select = R.layout.activity_chat_group_select;
        /**
         * This and LayoutResources.activity_contact_organization_select read two different
         * R.layout entries. The names differ only by the _global suffix, so the ids differ and
         * each inflates its own layout.
         */
        public static final int activity_contact_organization_select_global = R.layout.activity_contact_organization_select_global;
        public static final int activity_contact_select_search = R.layout.activity_contact_select_search;
        public static final int contact_cooperation_list_view = R.layout.contact_cooperation_list_view;
        public static final int contact_organization_item_view = R.layout.contact_organization_item_view;
        public static final int contact_organization_list_layout = R.layout.contact_organization_list_layout;
        public static final int contact_root_organization_view = R.layout.contact_root_organization_view;
        public static final int cross_domain_contact_list_view = R.layout.cross_domain_contact_list_view;
        public static final int item_contact_staff = R.layout.item_contact_staff;
        public static final int my_contact_list_view = R.layout.my_contact_list_view;
        public static final int view_contact_cooperation_item = R.layout.view_contact_cooperation_item;
        public static final int view_contact_department_list_item = R.layout.view_contact_department_list_item;
        public static final int view_contact_group_list_item = R.layout.view_contact_group_list_item;
        public static final int view_contact_home_department_item = R.layout.view_contact_home_department_item;
        public static final int view_contact_item_container = R.layout.view_contact_item_container;
        public static final int view_empty_dingding_contact = R.layout.view_empty_dingding_contact;
    }

    /**
     * A single-field layout holder. Its one entry is kept apart from LayoutResource, which holds
     * the _global variant of the same layout name.
     */
    public static final class LayoutResources {

        private LayoutResources() {
        }

        /**
         * Inflates the non-global organisation selection layout. The _global layout lives in
         * LayoutResource.
         */
        public static final int activity_contact_organization_select = R.layout.activity_contact_organization_select;
    }

    /**
     * Layouts for password, phone-change and PIN screens, plus a dialog, a button fragment and a
     * spinner item.
     */
    public static final class Layouts {

        private Layouts() {
        }

        public static final int activity_change_password = R.layout.activity_change_password;
        public static final int activity_change_phone = R.layout.activity_change_phone;
        public static final int activity_device_reset_sms_verify_layout = R.layout.activity_device_reset_sms_verify_layout;
        public static final int activity_find_password = R.layout.activity_find_password;
        public static final int activity_find_password_by_admin = R.layout.activity_find_password_by_admin;
        public static final int activity_forget_password = R.layout.activity_forget_password;
        public static final int activity_new_phone = R.layout.activity_new_phone;
        public static final int activity_reset_pwd_by_phone = R.layout.activity_reset_pwd_by_phone;
        public static final int activity_verity_and_set_pin = R.layout.activity_verity_and_set_pin;
        public static final int dialog_user_change_phone_success = R.layout.dialog_user_change_phone_success;
        public static final int fragment_identity_authentication = R.layout.fragment_identity_authentication;
        public static final int layout_findpsw_btn = R.layout.layout_findpsw_btn;
        public static final int layout_spinner_item = R.layout.layout_spinner_item;
    }

    /**
     * String ids for account, certificate and password flows. They become text only through
     * Context.getString or Resources.getString. Twelve of them, from account_exit to
     * taurus_icon_close, also appear in the lowercase string holder, and each such pair reads one
     * R.string entry.
     */
    public static final class StringIds {

        private StringIds() {
        }

        public static final int account_ca_credentials = R.string.account_ca_credentials;
        public static final int account_cancel = R.string.account_cancel;
        public static final int account_cancel_apply_credentials = R.string.account_cancel_apply_credentials;
        public static final int account_cancel_apply_credentials_tip = R.string.account_cancel_apply_credentials_tip;
        public static final int account_change_password_fail = R.string.account_change_password_fail;
        public static final int account_change_phone = R.string.account_change_phone;
        public static final int account_disable_face_verify_tips = R.string.account_disable_face_verify_tips;
        public static final int account_exit = R.string.account_exit;
        public static final int account_face_agreement_content = R.string.account_face_agreement_content;
        public static final int account_face_agreement_title = R.string.account_face_agreement_title;
        public static final int account_face_login_close_success = R.string.account_face_login_close_success;
        public static final int account_face_verify_failed = R.string.account_face_verify_failed;
        public static final int account_find_password_type_error = R.string.account_find_password_type_error;
        public static final int account_find_pwd_by_admin = R.string.account_find_pwd_by_admin;
        public static final int account_find_pwd_by_phone_number = R.string.account_find_pwd_by_phone_number;
        public static final int account_finger_fail_relogin = R.string.account_finger_fail_relogin;
        public static final int account_finger_fail_tip = R.string.account_finger_fail_tip;
        public static final int account_get_account_data_error = R.string.account_get_account_data_error;
        public static final int account_get_admin_info_fail = R.string.account_get_admin_info_fail;
        public static final int account_get_phone_fail_retry_str = R.string.account_get_phone_fail_retry_str;
        public static final int account_has_been_background = R.string.account_has_been_background;
        public static final int account_input_password_with_rule = R.string.account_input_password_with_rule;
        public static final int account_login_failed = R.string.account_login_failed;
        public static final int account_logout = R.string.account_logout;
        public static final int account_logout_pc = R.string.account_logout_pc;
        public static final int account_new_password_check_fial = R.string.account_new_password_check_fial;
        public static final int account_new_password_rule_check_fail = R.string.account_new_password_rule_check_fail;
        public static final int account_no_verity = R.string.account_no_verity;
        public static final int account_old_password_cannot_be_null = R.string.account_old_password_cannot_be_null;
        public static final int account_operation_time_out = R.string.account_operation_time_out;
        public static final int account_other_ways = R.string.account_other_ways;
        public static final int account_pc_lock = R.string.account_pc_lock;
        public static final int account_pc_lock_error_tip = R.string.account_pc_lock_error_tip;
        public static final int account_pc_lock_tip = R.string.account_pc_lock_tip;
        public static final int account_pc_unlock = R.string.account_pc_unlock;
        public static final int account_pc_unlock_error_tip = R.string.account_pc_unlock_error_tip;
        public static final int account_pc_unlock_tip = R.string.account_pc_unlock_tip;
        public static final int account_plz_scan_to_login_again = R.string.account_plz_scan_to_login_again;
        public static final int account_print_check_fail = R.string.account_print_check_fail;
        public static final int account_print_check_success = R.string.account_print_check_success;
        public static final int account_privacy_agreement_content_after = R.string.account_privacy_agreement_content_after;
        public static final int account_privacy_agreement_content_before = R.string.account_privacy_agreement_content_before;
        public static final int account_relogin = R.string.account_relogin;
        /**
         * A string id like the others. Any placeholders the text may contain are defined in the
         * resource, so a caller that formats it must match the resource's own format arguments.
         */
        public static final int account_resent_after_sec = R.string.account_resent_after_sec;
        public static final int account_scan_login_again = R.string.account_scan_login_again;
        public static final int account_security_center = R.string.account_security_center;
        public static final int account_sure = R.string.account_sure;
        public static final int account_too_much = R.string.account_too_much;
        public static final int account_try_again = R.string.account_try_again;
        public static final int app_name = R.string.app_name;
        public static final int auth_enable_new_find_password = R.string.auth_enable_new_find_password;
        public static final int ca_delay_certificate_tip = R.string.ca_delay_certificate_tip;
        public static final int ca_delete_ca_certificate_tip = R.string.ca_delete_ca_certificate_tip;
        public static final int ca_delete_success = R.string.ca_delete_success;
        public static final int ca_input_pin_password_hint = R.string.ca_input_pin_password_hint;
        public static final int ca_input_pin_password_title = R.string.ca_input_pin_password_title;
        public static final int ca_layout_success = R.string.ca_layout_success;
        public static final int ca_loading = R.string.ca_loading;
        public static final int ca_login_enable_close = R.string.ca_login_enable_close;
        public static final int ca_login_enable_open = R.string.ca_login_enable_open;
        public static final int ca_verify_pin_no_empty = R.string.ca_verify_pin_no_empty;
        public static final int change_password = R.string.change_password;
        public static final int change_phone_by_admin = R.string.change_phone_by_admin;
        public static final int change_phone_tips_current_phone = R.string.change_phone_tips_current_phone;
        /**
         * This is R.string.close, not R.id.close. Ids.close holds the view id under the same name.
         */
        public static final int close = R.string.close;
        public static final int complaint_url = R.string.complaint_url;
        public static final int confirm = R.string.confirm;
        public static final int delivery_dialog_image_name = R.string.delivery_dialog_image_name;
        public static final int dingsecret_activate_failed = R.string.dingsecret_activate_failed;
        public static final int disable_fingerprint = R.string.disable_fingerprint;
        public static final int disable_gesture_verify = R.string.disable_gesture_verify;
        public static final int enable_pc_lock = R.string.enable_pc_lock;
        public static final int enable_receive_sms_now = R.string.enable_receive_sms_now;
        public static final int error_unknown = R.string.error_unknown;
        public static final int face_agreement_company = R.string.face_agreement_company;
        public static final int face_agreement_owner = R.string.face_agreement_owner;
        public static final int find_password = R.string.find_password;
        public static final int find_password_by_admin = R.string.find_password_by_admin;
        public static final int input_new_psd_again_str = R.string.input_new_psd_again_str;
        public static final int input_password_again = R.string.input_password_again;
        public static final int input_password_placeholder = R.string.input_password_placeholder;
        public static final int input_valid_password = R.string.input_valid_password;
        public static final int linux = R.string.linux;
        /**
         * This is R.string.login. The lowercase id holder has a login field that reads R.id.login
         * instead. The two share a name but not a resource type.
         */
        public static final int login = R.string.login;
        public static final int logout_tips = R.string.logout_tips;
        public static final int mozi_buc_allow_area_codes = R.string.mozi_buc_allow_area_codes;
        public static final int not_show_change_phone = R.string.not_show_change_phone;
        public static final int not_show_change_pw = R.string.not_show_change_pw;
        public static final int not_show_phone = R.string.not_show_phone;
        public static final int password_twice_input_error = R.string.password_twice_input_error;
        /**
         * pickerview_submit is exposed in three holders: here, in StringResource and in string.
         * All three read R.string.pickerview_submit and so hold one value.
         */
        public static final int pickerview_submit = R.string.pickerview_submit;
        public static final int please_input_new_psd = R.string.please_input_new_psd;
        public static final int please_input_psd_str = R.string.please_input_psd_str;
        public static final int privacy_agreement_config = R.string.privacy_agreement_config;
        public static final int resent_sms_code = R.string.resent_sms_code;
        public static final int reset_password_success = R.string.reset_password_success;
        public static final int send_verfiy_code_fail_str = R.string.send_verfiy_code_fail_str;
        public static final int send_verify_code_success_str = R.string.send_verify_code_success_str;
        public static final int set_login_pwd = R.string.set_login_pwd;
        public static final int set_new_pwd_title = R.string.set_new_pwd_title;
        public static final int set_pwd_title = R.string.set_pwd_title;
        public static final int sms_code_to_phone_number = R.string.sms_code_to_phone_number;
        public static final int sms_verify_fail_str = R.string.sms_verify_fail_str;
        public static final int taurus_icon_close = R.string.taurus_icon_close;
        public static final int token_error_str = R.string.token_error_str;
        public static final int verify_change_phone_fail = R.string.verify_change_phone_fail;
        public static final int windows = R.string.windows;
        public static final int your_phonenum_str = R.string.your_phonenum_str;
    }

    /**
     * String ids for contact selection, sorting and icon-font names. cancel,
     * contact_select_all_exced_limit and pickerview_submit recur in other string holders and read
     * the same R entries there.
     */
    public static final class StringResource {

        private StringResource() {
        }

        public static final int atdingding = R.string.atdingding;
        public static final int cancel = R.string.cancel;
        public static final int chat_select_top_conv_title = R.string.chat_select_top_conv_title;
        public static final int choose_dingding_group = R.string.choose_dingding_group;
        public static final int choose_group = R.string.choose_group;
        public static final int confirm_sort = R.string.confirm_sort;
        public static final int contact_change_executor = R.string.contact_change_executor;
        public static final int contact_default_limit_tips = R.string.contact_default_limit_tips;
        public static final int contact_default_title = R.string.contact_default_title;
        public static final int contact_dingding_domain_code = R.string.contact_dingding_domain_code;
        public static final int contact_disable_tip = R.string.contact_disable_tip;
        public static final int contact_max_invalid = R.string.contact_max_invalid;
        public static final int contact_mine_empty_tip = R.string.contact_mine_empty_tip;
        public static final int contact_organization = R.string.contact_organization;
        public static final int contact_select_all_exced_limit = R.string.contact_select_all_exced_limit;
        public static final int contact_select_cancel = R.string.contact_select_cancel;
        public static final int contact_select_chat_group_label = R.string.contact_select_chat_group_label;
        public static final int contact_select_confirm = R.string.contact_select_confirm;
        public static final int contact_select_confirm_label = R.string.contact_select_confirm_label;
        public static final int contact_select_disable_domain_select_tips = R.string.contact_select_disable_domain_select_tips;
        public static final int contact_select_group_label = R.string.contact_select_group_label;
        public static final int contact_select_has_no_contacts = R.string.contact_select_has_no_contacts;
        public static final int contact_select_me = R.string.contact_select_me;
        public static final int contact_select_my_group = R.string.contact_select_my_group;
        public static final int contact_select_no_permission = R.string.contact_select_no_permission;
        public static final int contact_select_organization_label = R.string.contact_select_organization_label;
        public static final int contact_select_staff_label = R.string.contact_select_staff_label;
        public static final int contact_select_staff_organization_label = R.string.contact_select_staff_organization_label;
        public static final int contact_select_staff_organization_new_label = R.string.contact_select_staff_organization_new_label;
        public static final int contact_select_sure = R.string.contact_select_sure;
        public static final int contact_select_tips_reach_limit = R.string.contact_select_tips_reach_limit;
        public static final int contact_select_title_contact_select = R.string.contact_select_title_contact_select;
        public static final int contact_select_title_other_cooperation_list_count = R.string.contact_select_title_other_cooperation_list_count;
        public static final int contact_selected_num_title = R.string.contact_selected_num_title;
        public static final int default_empty_tips = R.string.default_empty_tips;
        public static final int ding_choose_receivers = R.string.ding_choose_receivers;
        public static final int enableAddContacts = R.string.enableAddContacts;
        public static final int group_chat_members = R.string.group_chat_members;
        public static final int my_contact_show_name = R.string.my_contact_show_name;
        /**
         * R.string.name_count, unlike IdResource.name_count, which is R.id.name_count. Passing
         * this field to findViewById would not find the view that the id field names.
         */
        public static final int name_count = R.string.name_count;
        /**
         * The second of the three pickerview_submit fields, all equal since they read one R.string
         * entry.
         */
        public static final int pickerview_submit = R.string.pickerview_submit;
        public static final int quick_sort = R.string.quick_sort;
        public static final int root_organization_list_name_format = R.string.root_organization_list_name_format;
        public static final int selected_num = R.string.selected_num;
        public static final int server_goes_down_error = R.string.server_goes_down_error;
        public static final int sort_back = R.string.sort_back;
        public static final int sort_confirm_sort_dialog = R.string.sort_confirm_sort_dialog;
        public static final int sort_pop_tip = R.string.sort_pop_tip;
        public static final int sort_quick_sort_dialog = R.string.sort_quick_sort_dialog;
        public static final int sort_reset = R.string.sort_reset;
        public static final int taurus_icon_friend_fill = R.string.taurus_icon_friend_fill;
        public static final int taurus_user_know_tips = R.string.taurus_user_know_tips;
        public static final int taurus_v2_huliankongjian = R.string.taurus_v2_huliankongjian;
        public static final int taurus_v2_icon_framework_fill = R.string.taurus_v2_icon_framework_fill;
        public static final int taurus_v2_icon_framework_line = R.string.taurus_v2_icon_framework_line;
        public static final int taurus_v2_icon_group = R.string.taurus_v2_icon_group;
        public static final int taurus_v2_icon_line_fill = R.string.taurus_v2_icon_line_fill;
        public static final int taurus_v2_icon_smalldown_fill = R.string.taurus_v2_icon_smalldown_fill;
        public static final int taurus_v2_icon_star_line = R.string.taurus_v2_icon_star_line;
        public static final int taurus_v2_icon_team_line = R.string.taurus_v2_icon_team_line;
        public static final int taurus_v2_icon_user_line = R.string.taurus_v2_icon_user_line;
        public static final int taurus_v2_icon_xds_framemessage = R.string.taurus_v2_icon_xds_framemessage;
        public static final int taurus_v2_org = R.string.taurus_v2_org;
    }

    /**
     * Theme and style ids, as passed to a Dialog constructor or to setTheme. DGDialogTheme is the
     * only style in this holder; the lowercase style holder carries two others.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        /**
         * The id of the DGDialogTheme style. It takes effect only where a caller passes it as a
         * theme.
         */
        public static final int DGDialogTheme = R.style.DGDialogTheme;
    }

    /**
     * The ProgressImage styleable array, plus index constants into it. Custom views read
     * attributes by passing the array to obtainStyledAttributes and then indexing the returned
     * TypedArray with the ProgressImage_* constants.
     */
    public static final class StyleableResource {

        private StyleableResource() {
        }

        /**
         * An int[] field copies only the reference, so this is the same array object as
         * R.styleable.ProgressImage. The final modifier stops the field from being reassigned, but
         * not its elements from being written. Writing an element would change what every reader
         * of R.styleable.ProgressImage sees.
         */
        public static final int[] ProgressImage = R.styleable.ProgressImage;
        /**
         * An index into the TypedArray returned for ProgressImage, not an attribute id. For
         * example, typedArray.getDimension(ProgressImage_maxRadius, fallback) reads the maxRadius
         * attribute, or returns fallback when the layout leaves it unset.
         */
        public static final int ProgressImage_maxRadius = R.styleable.ProgressImage_maxRadius;
        public static final int ProgressImage_minRadius = R.styleable.ProgressImage_minRadius;
        public static final int ProgressImage_pointColor = R.styleable.ProgressImage_pointColor;
    }

    /**
     * View ids for lock, login and logout buttons, dialog parts, and security-setting rows. root,
     * sure and tv_back are shared with Ids, and root, sv_root, tv_close, wb, btn_login, btn_logout
     * and ll_container also appear in the lowercase id holder.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int btn_lock = R.id.btn_lock;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_logout = R.id.btn_logout;
        public static final int btn_toggle = R.id.btn_toggle;
        public static final int btn_unlock = R.id.btn_unlock;
        public static final int confirm_pin_password = R.id.confirm_pin_password;
        public static final int dialog_info = R.id.dialog_info;
        public static final int dialog_left = R.id.dialog_left;
        public static final int dialog_msg = R.id.dialog_msg;
        public static final int dialog_right = R.id.dialog_right;
        public static final int dialog_title = R.id.dialog_title;
        public static final int fl_ext_container = R.id.fl_ext_container;
        public static final int item_logout = R.id.item_logout;
        public static final int iv_notify = R.id.iv_notify;
        public static final int iv_pc = R.id.iv_pc;
        public static final int line_change_phone = R.id.line_change_phone;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_lockstate_buttons = R.id.ll_lockstate_buttons;
        public static final int ll_lockstate_texts = R.id.ll_lockstate_texts;
        public static final int new_pin_password = R.id.new_pin_password;
        /**
         * The same value as Ids.root and id.root, since all three read R.id.root.
         */
        public static final int root = R.id.root;
        public static final int set_pin_pwd_tip = R.id.set_pin_pwd_tip;
        public static final int siv_ca_certificate_info = R.id.siv_ca_certificate_info;
        public static final int siv_ca_credentials = R.id.siv_ca_credentials;
        public static final int siv_ca_login = R.id.siv_ca_login;
        public static final int siv_change_gesture = R.id.siv_change_gesture;
        public static final int siv_change_password = R.id.siv_change_password;
        public static final int siv_change_phone = R.id.siv_change_phone;
        public static final int siv_change_pin_password = R.id.siv_change_pin_password;
        public static final int siv_complaint = R.id.siv_complaint;
        public static final int siv_delay_cert = R.id.siv_delay_cert;
        public static final int siv_delete_certificate = R.id.siv_delete_certificate;
        public static final int siv_face_login = R.id.siv_face_login;
        public static final int siv_find_pin_password = R.id.siv_find_pin_password;
        public static final int siv_fingerprint_lock = R.id.siv_fingerprint_lock;
        public static final int siv_gesture_lock = R.id.siv_gesture_lock;
        public static final int siv_layout_certificate = R.id.siv_layout_certificate;
        public static final int sure = R.id.sure;
        public static final int sv_root = R.id.sv_root;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_error = R.id.tv_error;
        public static final int tv_face_login = R.id.tv_face_login;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_lock = R.id.tv_lock;
        public static final int tv_notify_tip = R.id.tv_notify_tip;
        public static final int tv_receive_sms_phone = R.id.tv_receive_sms_phone;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_unlock = R.id.tv_unlock;
        /**
         * Equal to id.wb, both read from R.id.wb.
         */
        public static final int wb = R.id.wb;
    }

    /**
     * The lowercase holder names mirror R's own nested class names, so
     * AppResources3.color.transparent reads like R.color.transparent. They sit next to capitalised
     * holders such as Colors that point into the same R types. The two sets overlap only where a
     * field repeats an entry; for example, taurusColorDark appears both here and in Colors.
     */
    public static final class color {

        private color() {
        }

        public static final int color_black_100 = R.color.color_black_100;
        public static final int contact_item_disable_overlay = R.color.contact_item_disable_overlay;
        public static final int sliding_tab_indicator_color = R.color.sliding_tab_indicator_color;
        public static final int taurusColorDark = R.color.taurusColorDark;
        /**
         * The id of the transparent colour resource. Like every colour field here, it must be
         * resolved through Resources to get the colour value.
         */
        public static final int transparent = R.color.transparent;
    }

    /**
     * Two drawable ids. selector_edittext_bottom_line repeats
     * Drawables.selector_edittext_bottom_line, and guide_indicator appears only here.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int guide_indicator = R.drawable.guide_indicator;
        public static final int selector_edittext_bottom_line = R.drawable.selector_edittext_bottom_line;
    }

    /**
     * The largest view-id holder in the lowercase set, covering login, guide, certificate-detail
     * and contact-staff views. Some entries repeat ones in Ids, IdResource and ViewIds; in every
     * such repeat, both fields read one R.id entry.
     */
    public static final class id {

        private id() {
        }

        public static final int account = R.id.account;
        public static final int avatar = R.id.avatar;
        public static final int binding_time = R.id.binding_time;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_logout = R.id.btn_logout;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_next_step = R.id.btn_next_step;
        public static final int cb_protocol = R.id.cb_protocol;
        public static final int certificate_subject = R.id.certificate_subject;
        public static final int contact_select_all_checkbox = R.id.contact_select_all_checkbox;
        public static final int contact_staff_department_error_view = R.id.contact_staff_department_error_view;
        public static final int contact_staff_department_recyclerView = R.id.contact_staff_department_recyclerView;
        public static final int contact_staff_department_watermark = R.id.contact_staff_department_watermark;
        public static final int cooperation_tip = R.id.cooperation_tip;
        public static final int crumb_view = R.id.crumb_view;
        public static final int cun_progress_bar_container = R.id.cun_progress_bar_container;
        public static final int et_password = R.id.et_password;
        public static final int et_use_rname = R.id.et_use_rname;
        public static final int et_user_account = R.id.et_user_account;
        public static final int fr_chat_contact_confirm_container = R.id.fr_chat_contact_confirm_container;
        public static final int fr_container = R.id.fr_container;
        public static final int fragment_container_content = R.id.fragment_container_content;
        public static final int icon_view = R.id.icon_view;
        public static final int index = R.id.index;
        public static final int issuing_authority = R.id.issuing_authority;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_close_guide = R.id.iv_close_guide;
        public static final int iv_guide_item = R.id.iv_guide_item;
        public static final int iv_org = R.id.iv_org;
        public static final int line_id_card = R.id.line_id_card;
        public static final int ll_binding_time = R.id.ll_binding_time;
        public static final int ll_certificate_subject = R.id.ll_certificate_subject;
        public static final int ll_change_language = R.id.ll_change_language;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_guide_indicator = R.id.ll_guide_indicator;
        public static final int ll_issuing_authority = R.id.ll_issuing_authority;
        public static final int ll_serial_number = R.id.ll_serial_number;
        public static final int ll_term_validity = R.id.ll_term_validity;
        /**
         * This is R.id.login. StringIds.login reads R.string.login, so the two share a name but
         * not a resource type or a value.
         */
        public static final int login = R.id.login;
        public static final int ly_protocol = R.id.ly_protocol;
        public static final int name = R.id.name;
        public static final int navigator_guide_close = R.id.navigator_guide_close;
        public static final int navigator_guide_content = R.id.navigator_guide_content;
        public static final int password = R.id.password;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_loading_view = R.id.progress_loading_view;
        public static final int root = R.id.root;
        public static final int serial_number = R.id.serial_number;
        public static final int sv_root = R.id.sv_root;
        public static final int term_validity = R.id.term_validity;
        public static final int text = R.id.text;
        public static final int timepicker = R.id.timepicker;
        public static final int title_view = R.id.title_view;
        public static final int tiv_id_card = R.id.tiv_id_card;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tv_account_title = R.id.tv_account_title;
        public static final int tv_activation_tips = R.id.tv_activation_tips;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_current_index = R.id.tv_current_index;
        public static final int tv_dialog_title = R.id.tv_dialog_title;
        public static final int tv_forget_password = R.id.tv_forget_password;
        public static final int tv_forget_pin_password = R.id.tv_forget_pin_password;
        public static final int tv_guide_end = R.id.tv_guide_end;
        public static final int tv_language = R.id.tv_language;
        public static final int tv_login = R.id.tv_login;
        public static final int tv_more = R.id.tv_more;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_new_account_activation = R.id.tv_new_account_activation;
        public static final int tv_next = R.id.tv_next;
        public static final int tv_protocol = R.id.tv_protocol;
        public static final int tv_sure = R.id.tv_sure;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_welcome = R.id.tv_welcome;
        public static final int vp_guide = R.id.vp_guide;
        public static final int wb = R.id.wb;
    }

    /**
     * Layout ids for login, face verification, certificate info, guide and sort screens. None of
     * them repeats an entry in the capitalised layout holders.
     */
    public static final class layout {

        private layout() {
        }

        public static final int activity_ca_certificate_info = R.layout.activity_ca_certificate_info;
        public static final int activity_country_region_select = R.layout.activity_country_region_select;
        public static final int activity_face_login = R.layout.activity_face_login;
        public static final int activity_face_verify = R.layout.activity_face_verify;
        public static final int activity_group_member_select = R.layout.activity_group_member_select;
        public static final int activity_h5_login = R.layout.activity_h5_login;
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_pad_logout = R.layout.activity_pad_logout;
        public static final int ca_progress_bar_dialog = R.layout.ca_progress_bar_dialog;
        public static final int contact_select_all_layout = R.layout.contact_select_all_layout;
        public static final int contact_staff_department_list_view_new = R.layout.contact_staff_department_list_view_new;
        public static final int contact_view_confirm_icon_list = R.layout.contact_view_confirm_icon_list;
        public static final int dialog_password_error = R.layout.dialog_password_error;
        public static final int fragment_activation = R.layout.fragment_activation;
        public static final int fragment_contact_staff_select = R.layout.fragment_contact_staff_select;
        public static final int fragment_face_login = R.layout.fragment_face_login;
        public static final int fragment_h5_login = R.layout.fragment_h5_login;
        public static final int fragment_login = R.layout.fragment_login;
        public static final int fragment_login_by_cert = R.layout.fragment_login_by_cert;
        public static final int guide_dialog_view = R.layout.guide_dialog_view;
        public static final int guide_item_view = R.layout.guide_item_view;
        public static final int popwindow_dialog_view = R.layout.popwindow_dialog_view;
        public static final int sort_navigator_pop_layout = R.layout.sort_navigator_pop_layout;
        public static final int sort_select_index_layout = R.layout.sort_select_index_layout;
        public static final int view_contact_select_guide_next = R.layout.view_contact_select_guide_next;
        public static final int view_my_chat_group = R.layout.view_my_chat_group;
        public static final int view_select_home_entry = R.layout.view_select_home_entry;
        public static final int view_tag = R.layout.view_tag;
    }

    /**
     * String ids mostly for login, activation and contact selection. Twelve repeat entries from
     * StringIds, and cancel, contact_select_all_exced_limit and pickerview_submit repeat entries
     * from StringResource; each repeat reads the same R.string entry.
     */
    public static final class string {

        private string() {
        }

        public static final int account_activate_fail = R.string.account_activate_fail;
        public static final int account_already_activate = R.string.account_already_activate;
        public static final int account_backslash = R.string.account_backslash;
        public static final int account_config_login_disableActivate = R.string.account_config_login_disableActivate;
        public static final int account_config_login_showLanguage = R.string.account_config_login_showLanguage;
        public static final int account_country_region = R.string.account_country_region;
        public static final int account_email = R.string.account_email;
        public static final int account_enable_face_verify_failed = R.string.account_enable_face_verify_failed;
        public static final int account_exit = R.string.account_exit;
        public static final int account_get_account_data_error = R.string.account_get_account_data_error;
        public static final int account_goto_check_network = R.string.account_goto_check_network;
        public static final int account_login_failed = R.string.account_login_failed;
        public static final int account_login_failed_net_timeout = R.string.account_login_failed_net_timeout;
        public static final int account_login_privacy_agreement = R.string.account_login_privacy_agreement;
        public static final int account_logout_pad = R.string.account_logout_pad;
        public static final int account_operation_time_out = R.string.account_operation_time_out;
        public static final int account_or_phone = R.string.account_or_phone;
        public static final int account_please_read_and_check_protocol = R.string.account_please_read_and_check_protocol;
        public static final int account_plz_input_account_or_phone = R.string.account_plz_input_account_or_phone;
        public static final int account_sure = R.string.account_sure;
        public static final int account_try_again = R.string.account_try_again;
        public static final int ca_certificate_info = R.string.ca_certificate_info;
        public static final int ca_loading = R.string.ca_loading;
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int contact_select_all_exced_limit = R.string.contact_select_all_exced_limit;
        public static final int contact_select_global_org = R.string.contact_select_global_org;
        public static final int contact_select_global_org_content = R.string.contact_select_global_org_content;
        public static final int contact_select_my_org = R.string.contact_select_my_org;
        public static final int contact_select_my_org_content = R.string.contact_select_my_org_content;
        public static final int contact_select_next_step = R.string.contact_select_next_step;
        public static final int contact_select_org_error = R.string.contact_select_org_error;
        public static final int enable_email_login = R.string.enable_email_login;
        public static final int error_unknown = R.string.error_unknown;
        public static final int face_verify_tips = R.string.face_verify_tips;
        public static final int forget_password = R.string.forget_password;
        public static final int forget_pin_password_tip = R.string.forget_pin_password_tip;
        public static final int input_password_placeholder = R.string.input_password_placeholder;
        public static final int isc_oauth_idp = R.string.isc_oauth_idp;
        public static final int pickerview_submit = R.string.pickerview_submit;
        public static final int report_local_log = R.string.report_local_log;
        public static final int select_sort = R.string.select_sort;
        public static final int selecting_all = R.string.selecting_all;
        public static final int show_dialog_privacy_agreement_style = R.string.show_dialog_privacy_agreement_style;
        public static final int taurus_icon_close = R.string.taurus_icon_close;
    }

    /**
     * Two style ids for dialogs, kept apart from StyleIds, which holds only DGDialogTheme.
     */
    public static final class style {

        private style() {
        }

        /**
         * The id of the RoundDialogStyle style, for callers that build a dialog or set a theme
         * from a style id.
         */
        public static final int RoundDialogStyle = R.style.RoundDialogStyle;
        public static final int TaurusGuideDialogStyle = R.style.TaurusGuideDialogStyle;
    }

    /**
     * The TagListView styleable array and its single index. They follow the same pattern as
     * StyleableResource: obtainStyledAttributes takes the array, and the index picks one attribute
     * out of the result.
     */
    public static final class styleable {

        private styleable() {
        }

        /**
         * Like StyleableResource.ProgressImage, this field shares its array object with
         * R.styleable.TagListView. The final modifier fixes the reference but not the contents, so
         * writes to its elements would be seen through R as well.
         */
        public static final int[] TagListView = R.styleable.TagListView;
        /**
         * The position of the taurus_max_line attribute in the TypedArray obtained with
         * TagListView. For example, typedArray.getInt(TagListView_taurus_max_line, fallback)
         * returns the value the layout sets, or fallback when the attribute is absent.
         */
        public static final int TagListView_taurus_max_line = R.styleable.TagListView_taurus_max_line;
    }
}
